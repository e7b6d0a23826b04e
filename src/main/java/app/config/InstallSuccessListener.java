/*
 * Sends the success message for a split install task to AddLanguageDialog's replyMessenger.
 * progressIndex is read when the task completes, not when the listener is built. The task's result
 * is ignored, and a RemoteException while sending is dropped.
 */
package app.config;

import android.os.Message;
import android.os.RemoteException;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Reports a finished split install to the dialog: 2102 with arg1 the language's progress index and
 * arg2 1 (success).
 */
public final class InstallSuccessListener implements OnSuccessListener<Object> {
    public final AddLanguageDialog dialog;

    public InstallSuccessListener(AddLanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            dialog.replyMessenger.send(Message.obtain(null, 2102, dialog.progressIndex, 1, "OK"));
        } catch (RemoteException e) {
        }
    }
}
