/*
 * Shows the soft keyboard for the field if it still has focus when this posted task runs, and
 * otherwise hides it through the field's window token.
 */
package app.config;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class UserNameFocusTask implements Runnable
{
  public final View focused;

  @Override
  public void run()
  {
    // Focus is read when the task runs rather than taken from the event, so a quick change of
    // focus is judged by the latest state.
    if (focused.hasFocus())
    {
      InputMethodManager imm = (InputMethodManager) owner.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
    }
    else
    {
      InputMethodManager imm2 = (InputMethodManager) owner.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // the field that lost focus is in the dialog's window, which may have no focused view now
      imm2.hideSoftInputFromWindow(focused.getWindowToken(),
                                   InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }


  public UserNameFocusTask(UserNameFocusListener userNameFocusListener, View focused)
  {
    owner = userNameFocusListener;
    this.focused = focused;
  }
  public final UserNameFocusListener owner;
}
