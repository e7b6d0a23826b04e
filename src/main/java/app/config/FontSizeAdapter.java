package app.config;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

import java.util.ArrayList;

/**
 * Spinner adapter that sizes each row's text from the activity's font size level. The level is
 * read on every getView, so a change applies on the next redraw.
 */
public final class FontSizeAdapter extends ArrayAdapter<String> {
	
	public final eXportitServer		eXportitServer	   ;
	public FontSizeAdapter(eXportitServer               outerCl,
						   eXportitServer context, ArrayList<String> listItems)
	{
		// 1. We pass the constructor whatever its superclass wants
		// 2. We specify how every list entry is to be laid out
		super(context, R.layout.simple_spinner_item_xl, listItems);
		eXportitServer = outerCl;
		
	}
	
	
    @Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// First, let the superclass do all its formatting right
		View row = super.getView(position, convertView, parent);
		TextView text1 = (TextView)row;
		
		// Keeps each entry on one line.
		text1.setSingleLine();
		
		// Next, set the text size from the font size level
		float fontSize = 14;
		// Levels 1 to 8 give 8 to 22 sp in steps of 2; for example, level 5 gives 16 sp.
		switch(eXportitServer.fontSizeLevel)
		{
			case 1: fontSize = 8; break;
			case 2: fontSize = 10; break;
			case 3: fontSize = 12; break;
			case 4: fontSize = 14; break;
			case 5: fontSize = 16; break;
			case 6: fontSize = 18; break;
			case 7: fontSize = 20; break;
			case 8: fontSize = 22; break;
		}
		// Any level outside 1 to 8 falls back to 14 sp.
		switch(eXportitServer.fontSizeLevel)
		{
			case 1: case 2: case 3: case 4:
			case 5: case 6: case 7: case 8:
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
			break;
			default: text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		return row;
	}
}
