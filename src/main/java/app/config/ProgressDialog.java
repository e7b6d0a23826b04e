/*
 * A custom dialog with a title, a message, a progress bar and a cancel button, built from a
 * layout. The title and message are kept in fields, so values set before onCreate are applied once
 * onCreate finds the views. textSizeLevel chooses the font sizes during onCreate. The started
 * flag, which is true between onStart and onStop, controls whether setProgress reaches the bar.
 * The cancel button only dismisses the dialog.
 */
package app.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

public final class ProgressDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Stays null until onCreate looks it up, so callers that use it straight after construction
     * must check for null.
     */
    public Button cancelButton = null;
    /**
     * Three spaces are shown until setMessage stores real text.
     */
    public CharSequence message = "   ";
    public TextView messageView = null;
    public ProgressBar progressBar = null;
    public boolean started = false;
    /**
     * Read only in onCreate, so a change made after the dialog is created does not resize the
     * text. The default of 4 gives a title of 18sp and message and button text of 14sp.
     */
    public int textSizeLevel = 4;
    public CharSequence title = "   ";
    public TextView titleView = null;

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        /**
         * Dismisses the dialog without calling cancel.
         */
        public void onClick(View v) {
            int unused = ProgressDialog.DEFAULT_VALUE;
            Dialog dialog = ProgressDialog.this;
            dialog.dismiss();
        }
    }

    public void setCancelMessage(Message msg) {
    }

    public ProgressDialog(Context context) {
        super(context, 16973842);
        // The window feature is requested before setContentView, because the window does not
        // accept feature requests after content has been added.
        requestWindowFeature(1);
        setContentView(R.layout.my_progress_dialog);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.messageView = (TextView) findViewById(R.id.message);
        this.titleView = (TextView) findViewById(R.id.title);
        this.cancelButton = (Button) findViewById(R.id.progressCancel);
        // tSize is used only by level 8.
        float tSize = 22.0f;
        // Level 1 uses 12sp and 8sp. Levels 3 to 8 raise the title from 16sp to 26sp in steps of
        // 2, and the message and button are always 4sp smaller than the title. Any other level,
        // including 2, falls to the default of 14sp and 10sp; the default's position inside the
        // switch does not change which case matches.
        switch (this.textSizeLevel) {
            case 1:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
                break;
            default:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
                break;
            case 3:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                break;
            case 4:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                break;
            case 5:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                break;
            case 6:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                break;
            case 7:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                break;
            case 8:
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tSize);
                this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, tSize);
                break;
        }
        this.cancelButton.setOnClickListener(new CancelClickListener());
        TextView textView = this.messageView;
        // The views come from findViewById and are null if the layout lacks those ids, which is
        // why they are checked before the stored text is applied.
        if (textView != null) {
            textView.setText(this.message);
            this.messageView.invalidate();
        }
        textView = this.titleView;
        if (textView != null) {
            textView.setText(this.title);
            this.titleView.invalidate();
        }
    }

    public void onStart() {
        super.onStart();
        this.started = true;
    }

    public void onStop() {
        super.onStop();
        this.started = false;
    }

    public void setProgress(int value) {
        // progressBar is set only in onCreate, and updates are dropped before onStart and after
        // onStop.
        if (this.started) {
            this.progressBar.setProgress(value);
        }
    }

    public void setMessage(String message) {
        // The text is stored first, so onCreate can apply it if the view does not exist yet.
        this.message = message;
        TextView textView = this.messageView;
        if (textView != null) {
            textView.setText(this.message);
            this.messageView.invalidate();
        }
    }

    /**
     * Stores the title and writes it into the layout's titleView. It does not call Dialog's own
     * setTitle.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(this.title);
            this.titleView.invalidate();
        }
    }
}
