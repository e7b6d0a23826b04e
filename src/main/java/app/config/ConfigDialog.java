/*
 * Edits which media entries are selected and which access level each one carries, across four
 * groups read from local database tables. onCreate sizes a full-screen window, opens or reuses the
 * database shared through AppSettings, starts LoadTask, and wires the group spinner, select-all
 * box, access spinner and page buttons. LoadTask fills the four full lists and posts code 4510,
 * and on that code MessageHandler shows a group. Groups longer than pageSize are shown one page at
 * a time as copies of their entries, so the page buttons and the group spinner first write the
 * shown rows back into the full list with mergeRowStates. All handlers share static state
 * (currentGroup, currentRow, currentGroupCount, visibleItems, pageSize) and each one writes it
 * back before calling populateRows. SaveTask writes the group flags and, unless the load failed,
 * rewrites the four tables in one transaction, then posts 4519, on which the handler reports the
 * save and dismisses the dialog.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivan.exportitweb.R;

import java.util.ArrayList;

/**
 * All list, paging and view state lives in static fields, so a new dialog replaces what an earlier
 * one left, and the static lists outlive the dialog that loaded them until the next load replaces
 * them.
 */
public final class ConfigDialog extends Dialog {

    // ── Handler / nav state ───────────────────────────────────────────────────

    public static Context         appContext;
    public static Activity        ownerActivity;
    /**
     * Resources of appContext, read in onCreate and used for every label and message string below.
     */
    public static Resources       resources;
    /**
     * Copied from AppSettings.mainMessenger in onCreate. It is sent code 9505 when onCreate runs
     * and 9506 after a save; when it is null both sends are skipped, and a RemoteException from
     * send is swallowed.
     */
    public static Messenger       replyMessenger;
    /**
     * Only read by MessageHandler on code 4519: when set, its message is updated with the group
     * counts, then it is hidden, dismissed and cleared to null. Nothing in this class assigns it.
     */
    public static ProgressDialog  progressDialog;
    /**
     * These four layouts are invalidated after each change to the shown rows; saveBarLayout also
     * receives a click when the D-pad centre key is pressed.
     */
    public static LinearLayout pagerLayout;
    public static LinearLayout saveBarLayout;
    public static LinearLayout buttonLayout;
    public static LinearLayout statusLayout;

    // ── Paging / display state ────────────────────────────────────────────────

    public static int pageSize = 64;
    /**
     * End of the shown page within the current group's full list, as an exclusive index. showGroup
     * sets it to pageSize for a paged group, page down moves it forward and page up back; with 150
     * entries and a page of 64 it runs 64, 128, 150.
     */
    public static int currentRow;
    /**
     * Size of the current group when it is paged. Page up compares currentRow with it to tell that
     * the last, possibly shorter, page is shown.
     */
    public static int currentGroupCount;

    // ── Layout shortcuts ──────────────────────────────────────────────────────

    public static ImageButton pageUpButton;
    /**
     * Both page buttons are shown only when the current group has more entries than pageSize;
     * showGroup hides them otherwise.
     */
    public static ImageButton pageDownButton;
    public static Spinner groupSpinner;
    /**
     * Shows the entry count of the current group; showGroup rewrites it on each group switch.
     */
    public static TextView countText;
    /**
     * Selects or clears every entry of the current group at once; its listener is registered in
     * onCreate after its first state is set.
     */
    public static CheckBox selectAllCheck;
    public static ImageButton menuButton;
    public static TextView fillerText;
    /**
     * Loop counter used when the saved access names are copied into accessLevels; it carries
     * nothing between uses.
     */
    public int accessIndexCursor = 0;

    // ── Configuration table ───────────────────────────────────────────────────

    public static TableLayout configTable = null;
    /**
     * The four row arrays are replaced by populateRows with arrays as long as the shown page, so
     * the length of 100 only holds until the first rendering. Index i of each array belongs to
     * table row i.
     */
    public static CheckBox[] rowChecks = new CheckBox[100];
    public static Spinner[] rowSpinners = new Spinner[100];
    public static TextView[] rowNameViews = new TextView[100];
    public static TableRow[] rows = new TableRow[100];
    /**
     * Set by showGroup to pageSize when a group is longer than one page; it is the number of
     * entries copied into that first page.
     */
    public int pageLength = 0;

    // ── Persisted configuration ───────────────────────────────────────────────

    public AppSettings settings;

    /** Font-size level (1 = small … 8 = large). */
    public static int fontSizeLevel = 3;

    /**
     * Group flags copied from AppSettings in onCreate. SaveTask stores each as 1 or 0 under
     * G1Selected to G4Selected, and the first one gives the select-all box its starting state.
     */
    public static Boolean groupOneSelected = true;
    public static Boolean groupTwoSelected = true;
    public static Boolean groupThreeSelected = true;
    public static Boolean groupFourSelected = true;

    /**
     * Replaced in onCreate by the localized resource strings. Every group test compares
     * currentGroup to these with equals, so the four strings must differ for the tests to tell the
     * groups apart; with two equal names the earlier group always wins.
     */
    public static String groupName1 = "";
    public static String groupName2 = "";
    public static String groupName3 = "";
    public static String groupName4 = "";
    /**
     * Name of the group on screen, one of groupName1 to groupName4. The page buttons, access
     * spinner and select-all box pick their list by comparing it, and groupIndexOf turns it into
     * an index.
     */
    public static String currentGroup = "";
    /**
     * The array reference is final but its four slots are overwritten with the localized names in
     * onCreate, so the lowercase values only stand until then. The group spinner's adapter is
     * built on this array, so spinner position i is group i.
     */
    public static final String[] groupNames = {"video", "audio", "images", "books"};

    /**
     * Same names as groupNames in the same order, rebuilt in onCreate. mergeRowStates and the
     * group spinner look a group up here by index.
     */
    public static ArrayList<String> groupNameList = new ArrayList<>();

    // ── Cursor / index values ─────────────────────────────────────────────────

    public static int currentGroupIndex = 0;

    // ── Database ──────────────────────────────────────────────────────────────

    public static SQLiteDatabase database = null;
    /**
     * The database and its helper are taken from AppSettings and stored back there when created,
     * so this dialog, LoadTask and SaveTask all use one connection.
     */
    public static ConfigDatabase dbHelper = null;

    // ── Window metrics ────────────────────────────────────────────────────────

    public DisplayMetrics metrics;
    /**
     * Display size in pixels, read once in onCreate to size the window.
     */
    public int screenWidth;
    public int screenHeight;

    // ── Access level ──────────────────────────────────────────────────────────

    public Spinner accessSpinner;
    /**
     * Localized default access labels, used when fewer than three access names are saved.
     */
    public String ownerLabel = "Owner";
    public String familyLabel = "Family";
    public String friendsLabel = "Friends";
    /**
     * Last access level picked, by the access spinner or any row spinner. A row spinner reporting
     * a position outside accessLevels leaves it unchanged and still writes it to that row's entry.
     */
    public int accessLevel = 0;
    /**
     * Labels of the access spinner and every row spinner; a spinner position is the priority value
     * stored in an entry. onCreate either fills the three slots with the default labels or
     * replaces the array with the saved names, and leaves it untouched when no names are saved.
     */
    public String[] accessLevels = {"owner", "family", "friends"};
    /**
     * Replaced in onCreate by the AppSettings.categoryNames list itself, not a copy. Its size is
     * the upper bound for savedGroupIndex and savedAccessIndex.
     */
    public ArrayList<String> accessLevelList = new ArrayList<String>();

    // ── Saved UI selections (restored from AppSettings) ───────────────────────

    public String savedGroupText = "0";
    /** Parsed from savedGroupText, and 0 when not parsable or out of range. */
    public int savedGroupIndex = 0;
    /**
     * Digit string from AppSettings, parsed in onCreate into savedAccessIndex.
     */
    public String savedAccessText = "0";
    /**
     * Parsed from savedAccessText, and 0 when not parsable or out of range. The access spinner
     * starts there, priorities equal to it are the ones it moves, and it follows each move.
     */
    public int savedAccessIndex = 0;

    /** Database is open and usable. */
    public boolean databaseReady = false;

    /** Set while the configuration is being written to the database. */
    public static boolean isSaving = false;

    /** Guard preventing re-entrant load cycles. */
    public static boolean isLoading = false;
    /** Set when a media table could not be read whole; a save then leaves the tables alone. */
    public static boolean loadFailed = false;

    // ── Menu ──────────────────────────────────────────────────────────────────

    /** Action-bar menu items. */
    public static ArrayList<ActionItem> menuItems = new ArrayList<ActionItem>();

    // ── Files currently displayed in the TableLayout (group list) ─────────────

    public static ArrayList<DisplayEntry> currentRows = new ArrayList<DisplayEntry>();

    /** Full item list for each media type (populated from DB at startup). */
    public static ArrayList<DisplayEntry> videoItems = new ArrayList<>();
    /**
     * audioItems, imageItems and ebookItems follow the same rules as videoItems: LoadTask replaces
     * each with a new list, and SaveTask writes each back to its table in list order.
     */
    public static ArrayList<DisplayEntry> audioItems = new ArrayList<>();
    public static ArrayList<DisplayEntry> imageItems = new ArrayList<>();
    public static ArrayList<DisplayEntry> ebookItems = new ArrayList<>();
    /**
     * The page on screen. It is either one of the four full lists itself, when the group fits one
     * page, or a list of copies of one page; in the copy case edits reach the full list only
     * through mergeRowStates.
     */
    public static ArrayList<DisplayEntry> visibleItems = new ArrayList<DisplayEntry>();
    /**
     * Number of enabled entries among the rows last rendered; populateRows resets and recounts it.
     */
    public static int selectedCount = 0;

    /** Total item counts per group (the *Items list sizes after DB load). */
    public static int videoCount = 0;
    /**
     * These counts, not the list sizes, bound the paging loops, so they must match the lists;
     * onCreate zeros them when it starts a load and LoadTask sets them from the list sizes.
     */
    public static int audioCount = 0;
    public static int imageCount = 0;
    public static int ebookCount = 0;

    /** Values of the database row currently being read. */
    public String itemId;
    /**
     * LoadTask writes each column of the current row into these fields before building its entry.
     * A column missing from a table leaves its field with the value last read, possibly from an
     * earlier row or table.
     */
    public String itemTitle;
    public String itemPath;
    public String itemUrl;
    public String itemDuration;
    public int itemCategory;
    public boolean itemSelected;

    /** Skips the first selection event of the access-level spinner. */
    public static boolean skipSpinnerEvent = true;

    // ── IPC ───────────────────────────────────────────────────────────────────

    /** Messenger for results of the background database tasks. */
    public final Messenger uiMessenger = new Messenger(new MessageHandler());

