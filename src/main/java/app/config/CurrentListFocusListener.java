/*
 * Whenever the installed-language group gains or loses focus, posts a CurrentListFocusRunnable so
 * the check runs after the focus change has finished.
 */
package app.config;

import android.view.View;

public final class CurrentListFocusListener implements View.OnFocusChangeListener
{
  public final AddLanguageDialog dialog;

  public CurrentListFocusListener(AddLanguageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
	v.post(new CurrentListFocusRunnable(this, v));
   }
}
