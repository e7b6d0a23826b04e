/*
 * Cancels the shared static action menu dialog when clicked; Dialog.cancel also runs any cancel
 * listener.
 */
package app.config;

import android.view.View;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class CancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        eXportitServer.actionMenuDialog.cancel();
    }
}