    /**
     * The translucent no-title theme is chosen here; the window itself is sized in onCreate. The
     * context goes into the static appContext, which the adapters, the menu dialog and row
     * inflation use.
     */
    public ConfigDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        appContext = context;
    }

    @Override
    public final void onBackPressed() {
        // no closing while the configuration is being saved
        if (isSaving == false) {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key clicks the save bar. Every key then goes on to the dialog's own
        // handling, which tracks Back for onBackPressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (saveBarLayout != null) {
                    saveBarLayout.performClick();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }    // End OnKeyDown

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the two keys onSaveInstanceState writes; the key strings must stay the same
        // in both methods.
        currentGroup = savedInstanceState.getString("CurrentGroup");
        currentRow = savedInstanceState.getInt("curLine");
    }    // End onRestoreInstanceState

    @Override
    public final Bundle onSaveInstanceState() {
        // Only the current group name and the page end are put in the bundle; the entry lists are
        // not.
        Bundle outState = new Bundle();
        outState.putString("CurrentGroup", currentGroup);
        outState.putInt("curLine", currentRow);
        return outState;
    }    // End onSaveInstanceState

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Order matters here: the window flags and size are set before any list is shown, the database
     * is opened before LoadTask starts, and every view listener is registered before onCreate
     * returns, so the load result, handled later on this thread, finds all views in place.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; Android rejects a feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.config2);

        resources = appContext.getResources();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        int orientation = appContext.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        // Starting from a copy of the current attributes means only width and height change below;
        // all other window attributes stay as they are.
        winParams.copyFrom(getWindow().getAttributes());

        // On a device whose manufacturer and device strings both match the two constants, one
        // dimension loses a model-dependent margin reduceW, which is 100 when none of the model
        // tests match; every other device gets the fixed margins of the else branch.
        if (Build.MANUFACTURER.equals("Amazon") && Build.DEVICE.equals("Kindle")) {
            int reduceW;
            if (Build.MODEL.substring(0, 4).equals("KFAPW")) reduceW = 190;
            else if (Build.MODEL.substring(0, 4).equals("KFTHW")) reduceW = 182;
            else if (Build.MODEL.substring(0, 4).equals("KFSOW")) reduceW = 125;
            else if (Build.MODEL.substring(0, 3).equals("KFJW")) reduceW = 142;
            else if (Build.MODEL.substring(0, 3).equals("KFTT")) reduceW = 124;
            else reduceW = 100; // default

            // Portrait loses reduceW in height and 8 pixels in width, landscape loses reduceW in
            // width and 4 pixels in height. With the default margin of 100, a 1920 by 1200
            // landscape screen gives a 1820 by 1196 window.
            if (screenHeight > screenWidth) { // portrait position
                winParams.width = screenWidth - 8;
                winParams.height = screenHeight - reduceW;
            } else { // landscape position
                winParams.width = screenWidth - reduceW;
                winParams.height = screenHeight - 4;
            }
        } else {
            // Other devices lose 8 pixels of width and 4 of height, so a 1080 by 2340 screen gives
            // a 1072 by 2336 window.
            winParams.width = screenWidth - 8;
            winParams.height = screenHeight - 4;
        }
        getWindow().setAttributes(winParams);

        resources = appContext.getResources();

        // The settings values below are read from static fields of AppSettings, not from this new
        // instance.
        settings = new AppSettings();
        databaseReady = false;

        // Starts from the helper and database AppSettings already holds; each is created below
        // only when still null, so a second dialog reuses the first one's connection.
        dbHelper = AppSettings.dbHelper;
        database = AppSettings.database;

        AppSettings.useSecureDatabase();
        AppSettings.useSqlCipher();

        // Open the database: create the helper if needed, then a writable database
        if (dbHelper == null) {
            // If the helper cannot be built, dbHelper stays null, the database block below is
            // skipped and no load starts.
            try {
                dbHelper = new ConfigDatabase(appContext.getApplicationContext());
                AppSettings.setDbHelper(dbHelper);

            } catch (SQLiteException sqle) {
                databaseReady = false;
            }
        }

        if (dbHelper != null) {
            if (database == null) {
                try {
                    // A failure to open leaves database null, so databaseReady stays false.
                    // Write-ahead logging is turned on before the database is stored in
                    // AppSettings for the tasks to reuse.
                    database = dbHelper.getWritableDatabase();
                    database.enableWriteAheadLogging();
                    AppSettings.setDatabase(database);
                } catch (SQLiteException sqle) {
                    database = null;
                    databaseReady = false;
                }
            }

            // The database counts as ready only if it is open, not locked by this thread and not
            // inside a transaction; otherwise no load starts and no load result arrives to show a
            // group.
            if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread() && !database.inTransaction()) {
                databaseReady = true;
            }
        }

        // Display settings and saved texts come from AppSettings; pageSize is set here, before any
        // page is built from it.
        fontSizeLevel = AppSettings.textSize;
        pageSize = AppSettings.pageSize;
        savedGroupText = AppSettings.savedGroupText;
        savedAccessText = AppSettings.savedAccessText;
        accessLevelList = AppSettings.categoryNames;

        groupName1 = AppSettings.groupName1;
        groupName2 = AppSettings.groupName2;
        groupName3 = AppSettings.groupName3;
        groupName4 = AppSettings.groupName4;

        groupOneSelected = AppSettings.groupOneSelected;
        groupTwoSelected = AppSettings.groupTwoSelected;
        groupThreeSelected = AppSettings.groupThreeSelected;
        groupFourSelected = AppSettings.groupFourSelected;
        ownerActivity = AppSettings.mainActivity;
        replyMessenger = AppSettings.mainMessenger;

        // Only plain digit strings are parsed, so any other text, such as "-1" or "a", gives index
        // 0. A parsed index outside 0 to the list size minus one is also reset to 0: "7" with
        // three saved names gives 0, and with no saved names every value gives 0.
        if (TextUtils.isDigitsOnly(savedGroupText)) {
            savedGroupIndex = Integer.parseInt(savedGroupText);
            if (savedGroupIndex >= accessLevelList.size() || savedGroupIndex < 0)
                savedGroupIndex = 0;
        } else {
            savedGroupIndex = 0;
        }
        // Same rule for the access index, which fixes the access spinner's starting position and
        // the level its first change moves.
        if (TextUtils.isDigitsOnly(savedAccessText)) {
            savedAccessIndex = Integer.parseInt(savedAccessText);
            if (savedAccessIndex >= accessLevelList.size() || savedAccessIndex < 0)
                savedAccessIndex = 0;
        } else {
            savedAccessIndex = 0;
        }

        // load the config from storage; the UI is set up by the handler callback
        if ((databaseReady == true) && (isLoading == false)) {
            // Set before the task starts, so a second dialog created while this load runs skips
            // its own load; LoadTask clears it just before posting its result.
            isLoading = true;
            // The load starts before the views below are found. Its result comes back as a message
            // to MessageHandler on this thread's looper, so it is handled only after onCreate
            // returns.
            // The page of an earlier dialog is dropped so that merging it cannot overwrite the
            // lists this load fills, and this dialog skips its own first access-level event.
            visibleItems = new ArrayList<>();
            skipSpinnerEvent = true;
            // Until the load ends, the groups count as empty, so no view indexes the lists it
            // replaces with an earlier dialog's counts.
            videoCount = audioCount = imageCount = ebookCount = 0;
            // The task's parameters are not read by doInBackground, so an empty array is passed.
            LoadTask loadTask = new LoadTask();
            loadTask.execute(new String[0]);
        }

        // The localized names replace those copied from AppSettings above, and from here on every
        // group comparison uses them.
        groupName1 = resources.getString(R.string.group_name1);
        groupName2 = resources.getString(R.string.group_name2);
        groupName3 = resources.getString(R.string.group_name3);
        groupName4 = resources.getString(R.string.group_name4);

        // Names are added to groupNameList and written to groupNames in the same order, so index i
        // means the same group in both, and that index is the one showGroup, mergeRowStates and
        // the group spinner use.
        currentGroupIndex = 0;
        groupNameList = new ArrayList<String>();
        groupNameList.add(groupName1);
        groupNames[0] = groupName1;
        groupNameList.add(groupName2);
        groupNames[1] = groupName2;
        groupNameList.add(groupName3);
        groupNames[2] = groupName3;
        groupNameList.add(groupName4);
        groupNames[3] = groupName4;

        // The dialog starts on the first group; the load result may then switch to another one.
        currentGroup = groupName1;

        ownerLabel = resources.getString(R.string.AccLvlCat1);
        familyLabel = resources.getString(R.string.AccLvlCat2);
        friendsLabel = resources.getString(R.string.AccLvlCat3);

        // access levels from the saved settings
        if (accessLevelList.size() > 0) {
            if (accessLevelList.size() < 3) { // fewer than 3 saved levels: use the default labels
                accessLevels[0] = ownerLabel;
                accessLevels[1] = familyLabel;
                accessLevels[2] = friendsLabel;
            } else {
                // With three or more saved names the array is rebuilt from the list in order, so
                // spinner position i is name i and stored priority i; with no saved names the
                // array keeps the labels it already held.
                accessLevels = new String[accessLevelList.size()];
                for (accessIndexCursor = 0; accessIndexCursor < accessLevelList.size(); accessIndexCursor++) {
                    accessLevels[accessIndexCursor] = accessLevelList.get(accessIndexCursor);
                } // endfor

            } // endelse
        } // endif

        // Code 9505 with the text OK is sent each time onCreate runs; without a reply messenger
        // nothing is sent, and a failed send is ignored.
        Message outgoing = Message.obtain(null, 9505, 0, 0, "OK");
        if (replyMessenger != null) {
            // inform window app that config UI started
            try {
                replyMessenger.send(outgoing);
            } catch (RemoteException e) {
            }
        }

        // Load menu items
        menuItems = new ArrayList<ActionItem>();
        // The two menu entries are built with 1 and 2 as their last argument, in the order the
        // menu list shows them.
        menuItems.add(new ActionItem(R.drawable.save_alt, resources.getString(R.string.save_config),
                Integer.parseInt("1")));
        menuItems.add(new ActionItem(R.drawable.clear, resources.getString(R.string.close_main),
                Integer.parseInt("2")));

        pageUpButton = (ImageButton) findViewById(R.id.configlistup);
        pageDownButton = (ImageButton) findViewById(R.id.configlistdown);

        // configTable holds one TableRow per shown entry; populateRows makes fillerText visible
        // along with it.
        configTable = (TableLayout) findViewById(R.id.ConfigList);
        fillerText = (TextView) findViewById(R.id.configFiller);

        ScrollView scroller = (ScrollView) findViewById(R.id.config_scroll);
        scroller.setOnTouchListener(new TouchDisallowListener());

        // These four are the layouts invalidated after each update of the table; LinearLayout21 is
        // the save bar that the D-pad centre key clicks.
        statusLayout = (LinearLayout) findViewById(R.id.LinearLayout07);
        saveBarLayout = (LinearLayout) findViewById(R.id.LinearLayout21);
        pagerLayout = (LinearLayout) findViewById(R.id.LinearLayout23);
        buttonLayout = (LinearLayout) findViewById(R.id.LinearLayout24);

        selectAllCheck = (CheckBox) findViewById(R.id.ConfigGrselect);
        // set font size
        switch (fontSizeLevel) {
            // Every level from 1 to 8 gives 2 times the level plus 6 sp, so 3 gives 12 and 8 gives
            // 22; level 2 and any value outside 1 to 8 fall to the default 10 sp, which also fits
            // that rule for level 2. The same mapping recurs for the count text, the row names and
            // both spinner adapters.
            case 1:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                break;

            case 3:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;

            case 4:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;

            case 5:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                break;

            case 6:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;

            case 7:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;

            case 8:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                break;

            default:
                selectAllCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
        } //end switch

        // The box shows the group's flag; it is set before the listener is registered, so that
        // it selects no items, whether the load has filled the lists yet or not.
        selectAllCheck.setChecked(groupOneSelected);
        // The listener works on the group named by currentGroup: it sets enabled on every entry of
        // that group's full list and on every shown row, then redraws the rows, or hides the table
        // when the group is empty.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any name other than the first three maps to 3, the ebook group.
                currentGroupIndex = groupIndexOf(currentGroup);

                CheckBox cb = (CheckBox) buttonView;
                boolean checked = cb.isChecked();

                int id = cb.getId();
                boolean needUpdate = false;

                if (id == R.id.ConfigGrselect) {
                    switch (currentGroupIndex) {
                        case 0:
                            // select / unselect the whole video group
                            if (videoItems.size() > 0) {
                                // mediaEntry and videoItems.get(i) are the same object; every
                                // entry of the full list ends enabled when the box is checked and
                                // disabled when it is cleared.
                                for (int i = 0; i < videoItems.size(); i++) {
                                    DisplayEntry mediaEntry = videoItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        videoItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        videoItems.get(i).enabled = false;
                                    }  // endelse
                                } // endfor

                                // A group that fits one page is shown whole: visibleItems becomes
                                // videoItems itself and currentRow its count. A longer group keeps
                                // the page already shown, whose rows are copies and so were not
                                // touched by the loop above.
                                currentGroup = groupName1;
                                if (videoCount <= pageSize) {
                                    currentRow = videoCount;
                                    currentGroupCount = videoCount;
                                    visibleItems = videoItems;
                                } //endif

                                // This second pass reaches those copies. With 150 videos and a
                                // page of 64 showing entries 64 to 127, the first loop sets all
                                // 150 originals and this one the 64 copies, so the table and a
                                // later merge agree.
                                for (int i = 0; i < visibleItems.size(); i++) {
                                    DisplayEntry mediaEntry = visibleItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        visibleItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        visibleItems.get(i).enabled = false;
                                    }  // endelse
                                } //endfor

                                // needUpdate stays false when the group is empty, which hides the
                                // table below instead of redrawing it.
                                if (videoCount > 0) { // not empty group list
                                    needUpdate = true;
                                } //endif NOT EMPTY

                            } //endif
                            break;
                        case 1:
                            // select / unselect the whole audio group
                            if (audioItems.size() > 0) {
                                // Same two passes as the video case: every audio entry first, then
                                // the shown rows, with audioCount tested against pageSize.
                                for (int i = 0; i < audioItems.size(); i++) {
                                    DisplayEntry mediaEntry = audioItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        audioItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        audioItems.get(i).enabled = false;
                                    }  // endelse
                                } // endfor

                                currentGroup = groupName2;
                                if (audioCount <= pageSize) {
                                    currentRow = audioCount;
                                    currentGroupCount = audioCount;
                                    visibleItems = audioItems;
                                } //endif

                                for (int i = 0; i < visibleItems.size(); i++) {
                                    DisplayEntry mediaEntry = visibleItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        visibleItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        visibleItems.get(i).enabled = false;
                                    }  // endelse
                                } //endfor

                                if (audioCount > 0) { // not empty group list
                                    needUpdate = true;
                                } //endif NOT EMPTY

                            } //endif
                            break;

                        case 2:
                            // select / unselect the whole image group
                            if (imageItems.size() > 0) {
                                // Same two passes for the image group.
                                for (int i = 0; i < imageItems.size(); i++) {
                                    DisplayEntry mediaEntry = imageItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        imageItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        imageItems.get(i).enabled = false;
                                    }  // endelse
                                } // endfor

                                currentGroup = groupName3;
                                if (imageCount <= pageSize) {
                                    currentRow = imageCount;
                                    currentGroupCount = imageCount;
                                    visibleItems = imageItems;
                                } //endif

                                for (int i = 0; i < visibleItems.size(); i++) {
                                    DisplayEntry mediaEntry = visibleItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        visibleItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        visibleItems.get(i).enabled = false;
                                    }  // endelse
                                } //endfor

                                if (imageCount > 0) { // not empty group list
                                    needUpdate = true;
                                } //endif NOT EMPTY

                            } //endif
                            break;

                        case 3:
                            // select / unselect the whole ebook group
                            if (ebookItems.size() > 0) {
                                // Same two passes for the ebook group.
                                for (int i = 0; i < ebookItems.size(); i++) {
                                    DisplayEntry mediaEntry = ebookItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        ebookItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        ebookItems.get(i).enabled = false;
                                    }  // endelse
                                } // endfor

                                currentGroup = groupName4;
                                if (ebookCount <= pageSize) {
                                    currentRow = ebookCount;
                                    currentGroupCount = ebookCount;
                                    visibleItems = ebookItems;
                                } //endif

                                for (int i = 0; i < visibleItems.size(); i++) {
                                    DisplayEntry mediaEntry = visibleItems.get(i);
                                    if (checked) {
                                        mediaEntry.enabled = true;
                                        visibleItems.get(i).enabled = true;
                                    } else {
                                        mediaEntry.enabled = false;
                                        visibleItems.get(i).enabled = false;
                                    }  // endelse
                                } //endfor

                                if (ebookCount > 0) { // not empty group list
                                    needUpdate = true;
                                } //endif NOT EMPTY

                            } //endif
                            break;

                        default:
                            break;
                    } //endswitch

                } // endif ConfigGrselect

                // The rows are rebuilt from visibleItems, which is either the whole group or the
                // current page of copies.
                if (needUpdate) {
                    populateRows(visibleItems);
                } else {
                    // group empty, selections N/A
                    configTable.setVisibility(View.GONE);
                }

            }   // End of onCheckedChanged

        }); // End of setOnCheckedChangeListener

        // Before the load result arrives this shows the video count, which is 0 while a load runs
        // because onCreate zeroed it.
        countText = (TextView) findViewById(R.id.configtextgr);
        if (countText != null) {
            // set font size
            switch (fontSizeLevel) {
                case 1:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    break;

                case 3:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    break;

                case 4:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;

                case 5:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;

                case 6:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    break;

                case 7:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    break;

                case 8:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    break;

                default:
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    break;
            } //end switch

            countText.setText(String.valueOf(videoCount));
        }

        menuButton = (ImageButton) findViewById(R.id.TitleMenu);

        menuButton.setFocusable(true);
        menuButton.setFocusableInTouchMode(true);
        // Each click builds a new menu dialog over menuItems, with the focus on its last entry.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Dialog dialog;

                // The menu is a separate Dialog on appContext, cancelable so Back closes it.
                dialog = new Dialog(ConfigDialog.appContext);
                dialog.setCancelable(true);
                getLayoutInflater();
                // The menu dialog's own context is used for the adapter when it has one,
                // appContext otherwise.
                Context dContext = dialog.getContext();
                if (dContext == null) {
                    dContext = appContext;
                }

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background leaves only the menu layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.activity_menu);
                ListView mMenuList = (ListView) dialog.findViewById(R.id.menulist);

                // MenuAdapter copies menuItems, so entries added to menuItems afterwards do not
                // reach an open menu.
                mMenuList.setAdapter(new MenuAdapter(dContext, menuItems));

                // Setup listener
                mMenuList.setOnItemClickListener(new ActionItemClickListener(ConfigDialog.this, dialog));

                mMenuList.setItemsCanFocus(true); // allow click on row too
                mMenuList.setFocusableInTouchMode(true);
                // The list starts on its last entry; with the two entries built above that is the
                // second one, built with 2.
                mMenuList.setSelection(menuItems.size() - 1);
                mMenuList.requestFocus();
                mMenuList.invalidate();
                mMenuList.requestLayout();

                dialog.setCancelable(true);
                dialog.show();

            }
        });

        // The menu button takes focus first, so D-pad navigation starts there.
        menuButton.requestFocus();

        groupSpinner = (Spinner) findViewById(R.id.Group);
        // The group spinner uses GroupAdapter over groupNames, whose slots now hold the localized
        // names.
        GroupAdapter dataAdapter = new GroupAdapter(appContext, R.layout.spinner_layout_m3, groupNames);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m2);
        groupSpinner.setAdapter(dataAdapter);
        groupSpinner.setFocusable(true);
        groupSpinner.setFocusableInTouchMode(true);
        // currentGroupIndex is 0 here, so the spinner starts on the first group.
        groupSpinner.setSelection(currentGroupIndex);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // keep the edits of the shown page, then show the selected group
                String curGroupName = currentGroup;
                // The index of the group being left comes from currentGroup, since position is
                // already the new one; mergeRowStates then writes the shown page into that group's
                // full list, with currentRow as the page end.
                currentGroupIndex = groupIndexOf(curGroupName);
                mergeRowStates(currentGroupIndex, currentRow, visibleItems);
                currentGroupIndex = position;
                // The old page list is dropped before the switch; showGroup then sets visibleItems
                // for the new group.
                visibleItems = new ArrayList<>();

                groupSpinner.setSelection(currentGroupIndex);
                // currentGroup takes the name at the new position, and showGroup sets the page,
                // counts and buttons for it.
                currentGroup = groupNameList.get(currentGroupIndex);
                showGroup(currentGroupIndex);

            } //endItemSelected

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        accessSpinner = (Spinner) findViewById(R.id.spinGAccessLvl);
        // The access spinner uses AccessLevelAdapter over accessLevels as built above; the adapter
        // keeps that array, so replacing accessLevels later would not change what this spinner
        // shows.
        AccessLevelAdapter accessAdapter = new AccessLevelAdapter(appContext, accessLevels);
        accessAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m2);
        accessSpinner.setAdapter(accessAdapter);
        accessSpinner.setFocusable(true);
        accessSpinner.setFocusableInTouchMode(true);
        // The access spinner starts at savedAccessIndex, which was checked above against the list
        // size.
        accessSpinner.setSelection(savedAccessIndex);
        accessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
                // groupIndex is only set for the audio, image and ebook groups, so the video group
                // leaves it at 0.
                int groupIndex = 0;

                // skipSpinnerEvent starts true, so the first selection event the spinner reports
                // after setAdapter and setSelection only clears the flag and leaves priorities
                // alone. Each dialog sets it again when it loads.
                if (skipSpinnerEvent == false) {
                    // The shared paging state is read into locals here and written back at the end
                    // of this branch, whether or not the selected level was applied.
                    String curGroupName = currentGroup;
                    int cRow = currentRow;
                    int cCount = currentGroupCount;
                    int groupSize = pageSize;
                    ArrayList<DisplayEntry> sItems = visibleItems;

                    if (selected >= 0) {
                        // Only positions within the access levels the spinner shows take
                        // effect, as for the row spinners.
                        if (selected < accessLevels.length) {
                            accessLevel = selected;

                            // On the shown rows, only entries whose priority equals
                            // savedAccessIndex move to the new level.
                            for (int i = 0; i < sItems.size(); i++) {
                                if (sItems.get(i).priority == savedAccessIndex) {
                                    sItems.get(i).priority = accessLevel;
                                }
                            } // endfor
                            // The shown rows are redrawn at once, before the full list is updated.
                            populateRows(sItems);
                            saveBarLayout.invalidate();
                            pagerLayout.invalidate();
                            buttonLayout.invalidate();
                            statusLayout.invalidate();

                            // In the video group only entries whose priority equals
                            // savedAccessIndex move, as on the shown rows; the other three groups
                            // below give every entry the new level. With savedAccessIndex 0 and
                            // level 2 chosen, video entries at 1 stay at 1 while all audio entries
                            // become 2.
                            if (curGroupName.equals(groupName1)) {
                                cCount = videoItems.size();
                                for (int i = 0; i < videoCount; i++) {
                                    if (videoItems.get(i).priority == savedAccessIndex) {
                                        videoItems.get(i).priority = accessLevel;
                                    }
                                } // endfor
                                // When the video group fits one page, the full list itself is
                                // shown again and the page end becomes the group count.
                                if (videoCount <= pageSize) {
                                    sItems = videoItems;
                                    populateRows(sItems);
                                    saveBarLayout.invalidate();
                                    pagerLayout.invalidate();
                                    buttonLayout.invalidate();
                                    statusLayout.invalidate();
                                    cRow = videoCount;
                                }
                            } else {
                                // showAll is set only when the group fits one page; a longer group
                                // keeps showing its current page of copies, as redrawn above.
                                boolean showAll = false;
                                if (curGroupName.equals(groupName2)) {
                                    cCount = audioItems.size();
                                    // every item of the group gets the new level
                                    for (int i = 0; i < audioCount; i++) {
                                        audioItems.get(i).priority = accessLevel;
                                    } // endfor
                                    groupIndex = 1;
                                    if (audioCount <= groupSize) {
                                        sItems = audioItems;
                                        cRow = audioCount;
                                        showAll = true;
                                    }
                                } else if (curGroupName.equals(groupName3)) {
                                    cCount = imageItems.size();
                                    for (int i = 0; i < imageCount; i++) {
                                        imageItems.get(i).priority = accessLevel;
                                    } // endfor
                                    groupIndex = 2;
                                    if (imageCount <= groupSize) {
                                        sItems = imageItems;
                                        cRow = imageCount;
                                        showAll = true;
                                    }
                                } else if (curGroupName.equals(groupName4)) {
                                    cCount = ebookItems.size();
                                    for (int i = 0; i < ebookCount; i++) {
                                        ebookItems.get(i).priority = accessLevel;
                                    } // endfor
                                    groupIndex = 3;
                                    if (ebookCount <= groupSize) {
                                        sItems = ebookItems;
                                        cRow = ebookCount;
                                        showAll = true;
                                    }
                                }
                                if (showAll) {
                                    populateRows(sItems);
                                    saveBarLayout.invalidate();
                                    pagerLayout.invalidate();
                                    buttonLayout.invalidate();
                                    statusLayout.invalidate();
                                }
                            }

                            // The spinner's level is now the one its next change moves, and the
                            // one a group switch shows, so that switch moves nothing
                            savedAccessIndex = accessLevel;
                        } //end if selected not > # of categories
                    }

                    // The locals go back into the shared state. currentGroupIndex becomes the
                    // index found above, and cCount the full list size when one of the four groups
                    // matched.
                    visibleItems = sItems;
                    currentGroup = curGroupName;
                    currentGroupIndex = groupIndex;
                    currentRow = cRow;
                    currentGroupCount = cCount;
                    pageSize = groupSize;

                } else {
                    skipSpinnerEvent = false; // done setting up adapter, so re-enable
                }

            } // end of onItemSelected(

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            } // end of onNothingSelected
        });

        // paging navigation (up)
        pageUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Page up works on local copies of the shared state, writes them back at the end,
                // then redraws. Nothing is merged or rebuilt unless the current group holds more
                // than pageSize entries; otherwise the same state is written back and the same
                // rows drawn again.
                String curGroupName = currentGroup;
                int cRow = currentRow;
                int cCount = currentGroupCount;
                int groupSize = pageSize;
                ArrayList<DisplayEntry> sItems = visibleItems;
                int groupIndex;
                int startIndex;
                int copySize;

                if (curGroupName.equals(groupName1)) {
                    if (videoCount > groupSize) {

                        // keep the edits of the shown page
                        mergeRowStates(0, cRow, sItems);

                        // go back to the end of the previous page
                        if (cRow == cCount) {
                            // On the last page (cRow equal to cCount), which may be shorter than a
                            // full page, cRow steps back by the rows shown; otherwise by a full
                            // page. With 150 entries and a page of 64 the last page shows 22 rows,
                            // so cRow goes from 150 to 128.
                            cRow = cRow - sItems.size();
                        } else {
                            cRow = cRow - groupSize;
                        }

                        sItems = new ArrayList<>();
                        // cRow is now the end of the page to show, and the page starts groupSize
                        // before it: from 128, entries 64 to 127 are copied and cRow stays 128. A
                        // start below 0 gives an empty page.
                        if (cRow > 0) {
                            startIndex = cRow - groupSize;
                            if (startIndex < 0) {
                                startIndex = 0;
                                copySize = 0;
                            } else {
                                copySize = groupSize;
                            } //endelse
                        } else {
                            // Stepping back from the first page leaves cRow at 0 or below, so the
                            // first page is shown again: entries 0 to groupSize minus 1, with cRow
                            // set to groupSize.
                            cRow = groupSize;
                            copySize = cRow;
                            startIndex = 0;
                        }//endelse

                        // Entries are copied, not shared, so row edits stay on the page until the
                        // next merge.
                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = videoItems.get(startIndex + i);
                            // When the copied index reaches the group's last entry, i is pushed to
                            // groupSize, so the loop ends after adding this entry.
                            if ((startIndex + i) >= (videoCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);

                        } //endfor

                    } // endif more than pageSize entries
                    groupIndex = 0;

                } else if (curGroupName.equals(groupName2)) {
                    // The audio, image and ebook branches repeat the video steps on their own
                    // lists and counts.
                    if (audioCount > groupSize) {

                        mergeRowStates(1, cRow, sItems);

                        if (cRow == cCount) {
                            cRow = cRow - sItems.size();
                        } else {
                            cRow = cRow - groupSize;
                        }

                        sItems = new ArrayList<>();
                        if (cRow > 0) {
                            startIndex = cRow - groupSize;
                            if (startIndex < 0) {
                                startIndex = 0;
                                copySize = 0;
                            } else {
                                copySize = groupSize;
                            } //endelse
                        } else {
                            cRow = groupSize;
                            copySize = cRow;
                            startIndex = 0;
                        }//endelse

                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = audioItems.get(startIndex + i);
                            if ((startIndex + i) >= (audioCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        } //endfor

                    } //endif
                    groupIndex = 1;

                } else if (curGroupName.equals(groupName3)) {
                    if (imageCount > groupSize) {

                        mergeRowStates(2, cRow, sItems);

                        if (cRow == cCount) {
                            cRow = cRow - sItems.size();
                        } else {
                            cRow = cRow - groupSize;
                        }

                        sItems = new ArrayList<>();
                        if (cRow > 0) {
                            startIndex = cRow - groupSize;
                            if (startIndex < 0) {
                                startIndex = 0;
                                copySize = 0;
                            } else {
                                copySize = groupSize;
                            } //endelse
                        } else {
                            cRow = groupSize;
                            copySize = cRow;
                            startIndex = 0;
                        }//endelse

                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = imageItems.get(startIndex + i);
                            if ((startIndex + i) >= (imageCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);

                        } //endfor

                    } // endif more than pageSize entries
                    groupIndex = 2;

                } else if (curGroupName.equals(groupName4)) {
                    if (ebookCount > groupSize) {

                        mergeRowStates(3, cRow, sItems);

                        if (cRow == cCount) {
                            cRow = cRow - sItems.size();
                        } else {
                            cRow = cRow - groupSize;
                        }

                        sItems = new ArrayList<>();
                        if (cRow > 0) {
                            startIndex = cRow - groupSize;
                            if (startIndex < 0) {
                                startIndex = 0;
                                copySize = 0;
                            } else {
                                copySize = groupSize;
                            } //endelse
                        } else {
                            cRow = groupSize;
                            copySize = cRow;
                            startIndex = 0;
                        }//endelse

                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = ebookItems.get(startIndex + i);
                            if ((startIndex + i) >= (ebookCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        } //endfor

                    } //endif more than pageSize entries
                    groupIndex = 3;

                } else {
                    groupIndex = 0;
                } //endelse

                // The state is written back in one place for all groups, and the page is redrawn
                // from visibleItems.
                visibleItems = sItems;
                currentGroup = curGroupName;
                currentGroupIndex = groupIndex;
                currentRow = cRow;
                currentGroupCount = cCount;
                pageSize = groupSize;
                populateRows(visibleItems);

            } //endOnClick

        });

        // paging navigation (down)
        pageDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Page down follows the same pattern as page up: locals in, one write-back at the
                // end, then a redraw.
                String curGroupName = currentGroup;
                int cRow = currentRow;
                int cCount = currentGroupCount;
                int groupSize = pageSize;
                ArrayList<DisplayEntry> sItems = visibleItems;
                int groupIndex;
                int endRow;
                int copySize;

                if (curGroupName.equals(groupName1)) {
                    // A move happens only when the group is paged and the shown page does not
                    // already end at the group's last entry.
                    if (videoCount > groupSize && cRow < videoCount) {

                        // keep the edits of the shown page
                        mergeRowStates(0, cRow, sItems);

                        // The next page runs from cRow up to cRow plus groupSize, clipped to the
                        // group size. With 150 entries and a page of 64, cRow 64 gives entries 64
                        // to 127 and cRow 128; cRow 128 gives the 22 entries 128 to 149 and cRow
                        // 150, after which further presses change nothing.
                        endRow = cRow + groupSize;
                        if (endRow > videoCount) {
                            copySize = videoCount - cRow; // just show end of range
                            endRow = videoCount;
                        } else {
                            copySize = groupSize;
                        } //endelse

                        sItems = new ArrayList<>();
                        for (int i = 0; i < copySize; i++) {
                            // As in page up, the new page holds copies of the entries.
                            DisplayEntry mediaEntry = videoItems.get(cRow + i);
                            if ((cRow + i) >= (videoCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        }
                        // cRow becomes the end of the new page, which page up and mergeRowStates
                        // read as the page end.
                        cRow = endRow;

                    } // endif more than pageSize entries
                    groupIndex = 0;

                } else if (curGroupName.equals(groupName2)) {
                    // The audio, image and ebook branches repeat these steps on their own lists
                    // and counts.
                    if (audioCount > groupSize && cRow < audioCount) {

                        mergeRowStates(1, cRow, sItems);

                        endRow = cRow + groupSize;
                        if (endRow > audioCount) {
                            copySize = audioCount - cRow; // just show end of range
                            endRow = audioCount;
                        } else {
                            copySize = groupSize;
                        } //endelse

                        sItems = new ArrayList<>();
                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = audioItems.get(cRow + i);
                            if ((cRow + i) >= (audioCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        }
                        cRow = endRow;

                    } // endif more than groupSize entries
                    groupIndex = 1;

                } else if (curGroupName.equals(groupName3)) {
                    if (imageCount > groupSize && cRow < imageCount) {

                        mergeRowStates(2, cRow, sItems);

                        endRow = cRow + groupSize;
                        if (endRow > imageCount) {
                            copySize = imageCount - cRow; // just show end of range
                            endRow = imageCount;
                        } else {
                            copySize = groupSize;
                        } //endelse

                        sItems = new ArrayList<>();
                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = imageItems.get(cRow + i);
                            if ((cRow + i) >= (imageCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        }
                        cRow = endRow;

                    } // endif more than pageSize entries
                    groupIndex = 2;

                } else if (curGroupName.equals(groupName4)) {
                    if (ebookCount > groupSize && cRow < ebookCount) {

                        mergeRowStates(3, cRow, sItems);

                        endRow = cRow + groupSize;
                        if (endRow > ebookCount) {
                            copySize = ebookCount - cRow; // just show end of list
                            endRow = ebookCount;
                        } else {
                            copySize = groupSize;
                        } //endelse

                        sItems = new ArrayList<>();
                        for (int i = 0; i < copySize; i++) {
                            DisplayEntry mediaEntry = ebookItems.get(cRow + i);
                            if ((cRow + i) >= (ebookCount - 1)) {
                                i = groupSize; // force exit loop
                            } //endif

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            sItems.add(dlEntry);
                        }
                        cRow = endRow;

                    } // endif more than pageSize entries
                    groupIndex = 3;

                } else {
                    groupIndex = 0;
                } //endelse

                visibleItems = sItems;
                currentGroup = curGroupName;
                currentGroupIndex = groupIndex;
                currentRow = cRow;
                currentGroupCount = cCount;
                pageSize = groupSize;
                populateRows(visibleItems);

            } //endOnClick

        });

        // These resets run before the load result is handled, so whatever showGroup sets when the
        // result arrives is not overwritten by them.
        currentGroupIndex = 0;
        currentRow = 0;

        // The layouts are invalidated once all views and listeners are in place.
        saveBarLayout.invalidate();
        pagerLayout.invalidate();
        buttonLayout.invalidate();
        statusLayout.invalidate();
    }    // End of onCreate

    /**
     * Maps a group name string to its integer index (used as spinner position).
     *
     * @param groupName one of {@code groupName1} … {@code groupName4}
     * @return 0 ({@code groupName1}), 1 ({@code groupName2}), 2 ({@code groupName3}),
     * or 3 (all others)
     */
    public static int groupIndexOf(String groupName) {
        // groupName must not be null, since equals is called on it.
        return groupName.equals(groupName1) ? 0
                : groupName.equals(groupName2) ? 1
                : groupName.equals(groupName3) ? 2
                : 3;
    }

    /**
     * Copies the selection and access-level state of the shown rows back into
     * the full list of the given group.
     *
     * @param groupIdx     group index (0 = video, 1 = audio, 2 = image, 3 = ebook)
     * @param startLine    end line of the shown page in the full list
     * @param currentItems the rows currently shown in the table
     */
    public static void mergeRowStates(
            int groupIdx, int startLine,
            ArrayList<DisplayEntry> currentItems) {
        // The page's first index in the full list is worked out from the page end and the number
        // of rows shown; each shown row's priority and enabled state are then copied to that index
        // and on.
        int startIndex = 0;
        // The group is chosen by the name stored at groupIdx in groupNameList; this local hides
        // the static currentGroup, which is left unchanged.
        String currentGroup = groupNameList.get(groupIdx);

        if (currentGroup.equals(groupName1)) {
            // A group that fits one page always starts at 0; then the shown list may be the full
            // list itself, and the copy below writes each entry onto itself.
            if (pageSize >= videoItems.size()) {
                startIndex = 0;
            } else {
                // A page end past the list is clipped to the list size.
                if (startLine > videoItems.size()) {
                    startLine = videoItems.size();
                } // endif
                if (startLine > 0) {
                    // The start is the page end minus the rows shown, for example 150 minus 22
                    // gives 128. A start above pageSize is rounded down to a multiple of pageSize:
                    // a page end of 100 with 30 rows shown gives 70, rounded to 64. A start equal
                    // to pageSize is kept.
                    startIndex = startLine - currentItems.size();
                    if (startIndex < 0) {
                        startIndex = 0;
                    } else if (startIndex > pageSize) {
                        if ((startIndex / pageSize) >= 1)
                            startIndex = (startIndex / pageSize) * pageSize;
                        else startIndex = 0;
                    }
                } // endif
            }
            // Rows are copied from startIndex onward, so a start of 128 with 22 rows writes
            // entries 128 to 149; the loop stops once it has written the entry at the group's last
            // index.
            for (int i = 0; i < currentItems.size(); i++) {
                DisplayEntry menuEntry = currentItems.get(i);
                int priority = menuEntry.priority;
                videoItems.get(startIndex + i).priority = priority;
                if (menuEntry.enabled) {
                    videoItems.get(startIndex + i).enabled = true;
                } else {
                    videoItems.get(startIndex + i).enabled = false;
                } //endif
                if ((startIndex + i) >= (videoCount - 1)) {
                    i = pageSize; // force exit loop
                } //endif

            } //endfor
        } else if (currentGroup.equals(groupName2)) {
            // The audio, image and ebook branches compute the start and copy the rows the same
            // way.
            if (pageSize >= audioItems.size()) {
                startIndex = 0;
            } else {
                if (startLine > audioItems.size()) {
                    startLine = audioItems.size();
                } // endif
                if (startLine > 0) {
                    startIndex = startLine - currentItems.size();
                    if (startIndex < 0) {
                        startIndex = 0;
                    } else if (startIndex > pageSize) {
                        if ((startIndex / pageSize) >= 1)
                            startIndex = (startIndex / pageSize) * pageSize;
                        else startIndex = 0;
                    }
                } // endif
            }
            for (int i = 0; i < currentItems.size(); i++) {
                DisplayEntry menuEntry = currentItems.get(i);
                int priority = menuEntry.priority;
                audioItems.get(startIndex + i).priority = priority;
                if (menuEntry.enabled) {
                    audioItems.get(startIndex + i).enabled = true;
                } else {
                    audioItems.get(startIndex + i).enabled = false;
                } //endif
                if ((startIndex + i) >= (audioCount - 1)) {
                    i = pageSize; // force exit loop
                } //endif

            } //endfor
        } else if (currentGroup.equals(groupName3)) {
            if (pageSize >= imageItems.size()) {
                startIndex = 0;
            } else {
                if (startLine > imageItems.size()) {
                    startLine = imageItems.size();
                } // endif
                if (startLine > 0) {
                    startIndex = startLine - currentItems.size();
                    if (startIndex < 0) {
                        startIndex = 0;
                    } else if (startIndex > pageSize) {
                        if ((startIndex / pageSize) >= 1)
                            startIndex = (startIndex / pageSize) * pageSize;
                        else startIndex = 0;
                    }
                } // endif
            }
            for (int i = 0; i < currentItems.size(); i++) {
                DisplayEntry menuEntry = currentItems.get(i);
                int priority = menuEntry.priority;
                imageItems.get(startIndex + i).priority = priority;
                if (menuEntry.enabled) {
                    imageItems.get(startIndex + i).enabled = true;
                } else {
                    imageItems.get(startIndex + i).enabled = false;
                } //endif
                if ((startIndex + i) >= (imageCount - 1)) {
                    i = pageSize; // force exit loop
                } //endif

            } //endfor
        } else if (currentGroup.equals(groupName4)) {
            if (pageSize >= ebookItems.size()) {
                startIndex = 0;
            } else {
                if (startLine > ebookItems.size()) {
                    startLine = ebookItems.size();
                } // endif
                if (startLine > 0) {
                    startIndex = startLine - currentItems.size();
                    if (startIndex < 0) {
                        startIndex = 0;
                    } else if (startIndex > pageSize) {
                        if ((startIndex / pageSize) >= 1)
                            startIndex = (startIndex / pageSize) * pageSize;
                        else startIndex = 0;
                    }
                } // endif
            }
            for (int i = 0; i < currentItems.size(); i++) {
                DisplayEntry menuEntry = currentItems.get(i);
                int priority = menuEntry.priority;
                ebookItems.get(startIndex + i).priority = priority;
                if (menuEntry.enabled) {
                    ebookItems.get(startIndex + i).enabled = true;
                } else {
                    ebookItems.get(startIndex + i).enabled = false;
                } //endif
                if ((startIndex + i) >= (ebookCount - 1)) {
                    i = pageSize; // force exit loop
                } //endif

            } //endfor
        } //endelse
    } // end of mergeRowStates

    /**
     * Builds checkbox + spinner rows for every entry in {@code items} and
     * renders them inside {@code configTable}.
     *
     * @param items list of {@link DisplayEntry} records to display, or
     *              {@code null}/empty to clear the table
     */
    public final void populateRows(ArrayList<DisplayEntry> items) {
        int numEntries = 0;

        // A null list builds no rows but keeps the previous currentRows, which the row spinner
        // listeners still index.
        if (items != null) {
            // currentRows is the same list object as items, so a row spinner writes its level
            // straight into it; when items is one of the full lists, that is the full list.
            currentRows = items;
            numEntries = items.size();
        } // endif

        // The arrays are replaced with ones exactly as long as the list, so index i refers to row
        // i of this rendering.
        rows = new TableRow[numEntries];
        rowChecks = new CheckBox[numEntries];
        rowSpinners = new Spinner[numEntries];
        rowNameViews = new TextView[numEntries];

        // The table is emptied before the new rows are added, so rows from two renderings never
        // mix.
        configTable.removeAllViews();
        // selectedCount is counted again below from the entries that get a row.
        selectedCount = 0;
        String display = null;
        boolean exception = false;

        if (numEntries > 0) {
            for (int i = 0; i < currentRows.size(); i++) {

                try {
                    // Each entry gets a fresh row inflated from config_row; if inflation throws or
                    // yields null, the error is logged and the entry gets no row, so the table can
                    // hold fewer rows than the list.
                    rows[i] = (TableRow) LayoutInflater.from(appContext).inflate(R.layout.config_row, null);
                    if (rows[i] != null) {
                        rowNameViews[i] = (TextView) rows[i].findViewById(R.id.config_FileName);
                        rowSpinners[i] = (Spinner) rows[i].findViewById(R.id.config_spinAccessLvl);
                        rowChecks[i] = (CheckBox) rows[i].findViewById(R.id.config_file_selected);
                        exception = false;
                    } else {
                        exception = true;
                    }

                } catch (Exception e) {
                    EffectUtils.logException("ShowContentTable create row exception ", e, "eXport-it-ConfigPage2");
                    exception = true;
                }

                if (exception == false) {

                    if (rows[i] != null) {
                        // A row is only filled and added when it has all three views.
                        if ((rowNameViews[i] != null) && (rowChecks[i] != null) && (rowSpinners[i] != null)) {
                            // The name column shows the entry's category field.
                            display = currentRows.get(i).category;
                            rowNameViews[i].setText(display);
                            boolean selected = currentRows.get(i).enabled;
                            rowChecks[i].setChecked(selected);

                            // This selection is made before the row spinner has its adapter; the
                            // one after setAdapter below decides what the spinner shows.
                            rowSpinners[i].setSelection(currentRows.get(i).priority);

                            switch (fontSizeLevel) {
                                case 1:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                                    break;

                                case 3:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    break;

                                case 4:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    break;

                                case 5:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    break;

                                case 6:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    break;

                                case 7:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    break;

                                case 8:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                    break;

                                default:
                                    rowNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                    break;
                            } //end switch

                            // mark row number with check/spinner/name ids
                            rowNameViews[i].setId(i);
                            // Each of the three views in row i gets the id i; the row spinner
                            // listener reads that id back to find the entry in currentRows.
                            rowChecks[i].setId(i);
                            rowSpinners[i].setId(i);

                            // The check state is set again, still before the row's check listener
                            // is registered below, so filling the row fires no check listener.
                            rowChecks[i].setChecked(currentRows.get(i).enabled);
                            if (currentRows.get(i).enabled) {
                                selectedCount++;
                            } //end

                            // light green for the focused row, light blue otherwise
                            if (rows[i].hasFocus()) {
                                rows[i].setBackgroundColor(Color.parseColor("#e0ffe0"));
                            } else {
                                rows[i].setBackgroundColor(Color.parseColor("#e0e0ff"));
                            }

                            // prepare spinner for use
                            GroupAdapter dataAdapter = new GroupAdapter(appContext, R.layout.spinner_layout_m2, accessLevels);
                            // Row spinners use GroupAdapter over accessLevels, so position i is
                            // the label at i and the priority value i.
                            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m2);
                            rowSpinners[i].setAdapter(dataAdapter);
                            int index = -1;
                            DisplayEntry mediaEntry = currentRows.get(i);
                            if (mediaEntry != null) {
                                index = mediaEntry.priority;
                                // A priority within the labels selects that position; a priority
                                // outside them shows position 0, but the entry's priority is not
                                // changed here.
                                if ((index >= 0) && (index < accessLevels.length)) {
                                    rowSpinners[i].setSelection(index);
                                } else {
                                    // a level outside the list shows as the first one
                                    if (accessLevels.length > 0)
                                        rowSpinners[i].setSelection(0);
                                } // endelse
                            } // endif

                            // The listener runs for any selection the spinner reports. A position
                            // within the labels becomes accessLevel, and the entry at the
                            // spinner's row id then takes accessLevel as its priority; currentRows
                            // is read when the event fires, not when the row was built.
                            rowSpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // the spinner id is the row number
                                    int spinnerId = ((Spinner) parent).getId();
                                    if (position >= 0) {
                                        if (position < accessLevels.length) {
                                            accessLevel = position;
                                        }
                                    }
                                    DisplayEntry menuEntry = currentRows.get(spinnerId);
                                    if (menuEntry != null) {
                                        menuEntry.priority = accessLevel;
                                    } // endif
                                } // end of onItemSelected(

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                } // end of onNothingSelected
                            });

                            rowSpinners[i].setOnFocusChangeListener(new FocusHighlightListener());

                            rowChecks[i].setOnCheckedChangeListener(new CheckedChangeHighlightListener());

                            rowNameViews[i].setOnClickListener(new CheckBoxToggleListener());

                            rowNameViews[i].setOnFocusChangeListener(new FocusCheckBoxListener());

                            rowChecks[i].setOnFocusChangeListener(new FocusBackgroundListener());

                            // Only rows that were fully built are added to the table, in list
                            // order.
                            configTable.addView(rows[i]);

                        } //endif views found

                    } //endif row created
                } // end if NO exception encountered
            } //endfor

            // The table's focus listener is set only when there were entries to draw.
            configTable.setOnFocusChangeListener(new FocusRefocusListener());

        } //endif there are entries to view (>0)

        // The table is made visible even when it holds no rows, which undoes the hiding done for
        // an empty group by the select-all box.
        configTable.invalidate();
        configTable.requestLayout();
        configTable.setFocusable(true);
        configTable.setVisibility(View.VISIBLE);

        fillerText.setVisibility(View.VISIBLE);

    } // end of populateRows

    /**
     * Shows the first page of the given media group.
     *
     * <p>If the group holds more items than {@code pageSize} only the first
     * {@code pageSize} items are shown and the up/down buttons become visible.
     *
     * @param groupIndex group to display: 0 = video, 1 = audio, 2 = image, 3 = ebook
     */
    public final void showGroup(int groupIndex) {
        ArrayList<DisplayEntry> curList;
        // The page size is read once, so each case cuts its first page with the same value.
        int maxadd = pageSize;

        switch (groupIndex) {
            case 0: // video group
                if (videoCount >= 0) {
                    currentGroup = groupName1;

                    // A group longer than one page shows copies of its first pageSize entries,
                    // with the page buttons visible. With 150 entries and a page of 64, entries 0
                    // to 63 are shown, currentRow is 64 and currentGroupCount 150.
                    if (videoCount > maxadd) {
                        pageLength = maxadd;
                        curList = new ArrayList<DisplayEntry>();
                        for (int i = 0; i < pageLength; i++) {
                            DisplayEntry mediaEntry = videoItems.get(i);

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            curList.add(dlEntry);
                        } // endfor

                        // need paging buttons
                        pageUpButton.setVisibility(View.VISIBLE);
                        pageDownButton.setVisibility(View.VISIBLE);

                        visibleItems = curList;
                        currentGroupIndex = 0;
                        currentRow = pageLength;
                        currentGroupCount = videoCount;

                    } else {
                        // A group that fits one page is shown as the full list itself, so row
                        // edits land in it directly. currentRow, currentGroupCount and
                        // currentGroupIndex keep their earlier values here; mergeRowStates starts
                        // a fitting group at 0 without reading them.
                        pageUpButton.setVisibility(View.GONE);
                        pageDownButton.setVisibility(View.GONE);
                        visibleItems = videoItems;
                    } //endelse

                } else {
                    visibleItems = videoItems;
                    currentGroup = groupName1;
                    pageUpButton.setVisibility(View.GONE);
                    pageDownButton.setVisibility(View.GONE);
                    currentRow = 0;
                    currentGroupCount = videoCount;
                    currentGroupIndex = 0;
                } //endelse

                populateRows(visibleItems);
                countText.setText(String.valueOf(videoCount));
                // The access spinner is set back to savedAccessIndex for the group now shown.
                accessSpinner.setSelection(savedAccessIndex);
                break;

            // The audio, image and ebook cases repeat the video steps with their own lists, counts
            // and names.
            case 1: // audio group
                if (audioCount >= 0) {
                    countText.setText(String.valueOf(audioCount));
                    currentGroup = groupName2;

                    if (audioCount <= maxadd) {
                        pageUpButton.setVisibility(View.GONE);
                        pageDownButton.setVisibility(View.GONE);
                        visibleItems = audioItems;
                    } else {
                        pageLength = maxadd;
                        curList = new ArrayList<DisplayEntry>();
                        for (int i = 0; i < pageLength; i++) {
                            DisplayEntry mediaEntry = audioItems.get(i);

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            curList.add(dlEntry);
                        } // endfor

                        pageUpButton.setVisibility(View.VISIBLE);
                        pageDownButton.setVisibility(View.VISIBLE);

                        visibleItems = curList;
                        currentGroupIndex = 1;
                        currentRow = pageLength;
                        currentGroupCount = audioCount;
                    } //endelse

                } else {
                    visibleItems = audioItems;
                    pageUpButton.setVisibility(View.GONE);
                    pageDownButton.setVisibility(View.GONE);
                    currentGroup = groupName2;
                    currentGroupIndex = 1;
                    currentRow = 0;
                    currentGroupCount = audioCount;
                } //endelse

                populateRows(visibleItems);
                countText.setText(String.valueOf(audioCount));
                accessSpinner.setSelection(savedAccessIndex);
                break;

            case 2: // image group
                if (imageCount >= 0) {
                    countText.setText(String.valueOf(imageCount));
                    currentGroup = groupName3;

                    if (imageCount <= maxadd) {
                        pageUpButton.setVisibility(View.GONE);
                        pageDownButton.setVisibility(View.GONE);
                        visibleItems = imageItems;
                    } else {
                        pageLength = maxadd;
                        curList = new ArrayList<DisplayEntry>();
                        for (int i = 0; i < pageLength; i++) {
                            DisplayEntry mediaEntry = imageItems.get(i);

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            curList.add(dlEntry);
                        } // endfor

                        pageUpButton.setVisibility(View.VISIBLE);
                        pageDownButton.setVisibility(View.VISIBLE);

                        visibleItems = curList;
                        currentGroupIndex = 2;
                        currentRow = pageLength;
                        currentGroupCount = imageCount;
                    } //endelse

                } else {
                    visibleItems = imageItems;
                    currentGroup = groupName3;
                    pageUpButton.setVisibility(View.GONE);
                    pageDownButton.setVisibility(View.GONE);
                    currentRow = 0;
                    currentGroupCount = imageCount;
                } //endelse

                populateRows(visibleItems);
                countText.setText(String.valueOf(imageCount));
                accessSpinner.setSelection(savedAccessIndex);
                break;

            case 3: // ebook group
                if (ebookCount >= 0) {
                    countText.setText(String.valueOf(ebookCount));
                    currentGroup = groupName4;

                    if (ebookCount <= maxadd) {
                        pageUpButton.setVisibility(View.GONE);
                        pageDownButton.setVisibility(View.GONE);
                        visibleItems = ebookItems;
                    } else {
                        pageLength = maxadd;
                        curList = new ArrayList<DisplayEntry>();
                        for (int i = 0; i < pageLength; i++) {
                            DisplayEntry mediaEntry = ebookItems.get(i);

                            DisplayEntry dlEntry = new DisplayEntry(
                                    mediaEntry.title,
                                    mediaEntry.category,
                                    mediaEntry.value,
                                    mediaEntry.description,
                                    mediaEntry.label,
                                    mediaEntry.priority,
                                    mediaEntry.enabled);

                            curList.add(dlEntry);
                        } // endfor

                        pageUpButton.setVisibility(View.VISIBLE);
                        pageDownButton.setVisibility(View.VISIBLE);

                        visibleItems = curList;
                        currentGroupIndex = 3;
                        currentRow = pageLength;
                        currentGroupCount = ebookCount;
                    } //endelse

                } else {
                    visibleItems = ebookItems;
                    currentGroup = groupName4;
                    pageUpButton.setVisibility(View.GONE);
                    pageDownButton.setVisibility(View.GONE);
                    currentGroupIndex = 3;
                    currentRow = 0;
                    currentGroupCount = ebookCount;
                } //endelse

                populateRows(visibleItems);
                countText.setText(String.valueOf(ebookCount));
                break;

            // An index outside 0 to 3 returns at once: nothing is shown and nothing is
            // invalidated.
            default:
                return;
        }//endswitch
        accessSpinner.invalidate();

        saveBarLayout.invalidate();
        pagerLayout.invalidate();
        buttonLayout.invalidate();
        statusLayout.invalidate();

    }

    /**
     * Menu list adapter: one row with text and icon for each {@link ActionItem}.
     */
    public final class MenuAdapter extends ArrayAdapter {
        /**
         * The adapter keeps its own copy of the list passed in, and getView reads entries only
         * from that copy.
         */
        public Context context = null;
        public final ArrayList<ActionItem> items;

        public MenuAdapter(Context context, ArrayList list) {
            super(context, R.layout.menu_child, list);
            this.context = context;
            items = new ArrayList<>();
            items.addAll(list);
        }

        @Override
        public final void add(Object object) {
            ActionItem item = (ActionItem) object;
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View rowView = null;
            if (context != null) {
                rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.menu_child, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.text = (TextView) rowView.findViewById(R.id.menu_item_txt);
            holder.image = (ImageView) rowView.findViewById(R.id.menu_item_img);
            if (holder.text != null) {
                float textSize;
                // Menu text runs 4 sp larger than the other texts: 2 times the level plus 10 sp
                // for levels 1 to 8, so 3 gives 16, and 14 sp for any other value.
                switch (fontSizeLevel) {
                    case 1:
                        textSize = 12;
                        break;
                    case 3:
                        textSize = 16;
                        break;
                    case 4:
                        textSize = 18;
                        break;
                    case 5:
                        textSize = 20;
                        break;
                    case 6:
                        textSize = 22;
                        break;
                    case 7:
                        textSize = 24;
                        break;
                    case 8:
                        textSize = 26;
                        break;
                    default:
                        textSize = 14;
                        break;
                } //end switch
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.text.setGravity(Gravity.LEFT);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.END;
            // The holder is stored on the row as its tag.
            rowView.setTag(holder);
            if (items != null) {
                // A position past the copied list leaves the row's text and image as inflated; a
                // null item shows the text empty.
                if (items.size() > position) {
                    ActionItem item = items.get(position);
                    if (item != null) {
                        if (holder.text != null) {
                            holder.text.setText(item.label);
                        }
                        if (holder.image != null) {
                            holder.image.setImageResource(item.id);
                        }
                    } else {
                        if (holder.text != null) {
                            holder.text.setText("empty");
                        }
                    }
                }
            } else {
                Log.v("eXport-it-ConfigPage2", "MenuItemListAdapter holder is NULL!!! ");
            }
            return rowView;
        }

        public final class ViewHolder {
            public TextView text;
            public ImageView image;
        }
    } // End of MenuAdapter

    /**
     * Receives the results of the background database tasks.
     *
     * <ul>
     *   <li>4501 / 4510: data loaded, show the first non-empty group.</li>
     *   <li>4519: configuration saved, report counts and close the dialog.</li>
     * </ul>
     */
    public final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Codes 3515 and 3516 are accepted and ignored.
                case 3515:
                case 3516:
                    break;

                case 4501:
                case 4510: // database load completed
                    // Shows the first non-empty group, and the image group when all are empty.
                    if (videoCount > 0) {
                        // For example, counts of 0 videos, 0 audio, 0 images and 7 ebooks show
                        // group 3, and 0 videos with 3 audio entries show group 1.
                        showGroup(0);
                    } else {
                        if (audioCount > 0) {
                            showGroup(1);
                        } else if (imageCount > 0 || ebookCount == 0) {
                            showGroup(2);
                        } else {
                            showGroup(3);
                        } // endelse
                    }
                    break;

                case 4519: // database save completed
                    // When a progress dialog is set, it is given a line for each group in turn,
                    // built from a label string and that group's list size.
                    if (progressDialog != null) {
                        progressDialog.setMessage(resources.getString(R.string.server_please_wait));

                        StringBuilder videoLine = new StringBuilder();
                        EffectUtils.appendResourceString(resources, R.string.homepage_h3a, videoLine, " ");
                        progressDialog.setMessage(videoLine.append(videoItems.size()).toString());
                        StringBuilder audioLine = new StringBuilder();
                        EffectUtils.appendResourceString(resources, R.string.homepage_h3b, audioLine, " ");
                        progressDialog.setMessage(audioLine.append(audioItems.size()).toString());
                        StringBuilder imageLine = new StringBuilder();
                        EffectUtils.appendResourceString(resources, R.string.homepage_h3c, imageLine, " ");
                        progressDialog.setMessage(imageLine.append(imageItems.size()).toString());
                        StringBuilder ebookLine = new StringBuilder();
                        EffectUtils.appendResourceString(resources, R.string.homepage_h3d, ebookLine, " ");
                        progressDialog.setMessage(ebookLine.append(ebookItems.size()).toString());
                    } //endif

                    // The saved toast also appears when SaveTask wrote nothing, since SaveTask
                    // posts 4519 without a database as well.
                    String bodyStrg = resources.getString(R.string.config_saved);
                    Toast.makeText(appContext, bodyStrg, Toast.LENGTH_SHORT).show();

                    // Code 9506 goes to the reply messenger after the toast, the same way 9505 was
                    // sent from onCreate.
                    Message outgoing = Message.obtain(null, 9506, 0, 0, "OK");
                    if (replyMessenger != null) {
                        try {
                            replyMessenger.send(outgoing);
                        } catch (RemoteException e) {
                        }
                    }

                    // The progress dialog is closed and cleared before this dialog is dismissed,
                    // so the next 4519 finds none.
                    if (progressDialog != null) {
                        progressDialog.hide();
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // After a reported save the dialog closes itself here.
                    dismiss();

                    break;

                default:
                    break;

            } //end switch

        }   // end of handleMessage

    } // end of message handler class

    /**
     * Adapter for the access-level spinner.
     */
    public final class AccessLevelAdapter extends ArrayAdapter<String> {
        /**
         * Labels shown by position; the array passed to the constructor is kept as it is.
         */
        public String[] labels = new String[]{};
        private final Context context;

        public AccessLevelAdapter(Context context, String[] labels) {
            super(context, R.layout.spinner_layout_m3, labels);
            this.labels = labels;
            this.context = context;
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; otherwise a new one is inflated from spinner_layout_m3.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.spinner_layout_m3, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text1);
            if (tv != null) {
                tv.setText(labels[position]);
                tv.setTextColor(Color.BLACK);
                // The label's parent is cast to LinearLayout, so spinner_layout_m3 must have a
                // LinearLayout as the parent of text1.
                LinearLayout parentLayout = (LinearLayout) tv.getParent();
                if (parentLayout != null)
                    parentLayout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                int mDrawable = R.drawable.selector_spinner3;
                tv.setBackgroundResource(mDrawable);

                // set font size
                switch (fontSizeLevel) {
                    case 1:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 4:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 5:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 7:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 8:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    default:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                } //end switch
            }

            // This color replaces the black set above, so dropdown labels show in green.
            tv.setTextColor(Color.rgb(15, 130, 15));
            return convertView;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.spinner_layout_m3, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text1);
            if (tv != null) {
                tv.setText(labels[position]);

                // set font size
                switch (fontSizeLevel) {
                    case 1:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 4:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 5:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 7:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 8:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    default:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                } //end switch
                // The closed access spinner shows its label in purple.
                tv.setTextColor(Color.rgb(120, 3, 200));
            }
            return convertView;
        }
    }    // End of AccessLevelAdapter

    /**
     * Adapter for the group spinner and the per-row access-level spinners.
     */
    public final class GroupAdapter extends ArrayAdapter<String> {
        private final Context context;
        public String[] labels = new String[]{};

        /**
         * The layout id given to the constructor only reaches the base adapter; getView and
         * getDropDownView below always inflate spinner_layout_m3.
         */
        public GroupAdapter(Context context, int textViewResourceId, String[] labels) {
            super(context, textViewResourceId, labels);
            this.labels = labels;
            this.context = context;
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.spinner_layout_m3, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text1);
            if (tv != null) {
                tv.setText(labels[position]);
                tv.setTextColor(Color.BLACK);
                LinearLayout parentLayout = (LinearLayout) tv.getParent();
                if (parentLayout != null)
                    parentLayout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                int mDrawable = R.drawable.selector_spinner3;
                tv.setBackgroundResource(mDrawable);

                // set font size
                switch (fontSizeLevel) {
                    case 1:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 4:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 5:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 7:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 8:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    default:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                } //end switch
            }

            // As in AccessLevelAdapter, the green set here replaces the black set above.
            tv.setTextColor(Color.rgb(15, 130, 15));
            return convertView;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.spinner_layout_m3, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text1);
            if (tv != null) {
                tv.setText(labels[position]);

                // set font size
                switch (fontSizeLevel) {
                    case 1:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        break;
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 4:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 5:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 7:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        break;
                    case 8:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        break;
                    default:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                } //end switch
            }
            // The closed group and row spinners use a slightly different purple from the access
            // spinner.
            tv.setTextColor(Color.rgb(131, 3, 215));
            return convertView;
        }
    }

    /**
     * Task that reads all media rows ({@code video}, {@code audio},
     * {@code image} and {@code ebook} tables) from the local SQLite database
     * into the corresponding {@code *Items} lists.  On completion it clears
     * {@code isLoading} and notifies the UI via {@link #uiMessenger}.
     */
    public final class LoadTask extends CancellableResultTask<String> {
        @Override
        public final void doInBackground(Object[] params) {
            // The database is taken from AppSettings and opened if needed, as in onCreate; here it
            // is also dropped when it is closed, locked by this thread or inside a transaction.
            dbHelper = AppSettings.dbHelper;
            database = AppSettings.database;

            if (dbHelper != null) {
                if (database == null) {
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.enableWriteAheadLogging();
                        AppSettings.setDatabase(database);

                    } catch (SQLiteException sqle) {
                        database = null;
                        databaseReady = false;
                    }
                }

                if (database != null) {
                    if (database.isOpen() && !database.isDbLockedByCurrentThread() && !database.inTransaction()) {
                        databaseReady = true;
                    } else {
                        database = null;
                    } // endelse
                }
            } else {
                database = null;
            }

            // Without a usable database the four lists are not replaced, so they keep what they
            // held before and the counts below are taken from them.
            if (database != null) {
                // loadFailed is cleared at the start of each load and set again by any table read
                // that throws.
                loadFailed = false;

                // get entries from video table
                videoItems = new ArrayList<DisplayEntry>();
                // Each table is read whole with SELECT * and its columns are found by name;
                // getColumnIndex returns -1 for a missing column, and that field then keeps its
                // last value.
                Cursor localCursor = null;
                try {
                    localCursor = database.rawQuery("SELECT * FROM video", null);
                    if (localCursor.moveToFirst()) {
                        do {
                            int keyIndex = localCursor.getColumnIndex("video_id");
                            if (keyIndex >= 0) {
                                itemId = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_title");
                            if (keyIndex >= 0) {
                                itemTitle = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_path");
                            if (keyIndex >= 0) {
                                itemPath = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_url");
                            if (keyIndex >= 0) {
                                itemUrl = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_duration");
                            if (keyIndex >= 0) {
                                itemDuration = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_category");
                            if (keyIndex >= 0) {
                                itemCategory = localCursor.getInt(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("video_selected");
                            // Any positive selected value counts as selected; 0, a negative value
                            // or a missing column count as not selected.
                            if (keyIndex >= 0 && localCursor.getInt(keyIndex) > 0)
                                itemSelected = true;
                            else itemSelected = false;

                            // Each row becomes a new entry built from the fields just read, added
                            // in cursor order.
                            DisplayEntry fileEntry = new DisplayEntry(itemId, itemTitle, itemPath,
                                    itemUrl, itemDuration, itemCategory, itemSelected);
                            videoItems.add(fileEntry);

                        } while (localCursor.moveToNext());
                    }
                } catch (Exception SQLiteEx) {
                    // Any exception ends this table's read and sets loadFailed; the rows added so
                    // far stay in the list and the next table is still read.
                    loadFailed = true;
                } finally {
                    try {
                        // close is wrapped because localCursor is still null when rawQuery throws.
                        // A read that fails halfway keeps the rows added before the failure,
                        // and sets loadFailed.
                        localCursor.close();
                    } catch (Exception SQLiteEx) {
                    }
                } // end finally

                // get entries from audio table
                audioItems = new ArrayList<DisplayEntry>();
                // The audio, image and ebook reads repeat the video steps with their own table and
                // column prefixes, each starting from a new list.
                localCursor = null;
                try {
                    localCursor = database.rawQuery("SELECT * FROM audio", null);
                    if (localCursor.moveToFirst()) {
                        do {
                            int keyIndex = localCursor.getColumnIndex("audio_id");
                            if (keyIndex >= 0) {
                                itemId = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_title");
                            if (keyIndex >= 0) {
                                itemTitle = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_path");
                            if (keyIndex >= 0) {
                                itemPath = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_url");
                            if (keyIndex >= 0) {
                                itemUrl = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_duration");
                            if (keyIndex >= 0) {
                                itemDuration = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_category");
                            if (keyIndex >= 0) {
                                itemCategory = localCursor.getInt(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("audio_selected");
                            if (keyIndex >= 0 && localCursor.getInt(keyIndex) > 0)
                                itemSelected = true;
                            else itemSelected = false;

                            DisplayEntry fileEntry = new DisplayEntry(itemId, itemTitle, itemPath,
                                    itemUrl, itemDuration, itemCategory, itemSelected);
                            audioItems.add(fileEntry);

                        } while (localCursor.moveToNext());
                    }
                } catch (Exception SQLiteEx) {
                    loadFailed = true;
                } finally {
                    try {
                        localCursor.close();
                    } catch (Exception SQLiteEx) {
                    }
                } // end finally

                // get entries from image table
                imageItems = new ArrayList<DisplayEntry>();
                localCursor = null;
                try {
                    localCursor = database.rawQuery("SELECT * FROM image", null);
                    if (localCursor.moveToFirst()) {
                        do {
                            int keyIndex = localCursor.getColumnIndex("image_id");
                            if (keyIndex >= 0) {
                                itemId = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_title");
                            if (keyIndex >= 0) {
                                itemTitle = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_path");
                            if (keyIndex >= 0) {
                                itemPath = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_url");
                            if (keyIndex >= 0) {
                                itemUrl = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_duration");
                            if (keyIndex >= 0) {
                                itemDuration = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_category");
                            if (keyIndex >= 0) {
                                itemCategory = localCursor.getInt(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("image_selected");
                            if (keyIndex >= 0 && localCursor.getInt(keyIndex) > 0)
                                itemSelected = true;
                            else itemSelected = false;

                            DisplayEntry fileEntry = new DisplayEntry(itemId, itemTitle, itemPath,
                                    itemUrl, itemDuration, itemCategory, itemSelected);
                            imageItems.add(fileEntry);

                        } while (localCursor.moveToNext());
                    }
                } catch (Exception SQLiteEx) {
                    loadFailed = true;
                } finally {
                    try {
                        localCursor.close();
                    } catch (Exception SQLiteEx) {
                    }
                } // end finally

                // get entries from ebook table
                ebookItems = new ArrayList<DisplayEntry>();
                localCursor = null;
                try {
                    localCursor = database.rawQuery("SELECT * FROM ebook", null);
                    if (localCursor.moveToFirst()) {
                        do {
                            int keyIndex = localCursor.getColumnIndex("ebook_id");
                            if (keyIndex >= 0) {
                                itemId = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_title");
                            if (keyIndex >= 0) {
                                itemTitle = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_path");
                            if (keyIndex >= 0) {
                                itemPath = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_url");
                            if (keyIndex >= 0) {
                                itemUrl = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_duration");
                            if (keyIndex >= 0) {
                                itemDuration = localCursor.getString(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_category");
                            if (keyIndex >= 0) {
                                itemCategory = localCursor.getInt(keyIndex);
                            }
                            keyIndex = localCursor.getColumnIndex("ebook_selected");
                            if (keyIndex >= 0 && localCursor.getInt(keyIndex) > 0)
                                itemSelected = true;
                            else itemSelected = false;

                            DisplayEntry fileEntry = new DisplayEntry(itemId, itemTitle, itemPath,
                                    itemUrl, itemDuration, itemCategory, itemSelected);
                            ebookItems.add(fileEntry);

                        } while (localCursor.moveToNext());
                    }
                } catch (Exception SQLiteEx) {
                    loadFailed = true;
                } finally {
                    try {
                        localCursor.close();
                    } catch (Exception SQLiteEx) {
                    }
                } // end finally

            } //endif

            // Set the entry counts to number in each group List
            videoCount = videoItems.size();
            audioCount = audioItems.size();
            imageCount = imageItems.size();
            ebookCount = ebookItems.size();
            // isLoading is cleared before the message is sent, so a dialog created from now on may
            // start its own load.
            isLoading = false;

            // Code 4510 goes to MessageHandler on the thread that built this dialog, which then
            // shows a group; a failed send is ignored and then no group is shown.
            Message outgoing = Message.obtain(null, 4510, 0, 0, "OK");
            if (uiMessenger != null) {
                try {
                    uiMessenger.send(outgoing);
                } catch (RemoteException e) {
                }
            }

        }

    } // end of LoadTask inner class

    /**
     * Task that writes the in-memory item lists back to the local SQLite
     * database: stores the group-enable (G1–G4Selected) settings, deletes all
     * rows in each media table, then re-inserts the current entries.  On
     * completion notifies the UI via {@link #uiMessenger}.
     */
    public final class SaveTask extends CancellableResultTask<String> {

        @Override
        public final void doInBackground(Object[] params) {
            // isSaving is set first, so Back is refused for the whole save.
            isSaving = true;

            // The database is taken or opened the same way as in LoadTask.
            dbHelper = AppSettings.dbHelper;
            database = AppSettings.database;

            AppSettings.useSecureDatabase();
            AppSettings.useSqlCipher();

            if (dbHelper != null) {
                if (database == null) {
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.enableWriteAheadLogging();
                        AppSettings.setDatabase(database);

                    } catch (SQLiteException sqle) {
                        database = null;
                        databaseReady = false;
                    }
                }

                if (database != null) {
                    if (database.isOpen() && !database.isDbLockedByCurrentThread() && !database.inTransaction()) {
                        databaseReady = true;
                    } else {
                        database = null;
                    } // endelse
                }
            } else {
                database = null;
            }

            if (database != null) {

                // The four group flags are written in their own transaction; endTransaction in the
                // finally block commits them once setTransactionSuccessful was reached and rolls
                // them back when putValue threw, in which case the exception leaves
                // doInBackground.
                try {
                    database.beginTransaction();
                    // group states
                    if (groupOneSelected)
                        ConfigDatabase.putValue(database, "G1Selected", Integer.toString(1));
                    else ConfigDatabase.putValue(database, "G1Selected", Integer.toString(0));

                    if (groupTwoSelected)
                        ConfigDatabase.putValue(database, "G2Selected", Integer.toString(1));
                    else ConfigDatabase.putValue(database, "G2Selected", Integer.toString(0));

                    if (groupThreeSelected)
                        ConfigDatabase.putValue(database, "G3Selected", Integer.toString(1));
                    else ConfigDatabase.putValue(database, "G3Selected", Integer.toString(0));

                    if (groupFourSelected)
                        ConfigDatabase.putValue(database, "G4Selected", Integer.toString(1));
                    else ConfigDatabase.putValue(database, "G4Selected", Integer.toString(0));

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                } // end transaction

                // Lists that were not read whole would replace the stored rows with a part of them
                if (!loadFailed) {
                    try {
                        // The four tables are emptied and refilled in one transaction, so they commit
                        // together or not at all.
                        database.beginTransaction();
                        // clear old versions of the tables to avoid duplicates
                        database.delete("video", null, null);
                        database.delete("audio", null, null);
                        database.delete("image", null, null);
                        database.delete("ebook", null, null);

                        // Each list is inserted in list order after the deletes, so the tables end
                        // up holding exactly the in-memory lists; an exception before
                        // setTransactionSuccessful rolls the deletes back as well.
                        for (int i = 0; i < videoItems.size(); i++) {
                            DisplayEntry mediaItem = videoItems.get(i);
                            ConfigDatabase.insertVideo(
                                    database,
                                    mediaItem);

                        } //endfor

                        for (int i = 0; i < audioItems.size(); i++) {
                            DisplayEntry mediaItem = audioItems.get(i);
                            ConfigDatabase.insertAudio(
                                    database,
                                    mediaItem);

                        } //endfor

                        for (int i = 0; i < imageItems.size(); i++) {
                            DisplayEntry mediaItem = imageItems.get(i);
                            ConfigDatabase.insertImage(
                                    database,
                                    mediaItem);

                        } //endfor

                        for (int i = 0; i < ebookItems.size(); i++) {
                            DisplayEntry mediaItem = ebookItems.get(i);
                            ConfigDatabase.insertEbook(
                                    database,
                                    mediaItem);

                        } //endfor

                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    } // end finally

                }
            } //endif

            isSaving = false; // done flag to allow close
            // Code 4519 is posted after the writes, and also when no database could be opened or
            // the tables were left alone because loadFailed was set; MessageHandler then reports
            // the save and closes the dialog.
            Message outgoing = Message.obtain(null, 4519, 0, 0, "OK");
            if (uiMessenger != null) {
                try {
                    uiMessenger.send(outgoing);
                } catch (RemoteException e) {
                }
            }

        }

    } // end SaveTask inner class

}  // End of ConfigDialog class.
