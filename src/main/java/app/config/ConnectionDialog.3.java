package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/***
 * Server configuration dialog.
 * @extends android.app.Dialog defined by Android as the base class for all dialogs
 */
public final class ConnectionDialog extends Dialog {

    /**
     * The static fields are one value for the whole process, shared by every instance of this
     * dialog. 8192 bytes is 8 KiB.
     */
    public static int bufferSize = 8192;
    public static String serverName = "eXport-it";
    public static String exportPath = "";
    public static String fileName = "";
    public static String lastError = "";
    /**
     * 49152 bytes is 48 KiB, six times the default bufferSize.
     */
    public static int maxChunkSize = 49152;
    public static int maxNameLength = 64;
    public static int sampleCount = 0;
    public static int maxNameLengthLimit = 0;
    public static int pageIndex = 0;
    public static String baseUrl = "";
    public static boolean enabled;
    public static boolean paused;
    public static SQLiteDatabase database;
    public static ConfigDatabase callback;
    public static boolean running;
    public static String serverAddress;
    public static String appName;
    public static boolean cancelled;
    public static int optionIndex;

    public TextView         configTitle1;
    public TextView         clubImageFileField;
    public TextView         configText1;
    public TextView         clubMessageLabel;
    public Spinner          encodingSpinner;
    public Spinner          accessSpinner;
    public Spinner          delimiterSpinner;
    public Spinner          dateSpinner;
    public AutoCompleteTextView externalDnsField;
    public CheckBox         multicastCheck;
    public Spinner          compressionSpinner;
    public Spinner          group3Spinner;
    public Spinner          bufferNbSpinner;
    public String fileTitle;
    public String errorMessage;
    public String message;
    public String sourcePath;
    public String exportName;
    public boolean pendingSend;
    public DisplayMetrics   displayMetrics;
    public MenuItemAdapter  menuAdapter;
    public Message pendingMessage;
    public CheckBox         autoSaveCheck;
    public CheckBox         headerCheck;
    public int textColor;
    public int buttonColor;
    public Resources        resources;
    public TextView clubWebUrlField;
    public TextView         configText2;
    public TextView         configText2b;
    public TextView         configText2c;
    public TextView         configText3;
    public TextView         configText6;
    public TextView         configText6b;
    public TextView configText6c;
    public Button           cancelButton;
    public TextView configText6d;
    public Button           okButton;
    public TextView configText6e;
    public CheckBox         publicAccessCheck;
    public CheckBox         debugCheck;
    public TextView configText6f;
    public CheckBox exoPlayerCheck;
    public TextView configText6g;
    public TextView         detailView;
    public TextView configText6h;
    public TextView         configText20;
    public TextView configText6i;
    public TextView buttonLabel;
    public TextView configText6j;
    public TextView backupLabel;
    public TextView configText6k;
    public TextView         serverNameLabel;
    public TextView configText6l;
    public TextView         boundText;
    public TextView configText6m;
    public TextView clubLabel;
    public TextView configText6n;

