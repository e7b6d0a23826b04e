/*
 * Lets the touched view keep its touch gestures by stopping its parent from intercepting them.
 */
package app.config;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDisallowListener implements View.OnTouchListener {

    public final boolean onTouch(View v, MotionEvent event) {
        // Stops a scrolling parent from taking over the drag, so the child keeps getting the move
        // events.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false; // Still pass on the event
    }
}
