/*
 * Posts a FocusFirstRowTask for every focus change, gained or lost; that task later checks the
 * view's current focus and decides whether to act.
 */
package app.config;

import android.view.View;

public final class CategoryFocusListener implements View.OnFocusChangeListener
{
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    final View focusedView = view;
    view.post(new FocusFirstRowTask(this, focusedView));
  }
  public final UserConfigDialog dialog;


  public CategoryFocusListener(UserConfigDialog dialog)
  {
    this.dialog = dialog;
  }
}
