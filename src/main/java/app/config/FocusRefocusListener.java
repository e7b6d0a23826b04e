/*
 * On any focus change, posts a RefocusRunnable so the focus check runs after this event finishes.
 */
package app.config;

import android.view.View;

public final class FocusRefocusListener implements View.OnFocusChangeListener {

    public final void onFocusChange(View v, boolean hasFocus) {
        v.post(new RefocusRunnable(v));
    }
}