    /**
     * This is a Boolean object rather than a primitive, so it can be set to null through
     * setDialogVisible.
     */
    public Boolean dialogVisible = Boolean.TRUE;
    /**
     * Nine entries, 0 through 8.
     */
    public final String[] rowsList      = { "0","1","2","3","4","5","6","7", "8" };
    /**
     * After 0 this jumps straight to 3, so 1 and 2 are never offered.
     */
    public final String[] groupList3     = { "0", "3","4","5","6","7","8","9", "10",
            "11", "12", "13","14","15","16","17","18","19","20" };
    /**
     * Values grow from 8 to 256, nine entries in all.
     */
    public final String[] groupList2    = { "8", "16", "32","48", "64", "96","128","192", "256" };
    /**
     * Unlike groupList3, this runs 1 to 20 without gaps and has no 0.
     */
    public final String[] groupList3b    = { "1", "2","3","4","5","6","7","8","9", "10",
            "11", "12", "13","14","15","16","17","18","19","20" };
    public int columnCount = 0;
    public int lineCount = 0;
    public String prefix = "";
    public String defaultLanguage = "en";
    public boolean compact = false;
    /**
     * Stored as a whole percentage, so 100 means unscaled.
     */
    public int zoomPercent = 100;
    public boolean autoSave = true;
    public int retryCount = 0;
    public int delayCount = 0;
    public final ArrayList<String> fileNames = new ArrayList<String>();
    public String homePage = "";
    /**
     * With the default level of 3, menu rows use 16 sp.
     */
    public int textSize = 3;
    public int cssCount = 0;
    public final ArrayList<String> cssFiles = new ArrayList<String>();
    /**
     * Three access levels, in this order.
     */
    public final String[] accessLevels  = { "owner", "family", "friends"};
    public final ArrayList<String> contacts = new ArrayList<String>();
    public int rowCount = 0;
    public boolean skipped = false;
    public String outputPath = "";
    public boolean externalAccess = false;
    public String statusMessage = "";
    public boolean busy = false;
    public boolean loaded = false;
    public int gridColumns = 4;
    /**
     * Created with the dialog, so the reply channel exists before any task runs. onCancelled sends
     * through it.
     */
    public final Messenger replyMessenger = new Messenger(new FontSizeAdapter());
    public boolean closeBlocked = false;
    public boolean sendPending = false;
    public String token = "";
    public Boolean confirmed = Boolean.FALSE;
    public String imageFileName = "";
    public String webHost = "www.host.example";
    public ArrayList<String> imageNames = new ArrayList<String>();
    public ArrayList<DisplayEntry> displayEntries = new ArrayList<DisplayEntry>();
    public int imageIndex = 0;
    public View             contentView = null;
    public boolean dirty = false;
    public ArrayList<ActionItem> menuItems = new ArrayList<ActionItem>();
    public ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
    public boolean clubEnabled = false;
    public boolean exoPlayerEnabled = true;
    /**
     * Starts at -1, which lies outside any list index.
     */
    public int selectedIndex = -1;
    public String extraText = "";

    // The Context for this instance
    public final Context context;

    /***
     * Creates the configuration dialog.
     * @param activity Activity the parent activity of this dialog
     * @param intent Intent the intent of the parent activity
     */
    public ConnectionDialog(Activity activity, Intent intent) {
        // Call the parent class constructor
        super(activity);
        new ArrayList<>();
        new ArrayList<>();
        // Set the class's local Context to that of the parent activity
        context = activity;
    }

    public static void setOutputPath(ConnectionDialog cfgDlg, String msg) {
        cfgDlg.outputPath = msg;
    }

    public static void setLoaded(ConnectionDialog cfgDlg, boolean load) {
        cfgDlg.loaded = load;
    }

