/*
 * Posts a UserNameFocusTask for every focus change, gained or lost, so the keyboard is shown or
 * hidden once the change has taken effect.
 */
package app.config;

import android.view.View;

public final class UserNameFocusListener implements View.OnFocusChangeListener
{
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    view.post(new UserNameFocusTask(this, view));
  }
  public final UserConfigDialog dialog;


  public UserNameFocusListener(UserConfigDialog dialog)
  {
    this.dialog = dialog;
  }
}
