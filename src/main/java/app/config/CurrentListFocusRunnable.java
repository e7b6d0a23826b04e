/*
 * Runs after a posted focus change. If the installed-language group still has focus, it passes
 * focus to that group's first RadioButton, provided the static currentNames list has rows.
 */
package app.config;

import android.view.View;

public final class CurrentListFocusRunnable implements Runnable
{
	public final CurrentListFocusListener l;
	public final View v;
	
	public CurrentListFocusRunnable(CurrentListFocusListener l, View v)
	{
	  this.l = l;
	  this.v = v;
	}
	
    @Override
    public final void run()
    {
      if(v.hasFocus())
	  {
        l.dialog.currentRadioGroup.setFocusable(true);
  	    if(AddLanguageDialog.currentNames.size() > 0)
  	      l.dialog.currentRadioButtons[0].requestFocus();
	  }
    }
}
