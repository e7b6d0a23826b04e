/*
 * Runs after a focus change on the category table is posted. If the table still holds focus, it
 * keeps the table focusable and passes focus to the first row's checkbox, provided a row exists.
 */
package app.config;

import android.view.View;

public final class FocusFirstRowTask implements Runnable
{
  public final View focused;


  public FocusFirstRowTask(CategoryFocusListener owner, View focused)
  {
    this.owner = owner;
    this.focused = focused;
  }

  @Override
  public void run()
  {
    View view = focused;
    if (view.hasFocus())
    {
      owner.dialog.categoryTable.setFocusable(true);
      if (owner.dialog.categoryItems.size() > 0)
      {
        owner.dialog.categoryCheckBoxes[0].requestFocus();
      }
    }
  }
  public final CategoryFocusListener owner;
}
