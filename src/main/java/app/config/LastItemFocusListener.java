/*
 * Keeps focus on the last list entry while the attached view is focused. When the view is not
 * focused or the list is empty, it stops the activity's focusTimer. The work is posted so it runs
 * after the focus change completes.
 */
package app.config;

import android.view.View;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class LastItemFocusListener implements
	View.OnFocusChangeListener {
	public final eXportitServer eXportitServer;

	public LastItemFocusListener(eXportitServer innerCl) {
        
		eXportitServer = innerCl;
    }

    public final void onFocusChange(View view, final boolean hasFocus) {
    	// Need to refocus later
    	view.post(new Runnable() {
    		public final void run() {
    			// The last entry is at listEntries.size() - 1, for example index 2 when there are
    			// 3 entries.
    			if (hasFocus && eXportitServer.listEntries.size() > 0) {
    				if(eXportitServer.entryViews[eXportitServer.listEntries.size() - 1] != null){
    					eXportitServer.entryViews[eXportitServer.listEntries.size() - 1].requestFocus();
        			}
    			} else {
    				// Runs on focus loss and also when the list is empty.
    				eXportitServer.focusTimer.cancel();
    			}
    		}
    	});
    }
}
