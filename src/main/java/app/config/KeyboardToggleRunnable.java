/*
 * Runs after being posted by SoftKeyboardFocusListener, so it checks the view's focus as it stands
 * when the queued task runs. If the view still has focus, it asks the input method manager to show
 * the soft keyboard for that view. Otherwise it hides the keyboard from the view's window.
 */
package app.config;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardToggleRunnable implements Runnable {
    public final View view;
    public final SoftKeyboardFocusListener focusListener;

    public KeyboardToggleRunnable(SoftKeyboardFocusListener softkeyboardfocuslistener, View view) {
        this.focusListener = softkeyboardfocuslistener;
        this.view = view;
    }

    public final void run() {
        if (!this.view.hasFocus()) {
            // the view is in the dialog's window, which may have no focused view now
            ((InputMethodManager) this.focusListener.connectionDialog.context.getSystemService("input_method")).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
        } else {
            ((InputMethodManager) this.focusListener.connectionDialog.context.getSystemService("input_method")).showSoftInput(this.view, 1);
        }
    }
}
