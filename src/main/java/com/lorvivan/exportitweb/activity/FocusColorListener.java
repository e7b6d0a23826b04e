/*
 * Sets the parent LinearLayout's background to one color when the view gains focus and another
 * when it loses it.
 */
package com.lorvivan.exportitweb.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FocusColorListener implements View.OnFocusChangeListener
{
	@Override
	public void onFocusChange(View view,boolean hasFocus)
	{
		// Both casts require a TextView inside a LinearLayout.
		if (hasFocus)
		{
			((LinearLayout)((TextView)view).getParent()).setBackgroundColor(Color.parseColor("#ffe0ffe0"));
		}
		else
		{
			((LinearLayout)((TextView)view).getParent()).setBackgroundColor(Color.parseColor("#e0e0ff"));
		}
	}
}
