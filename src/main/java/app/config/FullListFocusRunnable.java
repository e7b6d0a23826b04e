/*
 * Runs after a posted focus change. If the add-language group still has focus, it passes focus to
 * that group's first CheckBox, provided the static availableNames list has rows.
 */
package app.config;

import android.view.View;

public final class FullListFocusRunnable implements Runnable
{
	public final FullListFocusListener l;
	public final View v;
	
	public FullListFocusRunnable(FullListFocusListener l, View v)
	{
	  this.l = l;
	  this.v = v;
	}
	
    @Override
    public final void run()
    {
      if(v.hasFocus())
	  {
        l.dialog.fullRadioGroup.setFocusable(true);
  	    if(AddLanguageDialog.availableNames.size() > 0)
  	      l.dialog.fullRadioButtons[0].requestFocus();
	  }
    }
}
