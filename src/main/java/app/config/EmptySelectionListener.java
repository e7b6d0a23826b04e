/*
 * Item-selection listener whose two callbacks are empty, so choosing an item or clearing the
 * selection has no effect through this listener.
 */
package app.config;

import android.view.View;
import android.widget.AdapterView;

public final class EmptySelectionListener implements AdapterView.OnItemSelectedListener {
    public EmptySelectionListener() {
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
