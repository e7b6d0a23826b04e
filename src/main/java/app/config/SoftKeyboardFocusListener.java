/*
 * Posts a KeyboardToggleRunnable to a view's message queue each time that view gains or loses
 * focus. This means the keyboard is shown or hidden after the focus change has been handled, not
 * during the callback.
 */
package app.config;

import android.view.View;

public final class SoftKeyboardFocusListener implements View.OnFocusChangeListener {
    public final ConnectionDialog connectionDialog;

    public SoftKeyboardFocusListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        view.post(new KeyboardToggleRunnable(this, view));
    }
}
