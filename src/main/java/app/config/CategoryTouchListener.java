/*
 * Stops the touched view's ancestors from intercepting the gesture, and returns false so the view
 * still handles the touch itself.
 */
package app.config;

import android.view.MotionEvent;
import android.view.View;

public final class CategoryTouchListener implements View.OnTouchListener
{
  @Override
  public boolean onTouch(View v, MotionEvent ev)
  {
    v.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
  }

  public CategoryTouchListener()
  {
  }
}
