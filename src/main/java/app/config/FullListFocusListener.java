/*
 * Whenever the add-language group gains or loses focus, posts a FullListFocusRunnable so the check
 * runs after the focus change has finished.
 */
package app.config;

import android.view.View;

public final class FullListFocusListener implements View.OnFocusChangeListener
{
  public final AddLanguageDialog dialog;

  public FullListFocusListener(AddLanguageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
	v.post(new FullListFocusRunnable(this, v));
   }
}