    public static void setHeaderTitle(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setHeaderText(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    public static void setFooterText(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setHintText(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    public static void setServerName(String name) {
        serverName = name;
    }

    public static void setHeaderVisible(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    public static int getZoomPercent(ConnectionDialog cfgDlg) {
        return cfgDlg.zoomPercent;
    }

    public static void setFooterVisible(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    public static void setZoomPercent(ConnectionDialog cfgDlg, int max) {
        cfgDlg.zoomPercent = max;
    }

    public static void setHintVisible(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    public static void setIconVisible(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    public static void setBufferSize(int size) {
        bufferSize = size;
    }

    public static int getSelectedIndex(ConnectionDialog cfgDlg) {
        return cfgDlg.selectedIndex;
    }

    public static int getMaxChunkSize() {
        return maxChunkSize;
    }

    public static void setSelectedIndex(ConnectionDialog cfgDlg, int i) {
        cfgDlg.selectedIndex = i;
    }

    public static void setMaxChunkSize(int size) {
        maxChunkSize = size;
    }

    public static String getFileTitle(ConnectionDialog cfgDlg) {
        return cfgDlg.fileTitle;
    }

    public static int getSampleCount() {
        return sampleCount;
    }

    public static void setFileTitle(ConnectionDialog cfgDlg, String title) {
        cfgDlg.fileTitle = title;
    }

    public static void setSampleCount(int count) {
        sampleCount = count;
    }

    public static String getErrorMessage(ConnectionDialog cfgDlg) {
        return cfgDlg.errorMessage;
    }

    public static int getMaxNameLengthLimit() {
        return maxNameLengthLimit;
    }

    public static void setErrorMessage(ConnectionDialog cfgDlg, String errorMessage) {
        cfgDlg.errorMessage = errorMessage;
    }

    public static void setMaxNameLengthLimit(int limit) {
        maxNameLengthLimit = limit;
    }

    public static String getSourcePath(ConnectionDialog cfgDlg) {
        return cfgDlg.sourcePath;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setSourcePath(ConnectionDialog cfgDlg, String msg) {
        cfgDlg.sourcePath = msg;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getExportName(ConnectionDialog cfgDlg) {
        return cfgDlg.exportName;
    }

    public static String getToken(ConnectionDialog cfgDlg) {
        return cfgDlg.token;
    }

    public static void setExportName(ConnectionDialog cfgDlg, String name) {
        cfgDlg.exportName = name;
    }

    public static void setToken(ConnectionDialog cfgDlg, String token) {
        cfgDlg.token = token;
    }

    public static int getRowCount(ConnectionDialog cfgDlg) {
        return cfgDlg.rowCount;
    }

    public static String getImageFileName(ConnectionDialog cfgDlg) {
        return cfgDlg.imageFileName;
    }

    public static void setRowCount(ConnectionDialog cfgDlg, int row) {
        cfgDlg.rowCount = row;
    }

    public static void setImageFileName(ConnectionDialog cfgDlg, String imageFileName) {
        cfgDlg.imageFileName = imageFileName;
    }

    public static boolean isPendingSend(ConnectionDialog cfgDlg) {
        return cfgDlg.pendingSend;
    }

    public static String getWebHost(ConnectionDialog cfgDlg) {
        return cfgDlg.webHost;
    }

    public static void setPendingSend(ConnectionDialog cfgDlg, boolean pendingSend) {
        cfgDlg.pendingSend = pendingSend;
    }

    public static void setWebHost(ConnectionDialog cfgDlg, String webHost) {
        cfgDlg.webHost = webHost;
    }

    public static void clearDirty(ConnectionDialog cfgDlg) {
        cfgDlg.dirty = false;
    }

    public static Boolean getDialogVisible(ConnectionDialog cfgDlg) {
        return cfgDlg.dialogVisible;
    }

    public static void setDialogVisible(ConnectionDialog cfgDlg, Boolean flag) {
        cfgDlg.dialogVisible = flag;
    }

    // Recursively adds the paths of all .html and .htm files found under dir
    public static void collectHtmlFiles(File dir, ArrayList fileNames) {

        // Accepted extensions are listed without the dot. This list is rebuilt on every call,
        // including each recursive one.
        ArrayList<String> extensions = new ArrayList<String>(){{
            add("html");
            add("htm");
        }
        };
	    // The extension is whatever follows the last dot, so "a/b.htm" gives "htm". With no dot,
	    // lastIndexOf returns -1 and the whole path is compared, which never matches. The
	    // comparison is case-sensitive, so "INDEX.HTML" is not collected.
	    if (dir.isFile()){
		    String ext = dir.getPath();
		    ext = ext.substring(ext.lastIndexOf(".")+1);
	        if (extensions.contains(ext)){
	      	  fileNames.add(dir.getPath());
	        }
	    }
	    else if (dir.isDirectory()){
	      // listFiles returns null when the directory cannot be read. That entry is then skipped
	      // rather than failing the whole walk.
	      File[] files = dir.listFiles();
	      if (files != null)
	      for (int i = 0; i < files.length; i++) {
		    	  // Recurses into every child, so nested folders at any depth are searched.
		    	  // Matching paths are appended to fileNames in listing order.
		    	  collectHtmlFiles(files[i], fileNames);
		    	  }}
    }

    public static boolean isAutoSave(ConnectionDialog cfgDlg) {
        return cfgDlg.autoSave;
    }

    public static long countParameters(SQLiteDatabase database) {
		// Returns the number of rows in the parms table. A new statement is compiled on each call.
		SQLiteStatement count = database.compileStatement("SELECT COUNT(*) FROM parms");
       return count.simpleQueryForLong();
    }

    public static void setAutoSave(ConnectionDialog cfgDlg, boolean save) {
        cfgDlg.autoSave = save;
    }

    public static void sortByOrder(ArrayList l) {
        // Sorts the list in place. Every element must be a LanguageItem, or the comparator throws
        // ClassCastException.
        Collections.sort(l, new ItemComparator());
    }

    public static boolean isBusy(ConnectionDialog cfgDlg) {
        return cfgDlg.busy;
    }

    public static ConfigDatabase getCallback() {
        return callback;
    }

    public static void setBusy(ConnectionDialog cfgDlg, boolean busy) {
        cfgDlg.busy = busy;
    }

    public static String getServerAddress() {
        return serverAddress;
    }

    public static boolean isSendPending(ConnectionDialog cfgDlg) {
        return cfgDlg.sendPending;
    }

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    public static void setSendPending(ConnectionDialog cfgDlg, boolean send) {
        cfgDlg.sendPending = send;
    }

    public static String getAppName() {
        return appName;
    }

    public static int getOptionIndex() {
        return optionIndex;
    }

    public static void setAppName(String name) {
        ConnectionDialog.appName = name;
    }

    public static void setOptionIndex(int optionIndex) {
        ConnectionDialog.optionIndex = optionIndex;
    }

    public static void setCallback(ConfigDatabase newCallback) {
        callback = newCallback;
    }

    public static void readMenuAdapter(ConnectionDialog cfgDlg) {
        MenuItemAdapter adapter = cfgDlg.menuAdapter;
    }

    public static int getPageIndex() {
        return pageIndex;
    }

    public static int getFontSizeLevel(ConnectionDialog cfgDlg) {
        return cfgDlg.textSize;
    }

    public static void setPageIndex(int index) {
        pageIndex = index;
    }

    public static void setFontSizeLevel(ConnectionDialog cfgDlg, int size) {
        cfgDlg.textSize = size;
    }

    public static String getFileName() {
        return fileName;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void setFileName(String file) {
        fileName = file;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    public static String getLastError() {
        return lastError;
    }

    public static int getMaxNameLength() {
        return maxNameLength;
    }

    public static void setLastError(String error) {
        lastError = error;
    }

    public static void setMaxNameLength(int maxlen) {
        maxNameLength = maxlen;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getGridColumns(ConnectionDialog cfgDlg) {
        return cfgDlg.gridColumns;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setGridColumns(ConnectionDialog cfgDlg, int val) {
        cfgDlg.gridColumns = val;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setSkipped(ConnectionDialog cfgDlg, boolean skip) {
        cfgDlg.skipped = skip;
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    public static String getPrefix(ConnectionDialog cfgDlg) {
        return cfgDlg.prefix;
    }

    public static boolean isExternalAccess(ConnectionDialog cfgDlg) {
        return cfgDlg.externalAccess;
    }

    public static String getStatusMessage(ConnectionDialog cfgDlg) {
        return cfgDlg.statusMessage;
    }

    public static void setExternalAccess(ConnectionDialog cfgDlg, boolean externalAccess) {
        cfgDlg.externalAccess = externalAccess;
    }

    public static void setStatusMessage(ConnectionDialog cfgDlg, String msg) {
        cfgDlg.statusMessage = msg;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static String getExportPath() {
        return exportPath;
    }

    public static void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public static void setExportPath(String dir) {
        exportPath = dir;
    }

    public static String getMessage(ConnectionDialog cfgDlg) {
        return cfgDlg.message;
    }

    public static Boolean getConfirmed(ConnectionDialog cfgDlg) {
        return cfgDlg.confirmed;
    }

    public static void setMessage(ConnectionDialog cfgDlg, String message) {
        cfgDlg.message = message;
    }

    public static void setConfirmed(ConnectionDialog cfgDlg, Boolean confirmed) {
        cfgDlg.confirmed = confirmed;
    }

    public static String getOutputPath(ConnectionDialog cfgDlg) {
        return cfgDlg.outputPath;
    }

    public static boolean isLoaded(ConnectionDialog cfgDlg) {
        return cfgDlg.loaded;
    }

    public final View getContentView() { return contentView; }

    /**
     * Called when the user presses the Android Back key.
     * The dialog is only closed when closing is not blocked.
     */
    @Override
	public final void onBackPressed() {
	   // While closeBlocked is set, the Back key is ignored and the dialog stays open.
	   if (!closeBlocked)
		  super.onBackPressed();
    }

    /**
     *  Called when the dialog is starting.
     */
    @Override
	 public final void onStart() {
		 	super.onStart();
    }

    /**
     * Called when the dialog is being stopped.
     */
    @Override
    public final void onStop() {
		// While closeBlocked is set, the base class stop handling is not run.
		if (!closeBlocked)
    	super.onStop();
    }

    public static final class ItemComparator implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            {
                LanguageItem l1 = (LanguageItem) obj1;
                LanguageItem l2 = (LanguageItem) obj2;

                // Sorts ascending by languageId. The sign of the subtraction carries the order, so
                // ids are expected to differ by less than the int range.
                return l1.languageId - l2.languageId;
            }
        }
    }

    public final class MenuItemAdapter extends ArrayAdapter {
        public Context context=null; 							      // menu pop-up
        public ArrayList<ActionItem> items=new ArrayList<ActionItem>();  // Menu pop-up list of items


        /**
         * Appends to the adapter's own items list, which getView reads, and then asks attached
         * views to redraw.
         */
        @Override
        public final void add(Object object) {
            ActionItem ai = (ActionItem)object;
            if (this.items!= null)
            {
                this.items.add(ai);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public final View getView(int p,  View convertView, ViewGroup parent) {

            // convertView is not reused, so each call inflates a fresh menu_child row.
            ViewHolder holder = null;
            View row = null;

            if( this.context!= null) {
                LayoutInflater     vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                row = vi.inflate(R.layout.menu_child, null);
            }

            // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.

            holder = new ViewHolder();

                // Menu icon and label
                if(this.items!= null )
                {
                    holder.label = row.findViewById(R.id.menu_item_txt);
                    holder.icon	= row.findViewById(R.id.menu_item_img);

                    // Menu text size and alignment
                    if (holder.label != null) {
                        float fontSize;
                        // Maps the textSize level to a size in sp. From level 3 up, each level
                        // adds 2 sp: 3 gives 16, 5 gives 20 and 8 gives 26. Level 1 gives 12.
                        // Level 2, 0 and anything outside 1 to 8 fall to the default of 14.
                        switch (textSize) {
                            case 1:
                                fontSize = (float) 12.0;
                                break;
                            case 3:
                                fontSize = (float) 16.0;
                                break;
                            case 4:
                                fontSize = (float) 18.0;
                                break;
                            case 5:
                                fontSize = (float) 20.0;
                                break;
                            case 6:
                                fontSize = (float) 22.0;
                                break;
                            case 7:
                                fontSize = (float) 24.0;
                                break;
                            case 8:
                                fontSize = (float) 26.0;
                                break;
                            default:
                                fontSize = (float) 14.0;
                                break;

                        }

                        // Using SP units lets the size follow the user's system font scale, so
                        // level 3 shows larger than 16 px on a scaled display.
                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        holder.label.setGravity(Gravity.LEFT);
                    }
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f );
                      layoutParams.gravity = Gravity.END;
                    row.setTag(holder);
                }

            if(this.items!= null ) {
                // For a position past the end of items, the row keeps the text and image it was
                // inflated with.
                if (this.items.size() > p) {
                    ActionItem pm = this.items.get(p);
                    if (pm != null) {
                        if (holder.label != null) {
                            holder.label.setText(pm.label);
                        }
                        if (holder.icon != null) {
                            // The entry's id is used directly as a drawable resource id.
                            holder.icon.setImageResource(pm.id);
                        }
                    } else {
                        if (holder.label != null) {
                            // A null entry still gets a row, labelled "empty", and its icon is
                            // left as inflated.
                            holder.label.setText("empty");
                        }
                    }
                }
            }
            else {
                // Reached only when items is null. The row is then returned without text set.
                Log.v("eXport-it-Configure", "MenuItemListAdapter holder is NULL!!! ");
            }


        return row;
        }


        /**
         * The adapter keeps its own copy of the entries in items, and getView reads only that
         * copy. Elements later added to or removed from objects do not show in the rows.
         */
        public MenuItemAdapter(Context context, ArrayList objects) {
            super(context, R.layout.menu_child, objects);
            this.context = context;
            this.items=new ArrayList<ActionItem>();
            this.items.addAll(objects);
        }

        public final class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
     }

    public final class LoadSettingsTask extends CancellableResultTask<String> {

        public boolean active = false;

        // Sends an OK reply message to the main server window
        @Override
        public final void onCancelled() {
           if (this.active && replyMessenger!= null) {
                // The reply goes out only when the task was marked active. The what code 3613 and
                // the "OK" payload are what the receiver gets, so a change here must match on the
                // receiving side. The message is also kept in pendingMessage.
                ConnectionDialog.this.pendingMessage = Message.obtain(null, 3613, 0, 0, "OK");
                try {
                    ConnectionDialog.this.replyMessenger.send(ConnectionDialog.this.pendingMessage);
                }
                catch (DeadObjectException e) {
                    Log.v("eXport-it-Configure","DeadObjectException on main server window Messenger");
                }
                catch (RemoteException e) {
                    Log.v("eXport-it-Configure","RemoteException on main server window Messenger");
                }
                catch (RuntimeException e) {
                    // Any RuntimeException from send ends the cancel handling quietly. Nothing is
                    // logged, and pendingMessage still holds the message that was built.
                    return;
                }
            }
        }

    }
}
