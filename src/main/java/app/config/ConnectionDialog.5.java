package app.config;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

/**
 * Configuration dialog. Its inner classes are non-static, so each needs an enclosing dialog and
 * reads that dialog's textSize, resources and context.
 */
public final class ConnectionDialog extends Dialog {

    public View contentView;
    public final Context context;
    public CheckBox checkA,checkB,checkC;
    public Button cancelButton;
    /**
     * Size step for spinner rows. Step 1 gives 8sp, steps 3 to 8 give 2*step+6 sp (3 gives 12sp, 8
     * gives 22sp), and any other value gives 10sp.
     */
    public int textSize=3;
    public String lastError="";
    public Resources resources;
    public TextView clubWebUrlField;
    public String clubImageFileName;
    public boolean compact=false,closeOnSave,clubEnabled;

    /**
     * Static, so one messenger is shared by every instance of the dialog. While it is null, save
     * results are still toasted but get no reply.
     */
    public static Messenger serviceMessenger;
    public String pendingText="";

    /**
     * Handles save results. Both outcomes clear closeOnSave, keep the message in lastError, toast
     * it and answer with a reply code. Codes 3511 to 3514 and any unlisted code are ignored.
     * resources must be set before a result arrives, or getString throws.
     */
    public final class ReplyHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 3511:
                case 3512:
                    break;
                case 5442:
                    closeOnSave = false;
                    lastError= resources.getString(com.lorvivan.exportitweb.R.string.SaveDB_ended_not_OK);
                    Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
                    // Reply 9501: saving failed
                    Message msgr = Message.obtain(null, 9501, 0, 0, "OK");
                    // A failed send is dropped silently. The toast has already been shown, so the
                    // user still sees the outcome.
                    try {
                        if (serviceMessenger != null) serviceMessenger.send(msgr);
                    }catch (RemoteException | RuntimeException ignored){}
                    break;
                case 5441:
                    closeOnSave = false;
                    lastError= resources.getString(com.lorvivan.exportitweb.R.string.config_saved);
                    Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
                    // Reply 9500: configuration saved
                    Message msg2 = Message.obtain(null, 9500, 0, 0, "OK");
                    try {
                        if (serviceMessenger != null) serviceMessenger.send(msg2);
                    }catch (RemoteException | RuntimeException ignored){}
                    break;
                case 3513:
                case 3514:
                    break;
            }

        }
    }

    public final class LoadSettingsTask extends TaskBase<String> {
        public boolean active=false;
        @Override
        public final void doInBackground(Object[] params) {
            getCallback();
        }

    }

    public final class FileListTask extends ListBase<String> {
        public final ArrayList<String> items=new ArrayList<>();
    }

    /**
     * The lower bound is always 0. The upper bound is parsed from a string, so the constructor
     * throws NumberFormatException for non-numeric text. A negative max makes the range max..0.
     */
    public final class PortRangeFilter implements InputFilter {
        public final int minValue=Integer.parseInt("0");
        public final int maxValue;

        public PortRangeFilter(String max) {
            this.maxValue = Integer.parseInt(max);
        }
        // Accepts the edit only if the resulting number lies between the two bounds, in either order
        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate value is the current text followed by the new characters, whatever
                // the cursor position. On a deletion the source is empty, so the text before
                // deletion is checked. Example with max 65535: "655" plus "3" gives 6553 and is
                // kept, while "6553" plus "6" gives 65536 and is dropped.
                int input = Integer.parseInt(dest.toString() + source.toString());
                boolean isInRange = maxValue > minValue ?
                        input >= minValue && input <= maxValue :
                        input >= maxValue && input <= minValue;

                if (isInRange) {
                    // Returning null keeps the edit as typed. Returning an empty string discards
                    // the inserted characters.
                    return null;
                } else return "";
            } catch (NumberFormatException ignored) { }
            return "";
        }
    }

    /**
     * Spinner adapter on spinner_layout_l. The layout must hold a TextView with id text1 whose
     * parent is a LinearLayout, or the cast in getDropDownView throws.
     */
    public final class LargeSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;
        /**
         * Rows are read from this array by position, so it must keep the same length as the items
         * handed to ArrayAdapter.
         */
        public LargeSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout_l,strings);
            this.strings = strings;
            this.context = context;
        }
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so the text, colours, background and size are set again on
            // every bind.
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_l, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                textView.setTextColor(Color.BLACK);
                LinearLayout layout = (LinearLayout) textView.getParent();
                if (layout != null) layout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                textView.setBackgroundResource(com.lorvivan.exportitweb.R.drawable.selector_spinner3);
                // textSize is read from the dialog on each bind, so a change shows only on rows
                // bound afterwards.
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            // This runs after the size switch and overrides the black set above, so dropdown rows
            // end up green.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_l, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                // Same size table as the dropdown rows, so the closed spinner and its list match
                // in size.
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            // The closed spinner shows purple text. Unlike the dropdown rows, no background is set
            // here.
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

    /**
     * Same as LargeSpinnerAdapter but inflates spinner_layout_m. That layout must also hold a
     * TextView text1 inside a LinearLayout.
     */
    public final class MediumSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;

        /**
         * Rows are read from this array by position, so it must keep the same length as the items
         * handed to ArrayAdapter.
         */
        public MediumSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout_m, strings);
            this.strings = strings;
            this.context = context;
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_m, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                textView.setTextColor(Color.BLACK);
                LinearLayout layout = (LinearLayout) textView.getParent();
                if (layout != null) layout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                textView.setBackgroundResource(com.lorvivan.exportitweb.R.drawable.selector_spinner3);
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            // This overrides the black set above, so dropdown rows end up green.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_m, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

    /**
     * Same as LargeSpinnerAdapter but inflates spinner_layout. That layout must also hold a
     * TextView text1 inside a LinearLayout.
     */
    public final class BasicSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;
        /**
         * Rows are read from this array by position, so it must keep the same length as the items
         * handed to ArrayAdapter.
         */
        public BasicSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout,strings);
            this.strings = strings;
            this.context = context;
        }
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                textView.setTextColor(Color.BLACK);
                LinearLayout layout = (LinearLayout) textView.getParent();
                if (layout != null) layout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                textView.setBackgroundResource(com.lorvivan.exportitweb.R.drawable.selector_spinner3);
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            // This overrides the black set above, so dropdown rows end up green.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                textView.setText(strings[position]);
                switch (textSize) {
                    case 8:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    case 7:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 6:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 5:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 1:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    default:
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;

                }
            }
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

}
