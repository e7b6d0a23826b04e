/*
 * Redirects focus: when a view whose id has an entry in the server's focusViews array gains focus,
 * that entry is asked to take focus instead.
 */
package app.config;

import android.view.View;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class FocusRequestListener implements View.OnFocusChangeListener {
    public final eXportitServer server;

    public FocusRequestListener( eXportitServer eXportitServerVar) {
        this.server = eXportitServerVar;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int id = view.getId();
        if (this.server.focusViews[id] != null) {
            // Losing focus (z false) does nothing.
            if (z && this.server.focusViews[id] != null) {
                this.server.focusViews[id].requestFocus();
            }
            return;
        }
    }

}
