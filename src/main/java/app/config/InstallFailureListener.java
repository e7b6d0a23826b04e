/*
 * Sends a split install failure back to AddLanguageDialog through its replyMessenger, using the
 * dialog's progressIndex as it is when the failure arrives. A RemoteException while sending is
 * dropped, and the dialog then gets no reply at all.
 */
package app.config;

import android.os.Message;
import android.os.RemoteException;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.play.core.splitinstall.SplitInstallException;

/**
 * Reports a failed split install to the dialog: 2103 with arg1 the language's progress index and
 * arg2 the split install error code (-99 when the failure carries none).
 */
public final class InstallFailureListener implements OnFailureListener {
    public final AddLanguageDialog dialog;

    public InstallFailureListener(AddLanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        int errorCode = (e instanceof SplitInstallException) ? ((SplitInstallException) e).getErrorCode() : -99;
        try {
            dialog.replyMessenger.send(Message.obtain(null, 2103, dialog.progressIndex, errorCode, "OK"));
        } catch (RemoteException ex) {
        }
    }
}
