package app.config;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the enclosing view from taking the gesture, so this inner list scrolls.
 */
public final class FullScrollTouchListener implements View.OnTouchListener
{
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
      v.getParent().requestDisallowInterceptTouchEvent(true);
      
      return false;//return false to proceed to scroll action else true for no scroll.
    }
}
