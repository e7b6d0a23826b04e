/*
 * Shows and saves server settings in a dialog: onCreate sizes the window, opens the shared SQLite
 * database and calls LoadSettingsTask directly, which reads the parms and image tables into fields
 * and publishes them to AppSettings, then binds the views to fields whose listeners write them
 * back. The save button runs collectSettings, which reads the views and starts SaveConfigTask;
 * that task writes the values in one transaction, copies them to AppSettings and sends 5441 or
 * 5442 to replyMessenger. ReplyHandler then shows a toast and forwards 9500 or 9501 to
 * serviceMessenger. Many settings are static fields shared with other code through static
 * accessors.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.lorvivan.exportitweb.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

// Configuration dialog: builds, sizes and binds the server settings views.
public final class ConnectionDialog extends Dialog {
	/**
	 * Copied from AppSettings.serviceMessenger in onCreate. The close button and ReplyHandler send
	 * their 9501 and 9500 messages through it, and skip the send while it is null.
	 */
	public static Messenger serviceMessenger;
	/**
	 * Holds the server port, not a buffer size. It is read from and written to the "port" row and
	 * shown in serverPortInput. collectSettings falls back to 8192 when that field is empty or not
	 * all digits.
	 */
	public static int bufferSize = 8192;
	/**
	 * Static, so a name loaded from the "servername" row stays visible to getServerName and
	 * getAppName after the dialog is gone.
	 */
	public static String serverName = "eXport-it";
	/**
	 * Loaded from the "publicDNSname" row. onCreate puts it first in dnsNames and shows it in
	 * externalDnsField, and that field's text watcher replaces it with any typed text longer than
	 * one character.
	 */
	public static String externalDnsName = "";
	/**
	 * Loaded from the "publishingDNSname" row and offered as a DNS suggestion when it is longer
	 * than one character.
	 */
	public static String headerText = "";
	/**
	 * Loaded from the "networkproviderDNSname" row and offered as the last DNS suggestion when it
	 * is longer than one character.
	 */
	public static String fullHeader = "";
	/**
	 * Rebuilt in each onCreate from the three DNS names above, in that order. Names of one
	 * character or less are left out, so the list holds zero to three entries.
	 */
	public static ArrayList<String> dnsNames = new ArrayList<String>();
	/**
	 * Loaded from the "MediaServerport" row. collectSettings sets it to 0 when
	 * mediaServerPortInput is empty or not all digits.
	 */
	public static int mediaServerPort = 49152;
	/**
	 * Loaded from the "TcpBufferSizeKb" row and chosen through tcpBufferSizeSpinner. The default
	 * 64 sits at position 4 of blockOptions.
	 */
	public static int blockSize = 64;
	/**
	 * Loaded from the "external_port" row and edited in serverPortAliasInput; an empty field saves
	 * as 0.
	 */
	public static int externalPort = 0;
	/**
	 * Loaded from the "HttpsPort" row and edited in httpsPortInput; an empty field saves as 0.
	 */
	public static int httpsPort = 0;
	/**
	 * Loaded from the "Https_external_port" row and edited in editHttpsPortAlias; an empty field
	 * saves as 0.
	 */
	public static int httpsExternalPort = 0;
	/**
	 * Holds the home page path. It is loaded from the "HomePage" row and set at save time from the
	 * item selected in compressionSpinner, which lists the .html and .htm paths in fileNames.
	 */
	public static String compressionMode = "";
	/**
	 * Replaced in onCreate by AppSettings.availableLanguages, whose size is read right after, so
	 * the shared list must be non-null by then.
	 */
	public static ArrayList<String> availableLanguages;
	public static String ownerGroup;
	public static String familyGroup;
	/**
	 * Holds the "SendSMS" row as a flag: a stored number above 0 loads as true, and SaveConfigTask
	 * writes it back as "1" or "0".
	 */
	public static boolean isRunning;
	/**
	 * Holds the "Sendemail" row as a flag, loaded and stored the same way as isRunning.
	 */
	public static boolean isPaused;
	/**
	 * Shared database handle. onCreate, LoadSettingsTask and SaveConfigTask take it from
	 * AppSettings.database and open a writable one through callback when it is null.
	 */
	public static SQLiteDatabase database;
	/**
	 * The database helper from AppSettings.dbHelper. onCreate builds a ConfigDatabase on the
	 * application context when none is shared yet and publishes it with AppSettings.setDbHelper.
	 */
	public static ConfigDatabase callback;
	/**
	 * Stores the "WifiAP" row, not a cancel state. wifiApCheck starts from it, and SaveConfigTask
	 * writes it as "1" or "0" and copies it to AppSettings.wifiApEnabled.
	 */
	public static boolean cancelled;
	/**
	 * Stores the "WifiSSID" row; it is shown and edited in wifiApSsidInput.
	 */
	public static String exportDir;
	/**
	 * Stores the "WifiKey" row; it is shown in wifiApKeyInput, set by setWifiKey and read by
	 * getBaseUrl.
	 */
	public static String baseUrl;
	/**
	 * Stores the "EnableMulticast" row and is published as AppSettings.enableMulticast.
	 */
	public static boolean debugMode;
	/**
	 * Stored under the "ImageDisplayDelay" row; group3Spinner offers the values in delayOptions.
	 */
	public static int imageDisplayDelay;
	/**
	 * Filled from the split install manager on API 21 and later; its codes decide which languages
	 * the language spinner lists.
	 */
	public static Set<String> localeSet;

	public TextView httpsPortInput;
	public TextView altLabel;
	public CheckBox exoPlayerCheck;
	public TextView editHttpsPortAlias;
	public TextView configText20;
	public Spinner compressionSpinner;
	public Spinner cssSpinner;
	public ArrayAdapter<String> dnsAdapter;
	public Spinner textSizeSpinner;
	public Spinner languageSpinner;
	public AutoCompleteTextView externalDnsField;
	public CheckBox selfSignedCheck;
	public Spinner tcpBufferSizeSpinner;
	public Spinner bufferNbSpinner;
	public Spinner group3Spinner;
	/**
	 * Filled from the default display in onCreate; only its pixel height and width are read.
	 */
	public DisplayMetrics displayMetrics;
	/**
	 * Created in onCreate. collectSettings hands the language to AppSettings only while this is
	 * non-null.
	 */
	public AppSettings adapter;
	public CheckBox ipv6Check;
	public CheckBox noExtAccessCheck;
	/**
	 * Holds the display width in pixels, from widthPixels, used to size the window.
	 */
	public int columnCount;
	public CheckBox clubCheck;
	/**
	 * Holds the display height in pixels, from heightPixels, used to size the window.
	 */
	public int bufferCount;
	public TextView ipv6Text;
	public TextView clubMessageInput;
	public Resources resources;
	public TextView clubWebUrlField;
	public TextView configTitle1;
	public TextView configText1;
	public TextView configText2;
	public TextView configText2b;
	public TextView configText2c;
	public Spinner clubImageSpinner;
	public TextView configText3;
	public TextView scanFsText;
	public Button closeButton;
	public TextView configText8;
	public Button saveButton;
	public TextView configText4;
	public CheckBox wifiApCheck;
	public CheckBox scanFsCheck;
	public TextView homePageText;
	public TextView wifiApSsidInput;
	public TextView configText7;
	public TextView wifiApKeyInput;
	public CheckBox homePageCheck;
	public TextView captionText;
	public TextView serverNameInput;
	public TextView buttonLabel;
	public TextView serverPortInput;
	public TextView ipv6Label;
	public ImageButton browseButton;
	public TextView maxLineInput;
	public TextView clubMessageLabel;
	public TextView serverPortAliasInput;
	public TextView clubTextMsgLabel;
	public TextView mediaServerPortInput;
	public TextView clubIconText;
	/**
	 * Labels of the filtered language list, one per entry of groups and in the same order, so a
	 * spinner position indexes both.
	 */
	public String[] choiceLabels;
	public TextView configText6;
	public TextView wifiApSsidLabel;
	/**
	 * Adapter of languageSpinner, built on choiceLabels when the list is filtered and on
	 * localeNames otherwise.
	 */
	public MediumSpinnerAdapter entryAdapter;
	public TextView configText6b;
	public TextView wifiApKeyLabel;
	/**
	 * Bound to the ConfigScanFS checkbox. It is loaded from AppSettings.scanFS and is
	 * TRUE when nothing was loaded.
	 */
	public Boolean scanFileSystems = Boolean.TRUE;
	/**
	 * Spinner labels whose position equals the level, so parsing the selected label in
	 * collectSettings gives back the same level.
	 */
	public final String[] textSizeLevels = { "0", "1", "2", "3", "4", "5", "6", "7", "8"};
	/**
	 * "1" and "2" are missing, so positions differ from the values: position 2 is 4 and position 3
	 * is 5. A stored delay of 1, 2 or more than 20 selects position 0.
	 */
	public final String[] delayOptions = { "0", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * Choices for blockSize. A value not listed, such as 100, leaves tcpBufferSizeSpinner at
	 * position 0, which shows 8.
	 */
	public final String[] blockOptions = { "8", "16", "32", "48", "64", "96", "128", "192", "256"};
	/**
	 * Values 1 to 20, so the spinner position is bufferNb - 1 for each listed value.
	 */
	public final String[] bufferNbOptions = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * languageIndex holds the chosen language's index into localeCodes, and languagePosition holds
	 * its position in the filtered list; both are reset in onCreate.
	 */
	public int languageIndex = 0;
	public int languagePosition = 0;
	/**
	 * Starts as the device locale's language. The "lang" row, the copy from AppSettings and the
	 * language spinner replace it, and SaveConfigTask stores it.
	 */
	public String currentLanguage = java.util.Locale.getDefault().getLanguage();
	/**
	 * Compared with currentLanguage in collectSettings; a difference sets compact, and this field
	 * then takes the new language.
	 */
	public String defaultLanguage = "en";
	/**
	 * True after a save that changed the language, and then the save button cancels the dialog.
	 */
	public boolean compact = false;
	/**
	 * Loaded from the "maxLine" row. Its field accepts 0 to 1000, and collectSettings raises
	 * anything below 5 to 5.
	 */
	public int maxLine = 100;
	public boolean defaultHomePage = true;
	/**
	 * Scratch index shared by the delay search and two spinner listeners; it carries no setting.
	 */
	public int retryCount = 0;
	/**
	 * Scratch counter used as a write index, a search result and a row tally. Each use in onCreate
	 * sets it to 0 first.
	 */
	public int delayCount = 0;
	/**
	 * Filled by FileListTask with the paths of .html and .htm files; onCreate copies it into the
	 * items of compressionSpinner.
	 */
	public final ArrayList<String> fileNames = new ArrayList<String>();
	/**
	 * Level from 0 to 8 for the font sizes; the default 3 gives 12 sp in the dialog's switches.
	 */
	public int textSize = 3;
	/**
	 * Number of style sheets found in the assets; below 2 the style sheet spinner is hidden.
	 */
	public int cssCount = 0;
	/**
	 * Asset names kept by the .css filter in onCreate; cssSpinner positions index this list.
	 */
	public final ArrayList<String> cssFiles = new ArrayList<String>();
	/**
	 * The array is final but its three entries are replaced in onCreate by group names from
	 * AppSettings.
	 */
	public final String[] accessLevels = { "owner", "family", "friends"};
	public final ArrayList<String> contacts = new ArrayList<String>();
	public int accessLevel;
	/**
	 * Set true in onCreate only when the database is open, not locked by this thread and not in a
	 * transaction; the load runs only then.
	 */
	public boolean canEdit;
	/**
	 * Holds the "noHttp" row flag; isPendingSend and isExternalAccess both read it.
	 */
	public boolean externalAccess;
	/**
	 * Asset name of the chosen style sheet, from the "CSSprofile" row or from cssSpinner.
	 */
	public String cssProfile = "";
	/**
	 * Holds the "selfSigned" row flag and is edited by selfSignedCheck.
	 */
	public boolean selfSigned;
	/**
	 * Holds the "NoExtAccess" row flag and is edited by noExtAccessCheck.
	 */
	public boolean noExtAccess;
	/**
	 * Holds the "BufferNb" row value and is chosen through bufferNbSpinner.
	 */
	public int bufferNb;
	/**
	 * Built with the dialog object. The no-argument Handler binds to the Looper of the thread that
	 * creates it, so replies run there. SaveConfigTask sends its result here, and onCreate shares
	 * it as AppSettings.navMessenger.
	 */
	public final Messenger replyMessenger = new Messenger(new ReplyHandler());
	/**
	 * Set true by collectSettings and false by ReplyHandler when a save result arrives. While it
	 * is true, the close button sends its message but does not cancel the dialog.
	 */
	public boolean closeOnSave;
	/**
	 * Holds the "IPv6" row flag and stays in step with ipv6Check.
	 */
	public boolean ipv6;
	/**
	 * Club message from the "ClubMessage" row. It is null until loaded, which setText shows as
	 * empty text.
	 */
	public String clubMessage2;
	/**
	 * Boxed so setClub and getClub can pass a Boolean; clubCheck and SaveConfigTask unbox it.
	 */
	public Boolean club = Boolean.FALSE;
	/**
	 * Name of the chosen club image, from the "ClubImageFile" row; collectSettings replaces it
	 * only when the spinner moved.
	 */
	public String clubImageFileName = "";
	/**
	 * A start value. Any value shorter than 5 characters is replaced by a placeholder before it is
	 * shown or published.
	 */
	public String clubWebUrl2 = "www.host.example";
	/**
	 * "none" followed by each club image's value, so image j sits at spinner position j + 1.
	 */
	public ArrayList<String> clubImageNames;
	/**
	 * One DisplayEntry per row of the image table; processSettings replaces it only when that
	 * table has rows.
	 */
	public ArrayList<DisplayEntry> clubImages = new ArrayList<DisplayEntry>();
	/**
	 * Spinner position that matches clubImageFileName. It keeps its last value when no name
	 * matches, 0 at first.
	 */
	public int clubIndex;
	/**
	 * The window's android.R.id.content view, returned by getContentView.
	 */
	public View contentView;
	/**
	 * Guards the synchronous settings load in onCreate.
	 */
	public boolean loadStarted;
	/**
	 * The two entries of the popup menu, rebuilt in onCreate and handed to MenuItemAdapter.
	 */
	public ArrayList<ActionItem> menuItems = new ArrayList<ActionItem>();
	/**
	 * The filtered languages, sorted by table index; collectSettings hands this list to
	 * AppSettings.languageItems.
	 */
	public ArrayList<LanguageItem> groups;
	public boolean filteredLanguages;
	/**
	 * Holds the "ExoPlayer" row flag; it is true until a row says otherwise.
	 */
	public boolean exoPlayerEnabled = true;
	/**
	 * Current text of externalDnsField, kept by its listeners before it is copied to
	 * externalDnsName.
	 */
	public String cachedText;
	/**
	 * The activity passed to the constructor, used for system services, resources, assets and
	 * adapters.
	 */
	public final Context context;

	// Scratch fields of the settings loader and its accessors
	public static int optionIndex;
	/**
	 * Gets the image_path column of the image row being read.
	 */
	public String fileTitle;
	/**
	 * Holds the text of each query just before processSettings runs it, so after the load it holds
	 * the most recent query.
	 */
	public String errorMessage;
	/**
	 * Gets the image_title column of the image row being read.
	 */
	public String sourcePath;
	public String exportName;
	/**
	 * Gets the image_url column of the image row being read.
	 */
	public String sheetName;
	/**
	 * Gets the image_duration column of the image row being read.
	 */
	public String dateFormat;
	/**
	 * True when the image_selected column of the current row is above 0.
	 */
	public boolean ready;
	public MenuItemAdapter  menuAdapter;
	/**
	 * Message the tasks build before sending it to replyMessenger.
	 */
	public Message pendingMessage;
	/**
	 * Gets the image_category column of the current image row, read as an int.
	 */
	public int rowCount = 0;
	public boolean skipped = false;
	public String outputPath = "";
	public String statusMessage = "";
	/**
	 * While true, onBackPressed and onStop skip their base behavior.
	 */
	public boolean closeBlocked = false;
	public String imageFileName = "";
	/**
	 * Column index of the image table; -1 when the table lacks the column, and then that column's
	 * scratch field keeps its earlier value.
	 */
	public int selectedIndex = -1;
	public String lastError = "";
	public String pendingText = "";

    /**
     * Parallel to localeNames by index, so look names up by position. The codes are Android
     * resource forms ("iw", "in", "ku-rIQ", "zh-rHK"). The names show other codes, such as "he"
     * and "id", so a code cannot be parsed back out of a name.
     */
    public final String[] localeCodes =
            {"af","ar","am","az","be","bg","bn","bs","ca","cs","da","de","el","en","es","et","fa","fi","fr","gu","ha","haw","iw","hi","hr","ht",
                    "hu","hy","in","ig","it","ja","jv","ka","kk","km","kn","ko","ku","ku-rIQ","ky","lo","lt","lv","mg","mi","mk","ml","mn","mr","ms",
                    "my","nb","ne","nl","ny","pa","pl","ps","pt","ro","ru","sd","si","sk","sl","sm","so","sq","sr","su","sv","sw","ta","te","tg",
                    "th","tl","tr","uk","ur","uz","vi","yo","zh","zh-rHK","zh-rTW","zu"};
    /**
     * Labels the language spinner shows; a filtered entry's label is looked up here by its table
     * index.
     */
    public final String[] localeNames =
            {"af - Afrikaans","ar - Arabic","am - Amharic","az - Azerbaijani","be - Belarusian","bg - Bulgarian","bn - Bengali","bs - Bosnian",
                    "ca - Catalan","cs - Czech","da - Danish","de - German","el - Greek","en - English ","es - Spanish","et - Estonian","fa - Persian",
                    "fi - Finnish","fr - French","gu - Gujarati","ha - Hausa","haw - Hawaiian","he - Hebrew","hi - Hindi","hr - Croatian","ht - Haitian Creole",
                    "hu - Hungarian","hy - Armenian","id - Indonesian","ig - Igbo","it - Italian","ja - Japanese","jv - Javanese","ka - Georgian",
                    "kk - Kazak","km - Khmer","kn -Kannada","ko - Korean","ku - Kurmanji","ku - Sorani","ky - Kyrgyz","lo - Lao","lt - Lithuanian",
                    "lv - Latvian","mg - Malagasy","mi - Maori","mk - Macedonian","ml - Malayalam","mn - Mongolian","mr - Marathi","ms - Malay",
                    "my - Burmese","nb - Norwegian","ne - Nepali","nl - Dutch","ny - Chichewa","pa - Punjabi","pl - Polish","ps - Pashto","pt - Portuguese",
                    "ro - Romanian","ru - Russian","sd - Sindhi","si - Sinhala","sk - Slovak","sl - Slovenian","sm - Samoan","so - Somali","sq - Albanian",
                    "sr - Serbian","su - Sundanese","sv - Swedish","sw - Swahili","ta - Tamil","te - Telugu","tg - Tajik","th - Thai","tl - Tagalog",
                    "tr - Turkish","uk - Ukrainian","ur - Urdu","uz - Uzbek","vi - Vietnamese","yo - Yoruba","zh - Chinese","zh-HK Trad.Chinese","zh-TW Trad.Chinese","zu - Zulu"};

    static
    {
        // availableLanguages starts as an empty list, so it is never null before first use.
        availableLanguages = new ArrayList<>();
        ownerGroup = "Owner";
        familyGroup = "Family";
        isRunning = false;
        isPaused = false;
        database = null;
        callback = null;
        cancelled = false;
        exportDir = "";
        baseUrl = "";
        debugMode = false;
        // 4 is in delayOptions, at position 2, so the delay spinner starts on a listed value.
        imageDisplayDelay = 4;
        localeSet = new HashSet<>();
    }


	// Accepts only numbers between 0 and the given bound.
	public final class PortRangeFilter implements InputFilter {

		/**
		 * Lower end of the accepted range; the whole candidate number is compared against it and
		 * maxValue.
		 */
		public final int minValue = 0;
		public final int maxValue;

		/**
		 * The bound arrives as text, so a bound that is not a number throws NumberFormatException
		 * here, when the filter is built.
		 */
		public PortRangeFilter(final String maxValue2) {
			maxValue = Integer.parseInt(maxValue2);
		}

		/**
		 * Returning null keeps the edit as typed. Returning "" replaces the inserted characters
		 * with nothing, so a rejected keystroke leaves the field unchanged.
		 */
		@Override
		public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart,
				final int dend) {
			try {
				// The candidate value is the field's text as the edit would leave it: the new
				// characters replace the selection at the cursor. For example, dest "655" with
				// source "36" at the end gives 65536, which a bound of 65535 rejects, while source
				// "35" gives 65535, which passes.
				final String candidate = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// deleting every digit empties the field, as it always could
				if (candidate.isEmpty()) {
					return null;
				}
				// parseInt throws for text that is not a number or that exceeds the int range,
				// such as "99999999999", and the catch below turns that into a rejection.
				final int input = Integer.parseInt(candidate);
				final boolean isInRange;
				// With a bound above 0 the range is 0 to bound. A bound of 0 or less flips it to
				// bound..0, so a bound of 0 accepts only 0.
				if (maxValue > minValue) {
					isInRange = input >= minValue && input <= maxValue;
				} else {
					isInRange = input >= maxValue && input <= minValue;
				}
				if (isInRange) {
					return null;
				}
			} catch (final NumberFormatException ignored) {
			}
			// Reached for out-of-range and unparseable candidates.
			return "";
		}
	}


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


	/**
	 * Runs the setup in one pass: window size, menu entries, copies and load of the settings,
	 * language list, then view binding, so each view is filled from fields already settled in this
	 * pass.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, since a window feature cannot be requested after
		// content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setContentView(R.layout.config);

		// Kept so getContentView can return the root content view.
		contentView = findViewById(android.R.id.content);

		// Its only use in the code is the non-null check in collectSettings.
		adapter = new AppSettings();

		resources = context.getResources();

		// The display size in pixels decides the dialog size below.
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		bufferCount = displayMetrics.heightPixels;
		columnCount = displayMetrics.widthPixels;

		// Copying the current attributes first means only width and height change.
		final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.copyFrom(getWindow().getAttributes());
		final String manufacturer = Build.MANUFACTURER;
		final String device = Build.DEVICE;
		final String model = Build.MODEL;
		// For one manufacturer string, the margin on the long side depends on the model prefix;
		// later prefix tests override earlier ones, and other models keep 100 pixels.
		final boolean kindleFire = manufacturer.equals("Amazon");
		if (kindleFire) {
			int decreaseDimen = 100;
			if (model.startsWith("KFAPW")) {
				decreaseDimen = 190;
			}
			if (model.startsWith("KFTHW")) {
				decreaseDimen = 182;
			}
			if (model.startsWith("KFSOW")) {
				decreaseDimen = 125;
			}
			if (model.startsWith("KFJW")) {
				decreaseDimen = 142;
			}
			if (model.startsWith("KFTT")) {
				decreaseDimen = 124;
			}
			// Portrait, when height exceeds width: the model margin comes off the height and 8
			// pixels off the width. For 800 x 1280 with margin 100 the window is 792 x 1180.
			if (bufferCount > columnCount) {
				param.width = columnCount - 8;
				param.height = bufferCount - decreaseDimen;
			} else {
				// Landscape: the model margin comes off the width and 4 pixels off the height, so
				// 1280 x 800 with margin 100 gives 1180 x 796.
				param.width = columnCount - decreaseDimen;
				param.height = bufferCount - 4;
			}
		} else {
			// Other devices lose 8 pixels on each side, so 1080 x 2340 gives 1072 x 2332.
			param.width = columnCount -8;
			param.height = bufferCount -8;
		}
		// The new size applies only once the attributes are set back on the window.
		this.getWindow().setAttributes(param);

		// create the action item
		final int menu0 = Integer.parseInt("1");
		final int menu1 = Integer.parseInt("2");

		// menuItems starts non-null, so this runs on each onCreate and starts a new list, keeping
		// the popup at two entries even if onCreate runs again.
		if (menuItems != null) {
			menuItems = new ArrayList<ActionItem>();
			// Save comes first and close second; the popup later selects the last entry.
			menuItems.add(new ActionItem(Integer.valueOf(R.drawable.save_alt), resources.getString(R.string.save_config),
					Integer.valueOf(menu0)));
			menuItems.add(new ActionItem(Integer.valueOf(R.drawable.clear), resources.getString(R.string.close_main),
					Integer.valueOf(menu1)));
		}

		// Each publish to AppSettings, by the load or by a save, adds 16 to settingsCount; once
		// that has happened, the dialog starts from the shared copies instead of its field
		// defaults.
		if (AppSettings.settingsCount > 1) {
			// The shared port lands in bufferSize, the field behind serverPortInput.
			bufferSize = AppSettings.port;
			serverName = AppSettings.serverName;
			// Both language fields take the shared language, so a save without a language change
			// leaves compact false.
			currentLanguage = AppSettings.language;
			defaultLanguage = currentLanguage;
			textSize = AppSettings.textSize;
			maxLine = AppSettings.maxLine;
			scanFileSystems = AppSettings.scanFS;
			httpsPort = AppSettings.httpsPort;
			externalPort = AppSettings.externalPort;
			httpsExternalPort = AppSettings.httpsExternalPort;
			externalDnsName = AppSettings.externalDnsName;
			headerText = AppSettings.publishingDnsName;
			fullHeader = AppSettings.networkProviderDnsName;
			mediaServerPort = AppSettings.mediaServerPort;
			noExtAccess = AppSettings.noExtAccess;
			club = AppSettings.clubActive;
			clubImageFileName = AppSettings.clubImageFile;
			clubMessage2     = AppSettings.clubMessage;
			clubWebUrl2      = AppSettings.clubWebUrl;
			// A shared URL shorter than 5 characters is replaced by a placeholder before the field
			// shows it.
			if (clubWebUrl2.length() < 5) {
				clubWebUrl2 = "www.clubsite.example";
			}
			// The copies keep the AppSettings meaning under other names: cancelled gets the Wi-Fi
			// AP flag, exportDir the SSID and baseUrl the key.
			cancelled = AppSettings.wifiApEnabled;
			exportDir = AppSettings.exportSSID;
			baseUrl = AppSettings.exportKey;
			blockSize  = AppSettings.tcpBufferSizeKb;
			bufferNb = AppSettings.bufferNb;
			// compressionMode takes the home page path.
			compressionMode  = AppSettings.homePage;
			cssProfile = AppSettings.cssProfile;
			defaultHomePage = AppSettings.defaultHomePageSelected;
			// isRunning takes the SMS flag, isPaused the email flag and externalAccess the noHttp
			// flag.
			isRunning = AppSettings.sendSms;
			isPaused = AppSettings.sendEmail;
			externalAccess = AppSettings.noHttp;
			selfSigned = AppSettings.selfSigned;
			ipv6 = AppSettings.ipv6;
			// debugMode takes the multicast flag.
			debugMode = AppSettings.enableMulticast;
			imageDisplayDelay = AppSettings.imageDisplayDelay;
			exoPlayerEnabled = AppSettings.exoPlayer;
		}

		// Starts false, so an unusable database skips the load below.
		canEdit = false;
		callback = AppSettings.dbHelper;
		database = AppSettings.database;

		final boolean isTablet, isXLarge;
		final boolean arabic, hebrew, farsi, kurdishIQ, pashto, sindhi, urdu;
		isTablet = AppSettings.isTablet();
		isXLarge = AppSettings.isXLarge();

		// A helper is built only when none is shared. A failure leaves callback null and editing
		// off.
		if (callback == null) {
			try {
				callback = new ConfigDatabase(context.getApplicationContext());
				AppSettings.setDbHelper(callback);
			} catch (final SQLiteException s) {
				canEdit = false;
			}
		}
		if (callback != null) {
			// Opens a writable database once and shares it, with write-ahead logging enabled
			// before it is published.
			if (database == null) {
				try {
					database = callback.getWritableDatabase();
					database.enableWriteAheadLogging();
					AppSettings.setDatabase(database);
				} catch (final SQLiteException s) {
					database = null;
					canEdit = false;
				}
			}
			// The load proceeds only on a database this thread can use at once: open, not locked
			// by this thread and not inside a transaction.
			if ((database != null) && database.isOpen() && !database.isDbLockedByCurrentThread()) {
				if (!database.inTransaction()) {
					canEdit = true;

				}
			}
		}
		if (canEdit) {
			// loadStarted makes the settings load start at most once per dialog instance, even if
			// onCreate runs again.
			if (!loadStarted) {
				loadStarted = true;
				// doInBackground is called directly, so the whole load finishes on this thread
				// before the views below read the fields.
				final LoadSettingsTask task = new LoadSettingsTask();
				task.doInBackground(new String[0]);
			}
		}

		arabic = currentLanguage.equals("ar");
		hebrew = currentLanguage.equals("iw");
		farsi = currentLanguage.equals("fa");
		kurdishIQ = currentLanguage.equals("ku-rIQ");
		pashto = currentLanguage.equals("ps");
		sindhi = currentLanguage.equals("sd");
		urdu = currentLanguage.equals("ur");

		boolean altLanguage = false;
		if (arabic || hebrew || farsi || kurdishIQ || pashto || sindhi || urdu) {
			altLanguage = true;
		}

		// The static messenger is refreshed from AppSettings on each onCreate.
		serviceMessenger = AppSettings.serviceMessenger;
		availableLanguages = AppSettings.availableLanguages;
		ownerGroup = AppSettings.ownerGroup;
		familyGroup = AppSettings.familyGroup;
		String friendsGroup = AppSettings.friendsGroup;

		// The access level names come from the shared group names.
		accessLevels[0] = ownerGroup;
		accessLevels[1] = familyGroup;
		accessLevels[2] = friendsGroup;
		final int languageCount = availableLanguages.size();

		// Lets code that holds AppSettings.navMessenger send messages to this dialog's
		// ReplyHandler.
		AppSettings.navMessenger = replyMessenger;

		// A new empty list on each onCreate, so a second onCreate does not append to an earlier
		// list.
		this.groups = new ArrayList<LanguageItem>();

		// The filtered language list is built only from API 21 upward. Below that, filteredLanguages
		// stays false and the language spinner shows every entry of localeNames.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The split install manager reports the language codes installed for the app.
			localeSet = SplitInstallManagerFactory.create(context).getInstalledLanguages();

			if (!localeSet.isEmpty()) {

				delayCount = 0;

				// Each code adds the table entries it matches; codes not found in localeCodes add
				// nothing.
				for (final String localeKey : localeSet) {
					if (localeKey.length() > 0) {

						// "zh" expands into three entries, zh, zh-rHK and zh-rTW, at table indices
						// 84, 85 and 86.
						if (localeKey.equals("zh")) {
							int index;

							index = -1;
							// The loop scans the whole table; the codes are unique, so the last
							// match is the only match.
							for (int i = 0; i < localeCodes.length; i++) {
								if (localeCodes[i].equals("zh")) {
									index = i;
								}
							}
							if (index >= 0) {
								final String innerValue = localeNames[index];
								final LanguageItem sc = new LanguageItem(index,	localeKey, innerValue);
								this.groups.add(sc);
							}
							index = -1;
							for (int i = 0; i < localeCodes.length; i++) {
								if (localeCodes[i].equals("zh-rHK")) {
									index = i;
								}
							}
							if (index >= 0) {
								final String valueHK = localeNames[index];
								final LanguageItem sc = new LanguageItem(index, "zh-rHK", valueHK);
								groups.add(sc);
							}
							index = -1;
							for (int i = 0; i < localeCodes.length; i++) {
								if (localeCodes[i].equals("zh-rTW")) {
									index = i;
								}
							}
							// continue skips only the TW entry here, since nothing else follows in
							// the body.
							if (index < 0) {
								continue;
							}
							final String valueTW = localeNames[index];
							final LanguageItem sc = new LanguageItem(index, "zh-rTW", valueTW);
							groups.add(sc);
						} else {
							// "ku" expands into two entries, ku and ku-rIQ, at indices 38 and 39.
							if (localeKey.equals("ku")) {
								int index;

								index = -1;
								for (int i = 0; i < localeCodes.length; i++) {
									if (localeCodes[i].equals(localeKey)) {
										index = i;
									}
								}
								if (index >= 0) {
									final String innerValue = localeNames[index];
									final LanguageItem sc = new LanguageItem(index,	localeKey, innerValue);
									groups.add(sc);
								}
								index = -1;
								for (int i = 0; i < localeCodes.length; i++) {
									if (localeCodes[i].equals("ku-rIQ")) {
										index = i;
									}
								}
								if (index < 0) {
									continue;
								}
								final String value = localeNames[index];
								final LanguageItem sc = new LanguageItem(index, "ku-rIQ", value);
								groups.add(sc);
							} else {
								// Other codes must equal a table entry exactly, so a code such as
								// "en-US" adds nothing while "en" adds index 13.
								int index;

								index = -1;
								for (int i = 0; i < localeCodes.length; i++) {
									if (localeCodes[i].equals(localeKey)) {
										index = i;
									}
								}
								if (index < 0) {
									continue;
								}
								final String value = localeNames[index];
								final LanguageItem sc = new LanguageItem(index, localeKey, value);
								groups.add(sc);
							}
						}
					}
				}

				// HashSet iteration order is not fixed, so sorting by table index makes the list
				// follow localeCodes. The set {"zh", "fr"} gives the ids 18, 84, 85 and 86.
				if (groups.size() > 0) {
					sortByOrder(groups);
				}
				// For the ids 18 and 84 the labels are "fr - French" and "zh - Chinese", taken
				// from localeNames by id.
				choiceLabels = new String[groups.size()];
				delayCount = 0;
				for (int i = 0; i < groups.size(); i++) {
					final String selectedlanguage = localeNames[groups.get(i).getLanguageId()];
					choiceLabels[delayCount++] = selectedlanguage;
				}
				// When filteredLanguages is true, language spinner positions index groups; when false,
				// they index localeCodes directly. Every later use of the language spinner branches on
				// this flag.
				filteredLanguages = true;
			} else {
				// An empty installed set leaves the full table in the spinner.
				filteredLanguages = false;
				groups = new ArrayList<LanguageItem>();
			}
		} else {
			// Below API 21 the split install call is not made and the full table is shown.
			filteredLanguages = false;
		}

		File rootDir;

		// From API 29 the search starts in the app's own external files directory, before that at
		// the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			rootDir = context.getExternalFilesDir(null);
		} else {
			rootDir = Environment.getExternalStorageDirectory();
		}
		// The root path is the task's single argument; results go into fileNames.
		new FileListTask().execute(new String[] { rootDir.toString() });

		// The labels are bound here so the switch below can size them.
		configTitle1 = (TextView) findViewById(R.id.configtitle1);
		configText1 = (TextView) findViewById(R.id.configtext1);
		configText2 = (TextView) findViewById(R.id.configtext2);
		configText2b = (TextView) findViewById(R.id.configtext2b);
		configText2c = (TextView) findViewById(R.id.configtext2c);
		configText3 = (TextView) findViewById(R.id.configtext3);
		scanFsText = (TextView) findViewById(R.id.ConfigScanFS);
		configText4 = (TextView) findViewById(R.id.configtext4);
		homePageText = (TextView) findViewById(R.id.ConfigHomePage);
		configText7 = (TextView) findViewById(R.id.configtext7);
		configText8 = (TextView) findViewById(R.id.configtext8);
		captionText = (TextView) findViewById(R.id.configtext9);
		buttonLabel = (TextView) findViewById(R.id.configtext10);
		ipv6Label = (TextView) findViewById(R.id.ConfigIPv6Text);
		clubMessageLabel = (TextView) findViewById(R.id.ClubServer);
		clubTextMsgLabel = (TextView) findViewById(R.id.ClubTextMsg);
		clubIconText = (TextView) findViewById(R.id.ClubIcon);
		wifiApSsidLabel = (TextView) findViewById(R.id.WifiAPssidTxt);
		wifiApKeyLabel = (TextView) findViewById(R.id.WifiAPkeyTxt);
		altLabel = (TextView) findViewById(R.id.configtext17);
		configText20 = (TextView) findViewById(R.id.configtext20);
		// Levels 1 to 8 map to 6 + 2 x level sp, so level 3 gives 12 sp and level 8 gives 22 sp.
		// Level 0 and values outside 1 to 8 fall to the default of 10 sp, the size of level 2.
		switch (textSize) {
		case 1:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			homePageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// The title button opens the popup menu with the save and close entries.
		browseButton = (ImageButton) findViewById(R.id.TitleMenu0);
		// Focusable both ways so it can take focus by keys and by touch, as the requestFocus call
		// after the listener asks.
		browseButton.setFocusable(true);
		browseButton.setFocusableInTouchMode(true);
		browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Context mContext = context;

				// The popup is a separate Dialog on the activity context, so it shows above this
				// dialog.
				final Dialog dialog = new Dialog(mContext);

				dialog.setCancelable(true);
				getLayoutInflater();
				// The popup's own context is preferred for the adapter; the activity context is
				// used if it is null.
				Context wrapper = dialog.getContext();
				if (wrapper == null)
					wrapper = mContext;

				dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
				// A transparent background leaves only the list layout visible.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.activity_menu);
				final ListView lv = (ListView) dialog.findViewById(R.id.menulist);

				// The adapter gets its own copy of the entries.
				lv.setAdapter(new MenuItemAdapter(wrapper, menuItems));
				// The click listener receives both this dialog and the popup.
				lv.setOnItemClickListener(new ListItemClickListener(ConnectionDialog.this, dialog));

				lv.setItemsCanFocus(true);
				lv.setFocusableInTouchMode(true);

				if (menuItems != null) {
					if (menuItems.size() > 0) {
						// With the two entries built in onCreate this selects position 1, the
						// close entry.
						lv.setSelection(menuItems.size() - 1);
						lv.requestFocus();
						lv.invalidate();
						lv.requestLayout();
					}
				}
				dialog.setCancelable(true);

				dialog.show();
			}
		});
		browseButton.requestFocus();

		// Close button: it notifies the service and dismisses the dialog unless a save is waiting
		// for its result.
		closeButton = (Button) findViewById(R.id.closeconfig);

		switch (textSize) {
		case 1:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// Sends 9501 to serviceMessenger even while a save is pending; only the cancel depends on
		// closeOnSave.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Refreshes the static helper and database from AppSettings.
				callback = AppSettings.dbHelper;
				database = AppSettings.database;

				final boolean isTablet, isXLarge;
				isTablet = AppSettings.isTablet();
				isXLarge = AppSettings.isXLarge();

				// notify the service that it can continue
				Message msg = null;
				// what 9501 with both args 0 and obj "OK", the same message ReplyHandler sends
				// after a failed save.
				msg = Message.obtain(null, 9501, 0, 0, "OK");
				if (serviceMessenger != null) {
					try {
						// RemoteException and RuntimeException on send are swallowed, so the close
						// goes on when the service is gone.
						serviceMessenger.send(msg);
					} catch (final RemoteException e) {
					} catch (final RuntimeException r) {
					}
				}
				// closeOnSave is true between collectSettings and the result reaching
				// ReplyHandler, so the dialog stays open while the save runs.
				if (!closeOnSave) {
					cancel();
				}
			}

		});

		// This uses the same id as homePageText, so both fields refer to one view and its text size
		// is set twice.
		homePageCheck = (CheckBox) findViewById(R.id.ConfigHomePage);

		// Same level table; this view is also homePageText, so its size is set twice to one value.
		switch (textSize) {
		case 1:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// This uses the same id as scanFsText, so the label sizes applied to scanFsText above land
		// on this checkbox.
		scanFsCheck = (CheckBox) findViewById(R.id.ConfigScanFS);

		// Same level table; this checkbox is the scanFsText view already sized above.
		switch (textSize) {
		case 1:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// setChecked unboxes scanFileSystems, which holds the loaded scan-file-system flag or TRUE
		// when nothing was loaded. Toggling only writes the field.
		scanFsCheck.setChecked(scanFileSystems);
		scanFsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				scanFileSystems = isChecked;
			}
		});

		// The ConfigHomePage box edits defaultHomePage, loaded from AppSettings.defaultHomePageSelected.
		homePageCheck.setChecked(defaultHomePage);
		homePageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				defaultHomePage = isChecked;
			}
		});

		// The self-signed box follows the "selfSigned" row.
		selfSignedCheck = (CheckBox) findViewById(R.id.self_signed);

		// Same level table as above.
		switch (textSize) {
		case 1:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// The box starts from the loaded flag, and its listener writes changes straight back.
		selfSignedCheck.setChecked(selfSigned);
		selfSignedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				selfSigned = isChecked;
			}
		});

		// The server name field is free text; collectSettings saves whatever it holds, even empty
		// text.
		serverNameInput = (TextView) findViewById(R.id.editServerName);

		// Same level table as above.
		switch (textSize) {
		case 1:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		serverNameInput.setText(serverName);
		// Asks the input method to show the keyboard for the name field; SHOW_IMPLICIT makes this
		// a soft request.
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(serverNameInput, InputMethodManager.SHOW_IMPLICIT);

		serverPortInput = (TextView) findViewById(R.id.editServerPort);

		// Same level table as above.
		switch (textSize) {
		case 1:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// setText runs the text through the filters, so a stored port above 65535, such as 70000,
		// shows as an empty field and saves as 8192.
		serverPortInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		// bufferSize holds the server port, so its number fills the port field.
		serverPortInput.setText(Integer.toString(bufferSize));

		maxLineInput = (TextView) findViewById(R.id.editMaxLine);

		// Same level table as above.
		switch (textSize) {
		case 1:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// A stored maxLine above 1000 is dropped by the filter and shows empty; collectSettings
		// then keeps the earlier value because the field has no digits.
		maxLineInput.setFilters(new InputFilter[] { new PortRangeFilter("1000") });
		maxLineInput.setText(Integer.toString(maxLine));

		serverPortAliasInput = (TextView) findViewById(R.id.editServerPortAlias);
		// Same level table as above.
		switch (textSize) {
		case 1:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// Range 0 to 65535, so the loaded external port passes through the same filter as typed
		// text.
		serverPortAliasInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		serverPortAliasInput.setText(Integer.toString(externalPort));

		httpsPortInput = (TextView) findViewById(R.id.editHttpsPort);
		// Same level table as above.
		switch (textSize) {
		case 1:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			httpsPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// Range 0 to 65535; 0 and an empty field both save as 0.
		httpsPortInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		httpsPortInput.setText(Integer.toString(httpsPort));

		editHttpsPortAlias = (TextView) findViewById(R.id.editHttpsPortAlias);
		// Same level table as above.
		switch (textSize) {
		case 1:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			editHttpsPortAlias.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// Range 0 to 65535 for the HTTPS external port.
		editHttpsPortAlias.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		editHttpsPortAlias.setText(Integer.toString(httpsExternalPort));

		mediaServerPortInput = (TextView) findViewById(R.id.editMediaServerPort);
		// Same level table as above.
		switch (textSize) {
		case 1:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// Range 0 to 65535; the default 49152 passes.
		mediaServerPortInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		mediaServerPortInput.setText(Integer.toString(mediaServerPort));

		configText6 = (TextView) findViewById(R.id.configtext6);
		configText6b = (TextView) findViewById(R.id.configtext6b);

		// Same level table, applied to both labels.
		switch (textSize) {
		case 1:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// The array is a snapshot of fileNames as it is now, so paths added later do not reach
		// this spinner.
		final String[] items1 = fileNames.toArray(new String[fileNames.size()]);

		// Lists the found .html and .htm paths; collectSettings saves the selected one as the home
		// page.
		compressionSpinner = (Spinner) findViewById(R.id.spinnerFileName);

		// Uses the extra-large item layouts instead of one of the dialog's spinner adapters.
		ArrayAdapter adapter1 = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_xl, items1);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_xl);

		compressionSpinner.setAdapter(adapter1);

		ipv6Check = (CheckBox) findViewById(R.id.ConfigIPv6);

		// Same level table as above.
		switch (textSize) {
		case 1:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			ipv6Check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// The box starts from the "IPv6" row flag.
		ipv6Check.setChecked(ipv6);
		ipv6Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				ipv6 = isChecked;
			}
		});

		// R.id.ConfigIPv6 is the ipv6Check checkbox, so ipv6Text and ipv6Check are one view.
		ipv6Text = (TextView) findViewById(R.id.ConfigIPv6);
		ipv6Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// the click has already toggled the box, so the setting follows it
				ipv6 = ipv6Check.isChecked();
				ipv6Check.setChecked(ipv6);
				ipv6Check.invalidate();
			}
		});

		// Delay spinner over delayOptions; its position is found from the loaded value.
		group3Spinner = (Spinner) findViewById(R.id.ImageDisplayDelay);
		adapter1 = new BasicSpinnerAdapter(context, delayOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		group3Spinner.setAdapter(adapter1);

		// Default position 0, kept when the loaded delay is not listed.
		delayCount = 0;

		// retryCount serves as the index. A delay of 4 matches at position 2, and setting the
		// index to the length ends the loop.
		for (retryCount = 0; retryCount < delayOptions.length; retryCount++) {
			if (imageDisplayDelay == Integer.parseInt(delayOptions[retryCount])) {
				delayCount = retryCount;
				retryCount = delayOptions.length;  // short-circuit the loop
			}
		}
		// Shows the position found above, or 0 when nothing matched.
		group3Spinner.setSelection(delayCount);

		group3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            @Override 
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) { 

                    // Labels parse to ints, so position 3 gives a delay of 5.
                    imageDisplayDelay = Integer.parseInt(delayOptions[position]); 

                    delayCount = 0; 
                    for (int i = 0; i < delayOptions.length; i++) { 
                            if (imageDisplayDelay == Integer.parseInt(delayOptions[i])) { 
                                    delayCount = i; 
                                    i = delayOptions.length; // short-circuit...
                            } 
                    } 
                    // The search finds the position it was given, since the labels are unique, so
                    // the selection stays put.
                    group3Spinner.setSelection(delayCount); 

            } 

            @Override 
            public void onNothingSelected(AdapterView<?> arg0) { 

            } 

	}); 

		// Text size spinner over the labels 0 to 8.
		textSizeSpinner = (Spinner) findViewById(R.id.textSize);

		final BasicSpinnerAdapter adapter4 = new BasicSpinnerAdapter(context, textSizeLevels);
		adapter4.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		textSizeSpinner.setAdapter(adapter4);

		// textSizeLevels holds "0" to "8", so the spinner position equals the text size level.
		// Position 0 selects level 0, which every switch treats as 10 sp.
		textSizeSpinner.setSelection(textSize);

		textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View arg1, final int position,
					final long arg3) {

				// This listener resizes noExtAccessCheck, exoPlayerCheck, wifiApCheck, wifiApSsidInput,
				// wifiApKeyInput, clubCheck, clubMessageInput, clubWebUrlField and saveButton, which are bound
				// further down in onCreate. It relies on the first selection callback arriving
				// after onCreate has finished.
				textSize = position;
				// Setting the position already selected keeps the spinner where the user put it.
				textSizeSpinner.setSelection(position);

				// Same level table, now applied to the views bound across the whole dialog.
				switch (textSize) {
				case 1:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					break;
				case 2:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				case 3:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					break;
				case 4:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					break;
				case 5:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					break;
				case 6:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					break;
				case 7:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					break;
				case 8:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					break;
				default:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					scanFsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ipv6Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApSsidLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApKeyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

					noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					maxLineInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					serverPortAliasInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					mediaServerPortInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					homePageCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					scanFsCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					selfSignedCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ipv6Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				}
				// Each resized view is asked to redraw at its new size.
				configTitle1.invalidate();
				configText1.invalidate();
				configText2.invalidate();
				configText2b.invalidate();
				configText2c.invalidate();
				configText3.invalidate();
				scanFsText.invalidate();
				configText4.invalidate();
				configText7.invalidate();
				configText8.invalidate();
				captionText.invalidate();
				buttonLabel.invalidate();
				ipv6Label.invalidate();
				clubMessageLabel.invalidate();
				clubTextMsgLabel.invalidate();
				clubIconText.invalidate();
				wifiApSsidLabel.invalidate();
				wifiApKeyLabel.invalidate();
				altLabel.invalidate();

				noExtAccessCheck.invalidate();
				exoPlayerCheck.invalidate();
				group3Spinner.invalidate();
				wifiApCheck.invalidate();
				wifiApSsidInput.invalidate();
				wifiApKeyInput.invalidate();
				clubCheck.invalidate();
				clubMessageInput.invalidate();
				clubWebUrlField.invalidate();
				serverNameInput.invalidate();
				serverPortInput.invalidate();
				maxLineInput.invalidate();
				serverPortAliasInput.invalidate();
				mediaServerPortInput.invalidate();
				configText6.invalidate();
				configText6b.invalidate();
				compressionSpinner.invalidate();
				homePageCheck.invalidate();
				scanFsCheck.invalidate();
				ipv6Check.invalidate();
				ipv6Text.invalidate();
				selfSignedCheck.invalidate();
				textSizeSpinner.invalidate();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		// Block size spinner over blockOptions.
		tcpBufferSizeSpinner = (Spinner) findViewById(R.id.spinnerTcpBufferSize);

		adapter1 = new BasicSpinnerAdapter(context, blockOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		tcpBufferSizeSpinner.setAdapter(adapter1);

		// Default position 0, kept when blockSize is not listed.
		delayCount = 0;

		// The default blockSize 64 matches at position 4; setting i to the length ends the loop.
		for (int i = 0; i < blockOptions.length; i++) {
			if (blockSize == Integer.parseInt(blockOptions[i])) {
				delayCount = i;
				i = blockOptions.length;  // short-circuit the loop
			}
		}
		tcpBufferSizeSpinner.setSelection(delayCount);

		tcpBufferSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				// retryCount is scratch here; only blockSize keeps the choice.
				retryCount = position;

				// The labels are numbers, so position 6 gives 128.
				blockSize = Integer.parseInt(blockOptions[position]);

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		// Buffer count spinner over the values 1 to 20.
		bufferNbSpinner = (Spinner) findViewById(R.id.spinnerBufferNb);

		adapter1 = new BasicSpinnerAdapter(context, bufferNbOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		bufferNbSpinner.setAdapter(adapter1);

		delayCount = 0;

		// A bufferNb outside 1 to 20, such as the int default 0 when nothing was loaded, leaves
		// position 0, which shows 1.
		for (int i = 0; i < bufferNbOptions.length; i++) {
			if (bufferNb == Integer.parseInt(bufferNbOptions[i])) {
				delayCount = i;
				i = bufferNbOptions.length;  // short-circuit the loop
			}
		}
		bufferNbSpinner.setSelection(delayCount);

		bufferNbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				retryCount = position;

				// Position 4 gives a bufferNb of 5.
				bufferNb = Integer.parseInt(bufferNbOptions[position]);

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		// Language spinner; the adapter depends on whether the list was filtered.
		languageSpinner = (Spinner) findViewById(R.id.language);
		if (filteredLanguages) {
			entryAdapter = new MediumSpinnerAdapter(context, choiceLabels);
		} else {
			entryAdapter = new MediumSpinnerAdapter(context, localeNames);
		}
		entryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m);
		languageSpinner.setAdapter(entryAdapter);

		// Both start at 0, so with no match the first entry is shown.
		languageIndex = 0;
		languagePosition = 0;

		if (filteredLanguages) {
			for (int m = 0; m < groups.size(); m++) {
				// The match uses contains, not equals. When currentLanguage is "zh", all of zh,
				// zh-rHK and zh-rTW match and the last one in sorted order wins. An empty
				// currentLanguage matches every entry, so the last entry is selected. With no
				// match, position 0 stays selected and languageIndex stays 0.
				if (groups.get(m).getLanguageCode().contains(currentLanguage)) {
					languagePosition = m;
					languageIndex = groups.get(m).getLanguageId();
				}
			}
			languageSpinner.setSelection(languagePosition);
		} else {
			// Exact match on the code; a code absent from the table leaves index 0, "af".
			for (int l = 0; l < localeCodes.length; l++) {
				if (localeCodes[l].equals(currentLanguage)) {
					languageIndex = l;
				}
			}
			// With the full table, the spinner position equals the table index.
			languageSpinner.setSelection(languageIndex);
		}

		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				// Both paths leave languageIndex as an index into localeCodes, so currentLanguage
				// always comes from the same table. languagePosition is the spinner position and has
				// meaning only with the filtered list.
				if (filteredLanguages) {
					languageIndex = groups.get(position).languageId;
					languagePosition = position;
					languageSpinner.setSelection(position);
					currentLanguage = localeCodes[languageIndex];
				} else {
					languageIndex = position;
					languageSpinner.setSelection(position);
					currentLanguage = localeCodes[languageIndex];
				}

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		AssetManager am = null;
		String assetList[] = null;

		// Assets at the root of the asset folder are the style sheet candidates.
		am = context.getAssets();

		cssCount = 0; 
		try {
			// list("") returns the names at the asset root; an IOException leaves cssFiles and
			// cssCount as they were.
			assetList = am.list("");
			if (assetList != null) {
				for (int k = 0; k < assetList.length; k++) {
					// Keeps names containing ".css" but drops those containing "-rtl", "help" or
					// "playr": "dark.css" stays, "dark-rtl.css" and "help.css" go.
					if (((assetList[k].contains(".css")) && !(assetList[k].contains("-rtl")) && !(assetList[k].contains("help")) && !(assetList[k].contains("playr")))) {
						cssFiles.add(assetList[k]);
						cssCount++; 
					}
				}
			}

		} catch (final IOException e) {
		}
		// A snapshot of the list for the adapter.
		final String[] items = cssFiles.toArray(new String[cssFiles.size()]);
		cssSpinner = (Spinner) findViewById(R.id.cssprofile);
		adapter1 = new MediumSpinnerAdapter(context, items);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m);
		cssSpinner.setAdapter(adapter1);
		// With fewer than two style sheets there is no choice to offer. The spinner is hidden and
		// gets no listener, so cssProfile keeps its loaded value.
		if (cssCount < 2) {
			cssSpinner.setVisibility(View.GONE);
		} else {
			delayCount = 0;
			// A profile of one character or less counts as unset and selects position 0.
			if (cssProfile.length() > 1) {
				for (int index = 0; index < cssFiles.size(); index++) {
					// Exact name match; a stored profile no longer in the assets leaves position
					// 0.
					if (cssProfile.equals(cssFiles.get(index))) {
						delayCount = index;
						index = cssFiles.size(); //short-circuit
					}
				}
				cssSpinner.setSelection(delayCount);
			} else {
				cssSpinner.setSelection(0);
			}
			cssSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> adapter, final View arg1, final int position,
						final long arg3) {

					// position indexes cssFiles, the same list the adapter shows.
					cssProfile = cssFiles.get(position);

				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
				}
			});
		}

		// Suggestion order: public name, publishing name, network provider name.
		dnsNames = new ArrayList<String>();
		if (externalDnsName.length()>1) {
			dnsNames.add(externalDnsName);
		}
		if ((headerText.length()>1)) {
			dnsNames.add(headerText);
		}
		if (fullHeader.length()>1) {
			dnsNames.add(fullHeader);
		}

		// The field starts with the public DNS name.
		String dnsText = externalDnsName;

		cachedText = dnsText;

		externalDnsField = (AutoCompleteTextView) findViewById(R.id.externalDnsName);

		// dnsAdapter shows dnsNames as a one-line drop-down.
		dnsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, dnsNames);
		// Suggestions appear after one typed character.
		externalDnsField.setThreshold(1);
		externalDnsField.setAdapter(dnsAdapter);
		externalDnsField.setText(cachedText);

		// Same level table as above.
		switch (textSize) {
		case 1:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			externalDnsField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// Focus changes go to a listener given this dialog.
		externalDnsField.setOnFocusChangeListener(new SoftKeyboardFocusListener(this));

		// A chosen suggestion replaces the field text before this runs, so the text watcher
		// already stores names longer than one character.
		externalDnsField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				String suffix;

				// Only the third suggestion or later, with at least two names, is copied here;
				// positions 0 and 1 rely on the text watcher.
				if ((position > 1) && (dnsNames.size() > 1)) {
					suffix = dnsNames.get(position);
					cachedText = suffix;
					externalDnsName = cachedText;
				}
			}
		});

		externalDnsField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View arg1, final int position, final long arg3) {
				String selectedItem = externalDnsField.getAdapter().getItem(position).toString();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
		externalDnsField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				// The text is read on every change.
				cachedText = externalDnsField.getText().toString();
				// Text of one character or less, such as a cleared field, leaves the earlier name
				// in place.
				if (cachedText.length() > 1) {
					externalDnsName = cachedText;
				}

				final String[] items = contacts.toArray(new String[contacts.size()]);
				boolean toDnsAddr = false;
				// A text equal to one of the suggestions is stored as the name too.
				for (int j = 0; j < dnsNames.size(); j++) {
					if (cachedText.equals(dnsNames.get(j))) {
						toDnsAddr = true;
					}

					if (toDnsAddr) {
						externalDnsName = cachedText;
					}
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(null, InputMethodManager.SHOW_IMPLICIT);

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		        		// start 0, before 1 and count 0 means one character at the start was
		        		// removed and nothing added, as when backspace empties a one-letter field;
		        		// the keyboard then hides and the suggestions open.
		        		if ((start==0) && (before==1) && (count==0)) {
		                	InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        			externalDnsField.showDropDown();
		        			externalDnsField.requestFocus();
		        		}  
			}
		});

		// Club message input.
		clubMessageInput = (TextView) findViewById(R.id.editClubMessage);

		// Same level table as above.
		switch (textSize) {
		case 1:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// A null message, as when nothing was loaded, shows as empty text.
		clubMessageInput.setText(clubMessage2);

		clubWebUrlField = (TextView) findViewById(R.id.editClubWebUrl);

		// Same level table as above.
		switch (textSize) {
		case 1:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// A URL shorter than 5 characters shows a placeholder instead.
		if (clubWebUrl2.length() < 5) {
			clubWebUrl2 = "www.clubsite.example";
		}
		clubWebUrlField.setText(clubWebUrl2);

		clubCheck = (CheckBox) findViewById(R.id.Club);

		// setChecked unboxes club, which holds the loaded "Club" flag or FALSE.
		clubCheck.setChecked(club);
		clubCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				club = isChecked;
			}
		});

		noExtAccessCheck = (CheckBox) findViewById(R.id.NoExtAccess);

		// The box starts from the "NoExtAccess" row flag.
		noExtAccessCheck.setChecked(noExtAccess);
		noExtAccessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				noExtAccess = isChecked;
			}
		});

		exoPlayerCheck = (CheckBox) findViewById(R.id.ExoPlayer);

		// The box starts true unless the "ExoPlayer" row says otherwise.
		exoPlayerCheck.setChecked(exoPlayerEnabled);
		exoPlayerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				exoPlayerEnabled = isChecked;
			}
		});

		wifiApCheck = (CheckBox) findViewById(R.id.wifiAP);

		// wifiApCheck reflects the static cancelled flag, loaded from AppSettings.wifiApEnabled;
		// changes go to OptionCheckedListener.
		wifiApCheck.setChecked(cancelled);
		wifiApCheck.setOnCheckedChangeListener(new OptionCheckedListener());

		wifiApSsidInput = (TextView) findViewById(R.id.WifiAPssid);

		// Same level table as above.
		switch (textSize) {
		case 1:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// The SSID field shows exportDir, the "WifiSSID" row.
		wifiApSsidInput.setText(exportDir);

		wifiApKeyInput = (TextView) findViewById(R.id.WifiAPkey);

		// Same level table as above.
		switch (textSize) {
		case 1:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// The key field shows baseUrl, the "WifiKey" row.
		wifiApKeyInput.setText(baseUrl);

		clubImageNames = new ArrayList<String>();
		// "none" at position 0 lets no image be chosen; the images follow from position 1.
		clubImageNames.add("none");
		if (clubImages.size()>0) {
			for (int j = 0; j < clubImages.size(); j++) {
				// Each DisplayEntry supplies its name through getValue.
				final String imageName = clubImages.get(j).getValue();
				clubImageNames.add(imageName);
			}
		}

		// The array is sized from the list, so toArray fills it in place.
		String[] items2 = new String[clubImageNames.size()];
		if (clubImageNames.size()>0) {
			items2 = clubImageNames.toArray(items2);

		}

		clubImageSpinner = (Spinner) findViewById(R.id.spinnerClubImage);

		// A plain ArrayAdapter whose rows are forced to one line and sized by level.
		final ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_xl, items2) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				final TextView textView = (TextView) view;
				textView.setSingleLine();

				// Levels 1 to 8 follow 6 + 2 x level sp, but level 0 gets 14 sp here instead of
				// 10.
				switch (textSize) {
				case 1:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					break;
				case 2:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				case 3:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					break;
				case 4:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					break;
				case 5:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					break;
				case 6:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					break;
				case 7:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					break;
				case 8:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					break;
				default:
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					break;
				}
				return view;
			}
		};

		adapter5.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_xl);
		clubImageSpinner.setAdapter(adapter5);
		// Selection changes go to EmptySelectionListener; collectSettings reads the selection
		// itself.
		clubImageSpinner.setOnItemSelectedListener(new EmptySelectionListener());

		// The last matching position wins; a stored "none" selects position 0.
		if (clubImageFileName.length()>0) {
			for (int k = 0; k < clubImageNames.size(); k++) {
				if (clubImageNames.get(k).equals(clubImageFileName)) {
					clubIndex = k;  
				}
			}
			// The range check keeps setSelection within the list.
			if ((clubIndex >= 0) &&	(clubIndex < clubImageNames.size())) {
				clubImageSpinner.setSelection(clubIndex);
			}
		}

		// The save button collects the views and starts the save.
		saveButton = (Button) findViewById(R.id.saveconfig);
		switch (textSize) {
		case 1:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The fields are read from the views before any close.
				collectSettings();
				// compact is set by collectSettings only when the language changed, and only then
				// does the dialog close.
				if (compact) {
					cancel();
				}
			}

		});

		// These views are sized last because clubCheck, noExtAccessCheck, exoPlayerCheck and
		// wifiApCheck are bound only after the earlier switches ran.
		switch (textSize) {
		case 1:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			noExtAccessCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApSsidInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			wifiApKeyInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
	}


    /**
     * Copies the views into the fields, raises or defaults out-of-range numbers, then starts
     * SaveConfigTask. The save button calls it after the text size listener and the other
     * listeners have set their fields.
     */
    public final void collectSettings() {
        // 1. Check if the selected language differs from the current one
        if (!currentLanguage.equals(defaultLanguage))
        {
            // A language change marks the save as compact, and defaultLanguage follows, so a
            // second save without a change gives false.
            compact = true;
            defaultLanguage = currentLanguage;
        }
        else
        {
            compact = false;
        }

        // 2. Pass the groups and the language on to the app settings
        if (adapter != null) {
            // Hands the filtered list and the chosen language to AppSettings before any field is
            // read.
            AppSettings.languageItems = groups;
            AppSettings.applyLanguage(currentLanguage);
        }

        // 3. General settings
        serverName = serverNameInput.getText().toString();
        // Empty or non-digit text falls back to 8192, the same as the field's initial value.
        // isDigitsOnly rejects signs and spaces, so "-1" or " 42" also give 8192. The field's range
        // filter keeps longer digit strings out.
        bufferSize = (serverPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(serverPortInput.getText().toString())) ?
                Integer.parseInt(serverPortInput.getText().toString()) : 8192;

        // Non-digit or empty text leaves maxLine as it was, so a field emptied by the filter keeps
        // the loaded value.
        if (maxLineInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(maxLineInput.getText().toString()))
            maxLine = Integer.parseInt(maxLineInput.getText().toString());

        // Values below 5 are raised: "3" and "0" both save as 5.
        maxLine = Math.max(maxLine, 5);


        // Empty or non-digit text gives 0 for this port, unlike the server port, which falls back
        // to 8192.
        if (serverPortAliasInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(serverPortAliasInput.getText().toString()))
            externalPort = Integer.parseInt(serverPortAliasInput.getText().toString());
        else
            externalPort = 0;
        // Same rule: empty or non-digit text gives 0.
        if (httpsPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(httpsPortInput.getText().toString()))
            httpsPort = Integer.parseInt(httpsPortInput.getText().toString());
        else
            httpsPort = 0;

        // Same rule for the media server port: empty or non-digit text gives 0.
        if (mediaServerPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(mediaServerPortInput.getText().toString()))
            mediaServerPort = Integer.parseInt(mediaServerPortInput.getText().toString());
        else
            mediaServerPort = 0;

        // Same rule for the HTTPS external port.
        if (editHttpsPortAlias.getText().toString().length() > 0 && TextUtils.isDigitsOnly(editHttpsPortAlias.getText().toString()))
            httpsExternalPort = Integer.parseInt(editHttpsPortAlias.getText().toString());
        else
            httpsExternalPort = 0;


        // The selected home page path; with no files the selection is null and String.valueOf
        // gives the text "null".
        compressionMode = String.valueOf(compressionSpinner.getSelectedItem());
        // Parses the selected label, which equals the spinner position, back into the level.
        textSize = Integer.parseInt(String.valueOf(textSizeSpinner.getSelectedItem()));

        // The label "none" is stored as an empty string.
        if (compressionMode.equals("none"))
        {
            compressionMode = "";
        }

        // The club message is saved as typed, even empty.
        clubMessage2 = clubMessageInput.getText().toString();

        clubWebUrl2 = clubWebUrlField.getText().toString();



        // A URL shorter than 5 characters is replaced by a placeholder before the save.
        if (clubWebUrl2.length() < 5) clubWebUrl2 = "www.club-site.example";

        // The file name changes only when the spinner moved away from clubIndex. Otherwise
        // the earlier name is kept. clubIndex itself is not updated here, so later calls
        // still compare against the same start position.
        if(clubIndex != clubImageSpinner.getSelectedItemPosition()) clubImageFileName = String.valueOf(clubImageSpinner.getSelectedItem());

        // The SSID and key fields go straight into exportDir and baseUrl.
        exportDir = wifiApSsidInput.getText().toString();
        baseUrl = wifiApKeyInput.getText().toString();


        // Set before the save starts, so the close button does not cancel until ReplyHandler
        // clears it.
        closeOnSave = true;
        // Save the settings in the background
        new SaveConfigTask().execute(new String[0]);

    }

    /**
     * Holds the image_id column of the current image row.
     */
    public static void setOutputPath(ConnectionDialog cfgDlg, String msg) {
        cfgDlg.outputPath = msg;
    }

    /**
     * Writes the ipv6 flag; processSettings calls it with the "IPv6" row.
     */
    public static void setLoaded(ConnectionDialog cfgDlg, boolean load) {
        cfgDlg.ipv6 = load;
    }

    public static void acknowledgeText(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    /**
     * Reads the "SendSMS" flag.
     */
    public static boolean isRunning() {
        return isRunning;
    }

    public static void acknowledgeName(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    /**
     * Writes the "SendSMS" flag.
     */
    public static void setRunning(boolean run) {
        isRunning = run;
    }

    public static void acknowledgeTitle(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    /**
     * Returns the static server name.
     */
    public static String getServerName() {
        return serverName;
    }

    public static void acknowledgeValue(ConnectionDialog cfgDlg, String text) {
        // the value is not kept
    }

    public static void setServerName(String name) {
        serverName = name;
    }

    public static void acknowledgeFlagA(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    /**
     * Returns maxLine, read from the "maxLine" row.
     */
    public static int getZoomPercent(ConnectionDialog cfgDlg) {
        return cfgDlg.maxLine;
    }

    public static void acknowledgeFlagB(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    /**
     * Writes maxLine; processSettings calls it with the "maxLine" row.
     */
    public static void setZoomPercent(ConnectionDialog cfgDlg, int max) {
        cfgDlg.maxLine = max;
    }

    public static void acknowledgeFlagC(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    /**
     * Returns bufferSize, the server port.
     */
    public static int getBufferSize() {
        return bufferSize;
    }

    public static void acknowledgeFlagD(ConnectionDialog cfgDlg, Boolean flag) {
        // the value is not kept
    }

    /**
     * Writes bufferSize; processSettings calls it with the "port" row.
     */
    public static void setBufferSize(int size) {
        bufferSize = size;
    }

    /**
     * Returns the column index stored by the image loop.
     */
    public static int getSelectedIndex(ConnectionDialog cfgDlg) {
        return cfgDlg.selectedIndex;
    }

    /**
     * Returns mediaServerPort.
     */
    public static int getMaxChunkSize() {
        return mediaServerPort;
    }

    public static void setSelectedIndex(ConnectionDialog cfgDlg, int i) {
        cfgDlg.selectedIndex = i;
    }

    /**
     * Writes mediaServerPort; processSettings calls it with the "MediaServerport" row.
     */
    public static void setMaxChunkSize(int size) {
        mediaServerPort = size;
    }

    public static String getFileTitle(ConnectionDialog cfgDlg) {
        return cfgDlg.fileTitle;
    }

    /**
     * Returns httpsPort.
     */
    public static int getSampleCount() {
        return httpsPort;
    }

    public static void setFileTitle(ConnectionDialog cfgDlg, String title) {
        cfgDlg.fileTitle = title;
    }

    /**
     * Writes httpsPort; processSettings calls it with the "HttpsPort" row.
     */
    public static void setSampleCount(int count) {
        httpsPort = count;
    }

    public static String getErrorMessage(ConnectionDialog cfgDlg) {
        return cfgDlg.errorMessage;
    }

    /**
     * Returns externalPort.
     */
    public static int getMaxNameLengthLimit() {
        return externalPort;
    }

    public static void setErrorMessage(ConnectionDialog cfgDlg, String errorMessage) {
        cfgDlg.errorMessage = errorMessage;
    }

    /**
     * Writes externalPort; processSettings calls it with the "external_port" row.
     */
    public static void setMaxNameLengthLimit(int limit) {
        externalPort = limit;
    }

    public static String getSourcePath(ConnectionDialog cfgDlg) {
        return cfgDlg.sourcePath;
    }

    /**
     * Returns the Wi-Fi key held in baseUrl.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setSourcePath(ConnectionDialog cfgDlg, String msg) {
        cfgDlg.sourcePath = msg;
    }

    /**
     * Writes baseUrl; processSettings calls it with the "WifiKey" row.
     */
    public static void setWifiKey(String url) {
        baseUrl = url;
    }

    public static String getExportName(ConnectionDialog cfgDlg) {
        return cfgDlg.exportName;
    }

    /**
     * Returns clubImageFileName.
     */
    public static String getToken(ConnectionDialog cfgDlg) {
        return cfgDlg.clubImageFileName;
    }

    public static void setExportName(ConnectionDialog cfgDlg, String name) {
        cfgDlg.exportName = name;
    }

    /**
     * Writes clubImageFileName; processSettings calls it with the "ClubImageFile" row.
     */
    public static void setToken(ConnectionDialog cfgDlg, String token) {
        cfgDlg.clubImageFileName = token;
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

    /**
     * Returns the "noHttp" flag held in externalAccess.
     */
    public static boolean isPendingSend(ConnectionDialog cfgDlg) {
        return cfgDlg.externalAccess;
    }

    /**
     * Returns the club web URL held in clubWebUrl2.
     */
    public static String getHost(ConnectionDialog cfgDlg) {
        return cfgDlg.clubWebUrl2;
    }

    /**
     * Writes externalAccess; processSettings calls it with the "noHttp" row.
     */
    public static void setPendingSend(ConnectionDialog cfgDlg, boolean pendingSend) {
        cfgDlg.externalAccess = pendingSend;
    }

    /**
     * Writes clubWebUrl2; processSettings calls it with the "ClubWebUrl" row.
     */
    public static void setHost(ConnectionDialog cfgDlg, String webHost) {
        cfgDlg.clubWebUrl2 = webHost;
    }

    /**
     * onCreate assigns filteredLanguages again after the load, so this reset does not reach the
     * language spinner.
     */
    public static void clearFilteredLanguages(ConnectionDialog cfgDlg) {
        cfgDlg.filteredLanguages = false;
    }

    public static Boolean getScanFs(ConnectionDialog cfgDlg) {
        return cfgDlg.scanFileSystems;
    }

    public static void setScanFs(ConnectionDialog cfgDlg, Boolean flag) {
        cfgDlg.scanFileSystems = flag;
    }

    // Recursively adds the paths of all .html and .htm files found under dir
    public static void collectHtmlFiles(File dir, ArrayList fileNames) {

        // Extensions are compared in lower case only, so "index.HTML" is not collected.
        ArrayList<String> extensions = new ArrayList<String>(){{
            add("html");
            add("htm");
        }
        };
	    // A file adds its path when the text after the last dot is an extension above.
	    if (dir.isFile()){
		    String ext = dir.getPath();
		    // "/sdcard/site/index.html" gives "html". With no dot, lastIndexOf gives -1 and the
		    // whole path is compared, which does not match.
		    ext = ext.substring(ext.lastIndexOf(".")+1);
	        if (extensions.contains(ext)){
	      	  fileNames.add(dir.getPath());
	        }
	    }
	    else if (dir.isDirectory()){
	      // listFiles gives null for an unreadable directory, and that directory is skipped.
	      File[] files = dir.listFiles();
	      if (files != null)
	      for (int i = 0; i < files.length; i++) {
		    	  // Recursion goes depth first, so paths appear grouped by directory.
		    	  collectHtmlFiles(files[i], fileNames);
		    	  }}
    }

    public static boolean isDefaultHomePage(ConnectionDialog cfgDlg) {
        return cfgDlg.defaultHomePage;
    }

    /**
     * Counts the rows of parms; a missing table throws SQLiteException to the caller.
     */
    public static long countParameters(SQLiteDatabase database) {
		// try-with-resources closes the statement once the count is read.
		try (SQLiteStatement count = database.compileStatement("SELECT COUNT(*) FROM parms")) {
			return count.simpleQueryForLong();
		}
    }

    public static void setDefaultHomePage(ConnectionDialog cfgDlg, boolean save) {
        cfgDlg.defaultHomePage = save;
    }

    /**
     * Sorts in place by languageId through ItemComparator; every element must be a LanguageItem.
     */
    public static void sortByOrder(ArrayList l) {
        Collections.sort(l, new ItemComparator());
    }

    /**
     * Returns the "NoExtAccess" flag.
     */
    public static boolean isBusy(ConnectionDialog cfgDlg) {
        return cfgDlg.noExtAccess;
    }

    public static ConfigDatabase getCallback() {
        return callback;
    }

    /**
     * Writes noExtAccess; processSettings calls it with the "NoExtAccess" row.
     */
    public static void setBusy(ConnectionDialog cfgDlg, boolean busy) {
        cfgDlg.noExtAccess = busy;
    }

    /**
     * Returns the public DNS name.
     */
    public static String getServerAddress() {
        return externalDnsName;
    }

    /**
     * Returns the "selfSigned" flag.
     */
    public static boolean isSendPending(ConnectionDialog cfgDlg) {
        return cfgDlg.selfSigned;
    }

    /**
     * Writes externalDnsName; processSettings calls it with the "publicDNSname" row.
     */
    public static void setServerAddress(String address) {
        externalDnsName = address;
    }

    /**
     * Writes selfSigned; processSettings calls it with the "selfSigned" row.
     */
    public static void setSendPending(ConnectionDialog cfgDlg, boolean send) {
        cfgDlg.selfSigned = send;
    }

    public static String getAppName() {
        return serverName;
    }

    public static int getOptionIndex() {
        return optionIndex;
    }

    public static void setAppName(String name) {
        ConnectionDialog.serverName = name;
    }

    public static void setOptionIndex(int optionIndex) {
        ConnectionDialog.optionIndex = optionIndex;
    }

    public static void setCallback(ConfigDatabase newCallback) {
        callback = newCallback;
    }

    public static void prepareMenuAdapter(ConnectionDialog cfgDlg) {
        MenuItemAdapter adapter = cfgDlg.menuAdapter;
    }

    /**
     * Returns httpsExternalPort.
     */
    public static int getPageIndex() {
        return httpsExternalPort;
    }

    /**
     * Returns the text size level.
     */
    public static int getFontSizeLevelOf(ConnectionDialog cfgDlg) {
        return cfgDlg.textSize;
    }

    /**
     * Writes httpsExternalPort; processSettings calls it with the "Https_external_port" row.
     */
    public static void setHttpsExternalPort(int index) {
        httpsExternalPort = index;
    }

    /**
     * Writes textSize; processSettings calls it with the "textSize" row.
     */
    public static void setFontSizeLevel(ConnectionDialog cfgDlg, int size) {
        cfgDlg.textSize = size;
    }

    /**
     * Returns fullHeader, the network provider DNS name.
     */
    public static String getFileName() {
        return fullHeader;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Writes fullHeader; processSettings calls it with the "networkproviderDNSname" row.
     */
    public static void setFileName(String file) {
        fullHeader = file;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Returns compressionMode, the home page path.
     */
    public static String getLastError() {
        return compressionMode;
    }

    /**
     * Returns blockSize.
     */
    public static int getMaxNameLength() {
        return blockSize;
    }

    /**
     * Writes compressionMode; processSettings calls it with the "HomePage" row.
     */
    public static void setLastError(String error) {
        compressionMode = error;
    }

    /**
     * Writes blockSize; processSettings calls it with the "TcpBufferSizeKb" row.
     */
    public static void setMaxNameLength(int maxlen) {
        blockSize = maxlen;
    }

    /**
     * Returns the multicast flag held in debugMode.
     */
    public static boolean isEnabled() {
        return debugMode;
    }

    /**
     * Returns bufferNb.
     */
    public static int getGridColumns(ConnectionDialog cfgDlg) {
        return cfgDlg.bufferNb;
    }

    /**
     * Writes debugMode; processSettings calls it with the "EnableMulticast" row.
     */
    public static void setEnabled(boolean enable) {
        debugMode = enable;
    }

    /**
     * Writes bufferNb; processSettings calls it with the "BufferNb" row.
     */
    public static void setGridColumns(ConnectionDialog cfgDlg, int val) {
        cfgDlg.bufferNb = val;
    }

    /**
     * Reads the "Sendemail" flag.
     */
    public static boolean isPaused() {
        return isPaused;
    }

    public static void setSkipped(ConnectionDialog cfgDlg, boolean skip) {
        cfgDlg.skipped = skip;
    }

    /**
     * Writes the "Sendemail" flag.
     */
    public static void setPaused(boolean pause) {
        isPaused = pause;
    }

    /**
     * Returns the current language code.
     */
    public static String getPrefix(ConnectionDialog cfgDlg) {
        return cfgDlg.currentLanguage;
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

    /**
     * Returns the Wi-Fi AP flag held in cancelled.
     */
    public static boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns headerText, the publishing DNS name.
     */
    public static String getExportPath() {
        return headerText;
    }

    /**
     * Writes cancelled; processSettings calls it with the "WifiAP" row.
     */
    public static void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /**
     * Writes headerText; processSettings calls it with the "publishingDNSname" row.
     */
    public static void setExportPath(String dir) {
        headerText = dir;
    }

    public static String getCssProfile(ConnectionDialog cfgDlg) {
        return cfgDlg.cssProfile;
    }

    public static Boolean getClub(ConnectionDialog cfgDlg) {
        return cfgDlg.club;
    }

    public static void setCssProfile(ConnectionDialog cfgDlg, String message) {
        cfgDlg.cssProfile = message;
    }

    /**
     * Writes club; processSettings calls it with the "Club" row.
     */
    public static void setClub(ConnectionDialog cfgDlg, Boolean confirmed) {
        cfgDlg.club = confirmed;
    }

    public static String getOutputPath(ConnectionDialog cfgDlg) {
        return cfgDlg.outputPath;
    }

    public static boolean isIpv6(ConnectionDialog cfgDlg) {
        return cfgDlg.ipv6;
    }

    public final View getContentView() { return contentView; }

    /**
     * Called when the user presses the Android Back key.
     * The dialog is only closed when closing is not blocked.
     */
    @Override
	public final void onBackPressed() {
	   // Back is ignored while closeBlocked is true.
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
		// While closeBlocked is true, the base onStop is not run.
		if (!closeBlocked)
    	super.onStop();
    }

    /**
     * Orders LanguageItems by their table index.
     */
    public static final class ItemComparator implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            {
                LanguageItem l1 = (LanguageItem) obj1;
                LanguageItem l2 = (LanguageItem) obj2;

                // The ids are table indices from 0 to 87, so the subtraction cannot overflow and
                // its sign gives the order.
                return l1.languageId - l2.languageId;
            }
        }
    }

    /**
     * Adapter of the popup menu list; each row shows an entry's label and icon.
     */
    public final class MenuItemAdapter extends ArrayAdapter {
        /**
         * Context for the layout inflater; getView inflates a row only when it is set.
         */
        public Context context=null; 							      // menu pop-up
        /**
         * The adapter's own copy of the entries, which getView reads.
         */
        public ArrayList<ActionItem> items=new ArrayList<ActionItem>();  // Menu pop-up list of items


        /**
         * Appends to the adapter's own items list, which getView reads, and to the base list,
         * which gives the row count, and then asks attached views to redraw.
         */
        @Override
        public final void add(Object object) {
            // Callers must pass ActionItems, since the cast fails for other objects.
            ActionItem ai = (ActionItem)object;
            if (this.items!= null)
            {
                this.items.add(ai);
                // The base list gives the row count, so both lists must grow together.
                super.add(ai);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Inflates a new row on each call, ignoring convertView, and fills it from items.
         */
        @Override
        public final View getView(int p,  View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View row = null;

            if( this.context!= null) {
                LayoutInflater     vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                // The row is inflated without a parent, so its root layout parameters are not
                // applied.
                row = vi.inflate(R.layout.menu_child, null);
            }

            // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.

            holder = new ViewHolder();

                // Menu icon and label
                if(this.items!= null )
                {
                    // The holder is rebuilt for each row because no row is reused.
                    holder.label = row.findViewById(R.id.menu_item_txt);
                    holder.icon	= row.findViewById(R.id.menu_item_img);

                    // Menu text size and alignment
                    if (holder.label != null) {
                        float fontSize;
                        // Menu labels use their own table: levels 1 to 8 give 10 + 2 x level sp,
                        // level 2 reaching 14 through the default, and level 0 also gets 14 sp.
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

                        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        // Labels are left-aligned whatever the layout says.
                        holder.label.setGravity(Gravity.LEFT);
                    }
                      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f );
                      layoutParams.gravity = Gravity.END;
                    // The holder is stored on the row as its tag.
                    row.setTag(holder);
                }

            if(this.items!= null ) {
                // A position past the end of items leaves the row without text.
                if (this.items.size() > p) {
                    ActionItem pm = this.items.get(p);
                    if (pm != null) {
                        if (holder.label != null) {
                            holder.label.setText(pm.label);
                        }
                        if (holder.icon != null) {
                            // The icon comes from the entry's id as a drawable resource.
                            holder.icon.setImageResource(pm.id);
                        }
                    } else {
                        if (holder.label != null) {
                            // A null entry shows the text "empty".
                            holder.label.setText("empty");
                        }
                    }
                }
            }
            else {
                // Logged when items is null.
                Log.v("eXport-it-Configure", "MenuItemListAdapter holder is NULL!!! ");
            }


        return row;
        }


        /**
         * The base class keeps the given list itself, while items is a separate copy; add keeps
         * both in step.
         */
        public MenuItemAdapter(Context context, ArrayList objects) {
            super(context, R.layout.menu_child, objects);
            this.context = context;
            this.items=new ArrayList<ActionItem>();
            this.items.addAll(objects);
        }

        /**
         * References to one row's label and icon.
         */
        public final class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
     }


    public static String getSheetName(ConnectionDialog cfgDlg) {
        return cfgDlg.sheetName;
    }

    public static void setSheetName(ConnectionDialog cfgDlg, String name) {
        cfgDlg.sheetName = name;
    }

    public static String getDateFormat(ConnectionDialog cfgDlg) {
        return cfgDlg.dateFormat;
    }

    public static void setDateFormat(ConnectionDialog cfgDlg, String format) {
        cfgDlg.dateFormat = format;
    }

    public static boolean isReady(ConnectionDialog cfgDlg) {
        return cfgDlg.ready;
    }

    public static void setReady(ConnectionDialog cfgDlg, boolean ready) {
        cfgDlg.ready = ready;
    }


    /**
     * Reads the stored settings into the dialog's fields and publishes them to AppSettings.
     * onCreate calls doInBackground directly, so the load runs on the thread running onCreate.
     */
    public final class LoadSettingsTask extends CancellableResultTask<String> {

        /**
         * onCancelled sends its message only while this is true.
         */
        public boolean active = false;

        // Sends an OK reply message to the main server window
        @Override
        public final void onCancelled() {
           // Sends to the dialog's own replyMessenger, not to the service.
           if (this.active && replyMessenger!= null) {
                // ReplyHandler has no case for 3613, so this message passes through its switch
                // without action.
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
                    // A runtime failure on send ends the method quietly.
                    return;
                }
            }
        }


        // Set once loading has finished.
        public boolean ERROR_STRING = false;

        /**
         * Takes the shared helper and database, checks the database can be used now and, only
         * then, runs processSettings.
         */
        public final void doInBackground(Object... params) {
            prepareMenuAdapter(ConnectionDialog.this);
            // Refreshes the static helper from AppSettings before use.
            setCallback(AppSettings.dbHelper);

            prepareMenuAdapter(ConnectionDialog.this);
            // Refreshes the static database from AppSettings.
            setDatabase(AppSettings.database);

            SQLiteDatabase db = null;
            if (getCallback() != null) {
                db = getDatabase();
                // With a helper but no database, a writable one is opened and shared; a
                // SQLiteException leaves it null.
                if (db == null) {
                    try {
                        setDatabase(getCallback().getWritableDatabase());
                        db = getDatabase();
                        db.enableWriteAheadLogging();
                        prepareMenuAdapter(ConnectionDialog.this);
                        AppSettings.setDatabase(db);
                    } catch (SQLiteException ex) {
                        db = null;
                        setDatabase(db);
                        setSkipped(ConnectionDialog.this, false);
                    }
                }

                // A database that is closed, locked by this thread or in a transaction is dropped,
                // and nothing is read.
                if (db != null) {
                    if (db.isOpen() == true && db.isDbLockedByCurrentThread() == false &&
                          db.inTransaction() == false) {
                        // Marks the run as having a usable database.
                        setSkipped(ConnectionDialog.this, true);
                    } else {
                        db = null;
                        setDatabase(db);
                    }
                }
            } else {
                db = null;
                setDatabase(db);
            }

            // A failure in processSettings stops at the first uncaught error, such as a missing
            // parms table, and what was read so far stays.
            if (db != null) {
                try {
                    processSettings();
                } catch (Exception exc) {
                    // an error here stops reading the remaining settings
                }
            }

            // Set on every run, whether or not settings were read.
            ERROR_STRING = true;
            clearFilteredLanguages(ConnectionDialog.this);
        }

        // Each setting is read from column 2 of its row in the parms table;
        // a failing query is skipped.
        private void
        processSettings() {
            String  str;
            boolean condition;

            // Rows from "servername" to "WifiKey" are read only when parms has rows; the DNS
            // names, the HTTPS external port and the images are read either way.
            if (countParameters(getDatabase()) > 0L) {
                // The query text goes into errorMessage first and is read back for rawQuery, so
                // errorMessage names the query being run.
                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'servername'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    // A missing row leaves the field unchanged.
                    if (appCursor.moveToFirst() == true) {
                        // Column 2 holds the value; columns 0 and 1 are not read.
                        str = appCursor.getString(2);
                        setAppName(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'lang'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        // The stored language replaces the one taken from AppSettings.
                        currentLanguage = appCursor.getString(2);
                    }
                } catch (Exception exc) {
                }
                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'maxLine'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // A value that is not a number throws and is caught, so maxLine keeps its
                        // earlier value.
                        setZoomPercent(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'textSize'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // Same for the text size; "abc" leaves textSize as it was.
                        setFontSizeLevel(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'port'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "port" row goes into bufferSize; a bad value leaves 8192 or the
                        // shared copy.
                        setBufferSize(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'MediaServerport'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "MediaServerport" row goes into mediaServerPort.
                        setMaxChunkSize(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'external_port'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "external_port" row goes into externalPort.
                        setMaxNameLengthLimit(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'HttpsPort'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "HttpsPort" row goes into httpsPort.
                        setSampleCount(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'TcpBufferSizeKb'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "TcpBufferSizeKb" row goes into blockSize.
                        setMaxNameLength(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'BufferNb'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "BufferNb" row goes into bufferNb.
                        setGridColumns(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ImageDisplayDelay'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The delay is stored directly in the static field.
                        imageDisplayDelay = Integer.parseInt(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Group1'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeText(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Group2'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeName(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Group3'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeTitle(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Group4'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeValue(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'HomePage'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "HomePage" row goes into compressionMode.
                        setLastError(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'maxResults'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        Integer.parseInt(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'G1Selected'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeFlagA(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'G2Selected'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeFlagB(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'G3Selected'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeFlagC(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'G4Selected'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        acknowledgeFlagD(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'DefaultHomePageSelected'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // Any number above 0 counts as true, so "1" and "2" both select the
                        // default home page.
                        condition = Integer.parseInt(str) > 0;
                        setDefaultHomePage(ConnectionDialog.this, condition);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ScanFS'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // Same rule for ScanFS: above 0 is TRUE, 0 or a negative number is FALSE.
                        setScanFs(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'SendSMS'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "SendSMS" row goes into isRunning.
                        setRunning(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Sendemail'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "Sendemail" row goes into isPaused.
                        setPaused(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'noHttp'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        // delayCount counts some rows found; onCreate resets it before reading it
                        // again.
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "noHttp" row goes into externalAccess.
                        setPendingSend(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'selfSigned'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "selfSigned" row goes into selfSigned.
                        setSendPending(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'IPv6'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "IPv6" row goes into ipv6.
                        setLoaded(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'CSSprofile'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The stored profile name is kept even if that asset no longer exists;
                        // cssSpinner then falls back to position 0.
                        setCssProfile(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'BackupFS'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        appCursor.getString(2);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'BackupDir'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        appCursor.getString(2);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'BackupFileName'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        appCursor.getString(2);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Club'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // Above 0 is TRUE for the club flag.
                        setClub(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubMessage'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The message is stored as read, even empty.
                        clubMessage2 = str;
                    }
                } catch (Exception exc) {
                }

                // read club parameters: path and url
                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubImageFile'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "ClubImageFile" row goes into clubImageFileName.
                        setToken(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubWebUrl'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // The "ClubWebUrl" row goes into clubWebUrl2; a short value is replaced at
                        // publish time below.
                        setHost(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'NoExtAccess'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "NoExtAccess" row goes into noExtAccess.
                        setBusy(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'EnableMulticast'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "EnableMulticast" row goes into debugMode.
                        setEnabled(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ExoPlayer'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "ExoPlayer" row goes into exoPlayerEnabled.
                        exoPlayerEnabled = Integer.parseInt(str) > 0;
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiAP'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "WifiAP" row goes into cancelled.
                        setCancelled(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiSSID'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "WifiSSID" row goes into exportDir.
                        exportDir = str;
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiKey'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The "WifiKey" row goes into baseUrl.
                        setWifiKey(str);
                    }
                } catch (Exception exc) {
                }
            }

            // Read even when parms was empty; with no rows each of these queries finds nothing and
            // changes nothing.
            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Https_external_port'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    setHttpsExternalPort(Integer.parseInt(str));
                }
            } catch (Exception exc) {
            }

            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'publicDNSname'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    // The "publicDNSname" row goes into externalDnsName.
                    setServerAddress(str);
                }
            } catch (Exception exc) {
            }

            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'publishingDNSname'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    // The "publishingDNSname" row goes into headerText.
                    setExportPath(str);
                }
            } catch (Exception exc) {
            }

            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'networkproviderDNSname'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    // The "networkproviderDNSname" row goes into fullHeader.
                    setFileName(str);
                }
            } catch (Exception exc) {
            }

            // image table: one DisplayEntry per row
            setErrorMessage(ConnectionDialog.this, "SELECT * FROM image");
            try (Cursor imageCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                // The list is replaced only when the table has at least one row. An empty table,
                // or a failing query, leaves clubImages as it was, an empty list at first.
                if (imageCursor.moveToFirst() == true) {
                    // A new list, so rows from an earlier load are not kept.
                    clubImages = new ArrayList<DisplayEntry>();
                    do {
                        // Columns are looked up by name, so their order in the table does not
                        // matter.
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_id"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setOutputPath(ConnectionDialog.this, imageCursor.getString(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_title"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setSourcePath(ConnectionDialog.this, imageCursor.getString(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_path"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setFileTitle(ConnectionDialog.this, imageCursor.getString(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_url"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setSheetName(ConnectionDialog.this, imageCursor.getString(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_duration"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setDateFormat(ConnectionDialog.this, imageCursor.getString(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_category"));
                        if (getSelectedIndex(ConnectionDialog.this) >= 0) {
                            setRowCount(ConnectionDialog.this, imageCursor.getInt(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_selected"));
                        // A missing image_selected column or a value of 0 or less leaves the entry
                        // unselected.
                        if (getSelectedIndex(ConnectionDialog.this) >= 0 && imageCursor.getInt(getSelectedIndex(ConnectionDialog.this)) > 0) {
                            setReady(ConnectionDialog.this, true);
                        } else {
                            setReady(ConnectionDialog.this, false);
                        }
                        // Argument order follows the columns image_id, image_title, image_path,
                        // image_url, image_duration, image_category and image_selected.
                        DisplayEntry ci = new DisplayEntry(getOutputPath(ConnectionDialog.this),
                                getSourcePath(ConnectionDialog.this),
                                getFileTitle(ConnectionDialog.this),
                                getSheetName(ConnectionDialog.this),
                                getDateFormat(ConnectionDialog.this),
                                getRowCount(ConnectionDialog.this),
                                isReady(ConnectionDialog.this));
                        clubImages.add(ci);
                    } while (imageCursor.moveToNext() == true);
                }
            } catch (Exception exc) {
            }

            // publish the loaded values to the shared settings
            prepareMenuAdapter(ConnectionDialog.this);
            // Publishing runs even when some rows were missing, so AppSettings gets the loaded
            // values or the ones the fields already held.
            AppSettings.port = getBufferSize();
            // Each of the 16 increments in this block raises settingsCount, which onCreate tests
            // before copying from AppSettings.
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.externalPort = getMaxNameLengthLimit();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.httpsPort = getSampleCount();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.mediaServerPort = getMaxChunkSize();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.serverName = getAppName();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.httpsExternalPort = getPageIndex();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.externalDnsName = getServerAddress();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.publishingDnsName = getExportPath();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.networkProviderDnsName = getFileName();
            prepareMenuAdapter(ConnectionDialog.this);
            // The language published is currentLanguage after the load.
            AppSettings.language = getPrefix(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.textSize = getFontSizeLevelOf(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.maxLine = getZoomPercent(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            // scanFileSystems is TRUE unless the ScanFS row set it otherwise.
            AppSettings.scanFS = getScanFs(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.noExtAccess = isBusy(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubActive = getClub(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubImageFile = getToken(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubMessage = clubMessage2;
            AppSettings.settingsCount++;
            // A host shorter than 5 characters is replaced by a placeholder before it is
            // published, and the dialog keeps the placeholder too.
            if (getHost(ConnectionDialog.this).length() < 5) {
                setHost(ConnectionDialog.this, "www.mediaserver.example");
            }
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubWebUrl = getHost(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            // The Wi-Fi AP flag, held in cancelled, goes to wifiApEnabled.
            AppSettings.wifiApEnabled = isCancelled();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.exportSSID = exportDir;
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            // A local copy of the static Wi-Fi key, published as exportKey.
            String baseUrl = getBaseUrl();
            AppSettings.settingsCount++;
            AppSettings.exportKey = baseUrl;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.tcpBufferSizeKb = getMaxNameLength();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.bufferNb = getGridColumns(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            // The delay is published as loaded.
            AppSettings.imageDisplayDelay = imageDisplayDelay;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.homePage = getLastError();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.cssProfile = getCssProfile(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.defaultHomePageSelected = isDefaultHomePage(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.sendSms = isRunning();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.sendEmail = isPaused();
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.noHttp = isPendingSend(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.selfSigned = isSendPending(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.ipv6 = isIpv6(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.noExtAccess = isBusy(ConnectionDialog.this);
            prepareMenuAdapter(ConnectionDialog.this);
            // Booleans are boxed for AppSettings.
            AppSettings.exoPlayer = Boolean.valueOf(exoPlayerEnabled);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.enableMulticast = Boolean.valueOf(isEnabled());
        }
    }

    /**
     * Handles messages sent to replyMessenger, mainly the save result from SaveConfigTask.
     */
    public final class ReplyHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // 3511 to 3514 are received and ignored.
                case 3511:
                case 3512:
                    break;
                // Save failed: the toast reports it and the service gets 9501.
                case 5442:
                    // Cleared so the close button can cancel the dialog again.
                    closeOnSave = false;
                    lastError= resources.getString(com.lorvivan.exportitweb.R.string.SaveDB_ended_not_OK);
                    // The toast uses the activity context stored by the dialog.
                    Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
                    // Reply 9501: saving failed
                    Message msgr = Message.obtain(null, 9501, 0, 0, "OK");
                    try {
                        if (serviceMessenger != null) serviceMessenger.send(msgr);
                    }catch (RemoteException | RuntimeException ignored){}
                    break;
                // Save done: the toast confirms it and the service gets 9500.
                case 5441:
                    closeOnSave = false;
                    // The message text is kept in lastError even on success.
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


    /**
     * Spinner adapter on the large layout; it sizes rows by level and sets row colors.
     */
    public final class LargeSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;
        /**
         * The array is kept to fill rows by position.
         */
        public LargeSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout_l,strings);
            this.strings = strings;
            this.context = context;
        }
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; otherwise the layout is inflated into the parent without
            // being attached.
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_l, parent, false);
            TextView textView = convertView.findViewById(com.lorvivan.exportitweb.R.id.text1);
            if (textView != null) {
                // position indexes the array given to the constructor.
                textView.setText(strings[position]);
                textView.setTextColor(Color.BLACK);
                LinearLayout layout = (LinearLayout) textView.getParent();
                // The parent of the text is cast to LinearLayout and given a fixed background
                // color.
                if (layout != null) layout.setBackgroundColor(Color.parseColor("#e0a0f0"));
                // The selector drawable gives the row its pressed and selected looks.
                textView.setBackgroundResource(com.lorvivan.exportitweb.R.drawable.selector_spinner3);
                // Same level table as the dialog: levels 1 to 8 give 6 + 2 x level sp, level 0
                // gives 10.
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
            // Runs after the block, so drop-down rows end with green text in place of the black
            // set inside.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner uses the same layout and sizes without the drop-down background.
            convertView = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(com.lorvivan.exportitweb.R.layout.spinner_layout_l, parent, false);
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
            // The closed spinner shows its text in purple.
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

    /**
     * Spinner adapter on the medium layout, used for the language and style sheet spinners.
     */
    public final class MediumSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;

        /**
         * The array is kept to fill rows by position.
         */
        public MediumSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout_m, strings);
            this.strings = strings;
            this.context = context;
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; otherwise the medium layout is inflated.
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
            // Runs after the block, so drop-down rows end with green text.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the same text and size as the drop-down rows.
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
            // The closed spinner shows its text in purple.
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

    /**
     * Spinner adapter on the basic layout, used for the delay, text size, block size and buffer
     * count spinners.
     */
    public final class BasicSpinnerAdapter extends ArrayAdapter<String> {
        public String[] strings = new String[0];
        public final Context context;
        /**
         * The array is kept to fill rows by position.
         */
        public BasicSpinnerAdapter(Context context, String[] strings) {
            super(context, com.lorvivan.exportitweb.R.layout.spinner_layout,strings);
            this.strings = strings;
            this.context = context;
        }
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; otherwise the basic layout is inflated.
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
            // Runs after the block, so drop-down rows end with green text.
            textView.setTextColor(Color.rgb(15, 130, 15));
            return convertView;

        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the same text and size as the drop-down rows.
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
            // The closed spinner shows its text in purple.
            textView.setTextColor(Color.rgb(120, 3, 200));
            return convertView;

        }
    }

  // **************************************************************************************
  // Task that saves the settings into the SQLite database and hands them to the application settings
  //___________________________________________________________________________
  public final class SaveConfigTask extends CancellableResultTask<String>
  { @Override
   public final void doInBackground(Object... params)
  {
    // Becomes true only when the transaction is marked successful; it decides between 5441 and
    // 5442.
    boolean saved = false;
    // Takes the shared helper and database again, since they may have changed since onCreate.
    callback = AppSettings.dbHelper;
    database = AppSettings.database;
    AppSettings.useSecureDatabase().booleanValue();
    AppSettings.useSqlCipher().booleanValue();
    // Without a helper the database stays as shared, possibly null.
    if (callback != null) {
      // Opens a writable database when none is shared; a SQLiteException leaves nothing to write.
      if (database == null) { try { database = callback.getWritableDatabase(); database.enableWriteAheadLogging(); }
                              catch (final SQLiteException ex) { database = null; canEdit = false; }
                            }
      // A closed, locked or busy database is dropped, so nothing is written and 5442 is sent.
      if (database != null) { if (!database.isOpen() || database.isDbLockedByCurrentThread() || database.inTransaction()) { database = null; }
                              else { canEdit = true; }
                            }
    }

    // Every value goes into one transaction, so an exception in any putValue rolls all of them
    // back.
    if (database != null) { try {
                                  // endTransaction in the finally block commits only when
                                  // setTransactionSuccessful was reached.
                                  database.beginTransaction();
                                  // Each key written here is a row processSettings reads, so a
                                  // save followed by a load gives back the same fields.
                                  ConfigDatabase.putValue(database, "servername", serverName);
                                  ConfigDatabase.putValue(database, "lang", currentLanguage);
                                  ConfigDatabase.putValue(database, "maxLine", Integer.toString(maxLine));
                                  ConfigDatabase.putValue(database, "textSize", Integer.toString(textSize));
                                  ConfigDatabase.putValue(database, "port", Integer.toString(bufferSize));
                                  ConfigDatabase.putValue(database, "MediaServerport", Integer.toString(mediaServerPort));
                                  ConfigDatabase.putValue(database, "external_port", Integer.toString(externalPort));
                                  ConfigDatabase.putValue(database, "HttpsPort", Integer.toString(httpsPort));
                                  ConfigDatabase.putValue(database, "TcpBufferSizeKb", Integer.toString(blockSize));
                                  ConfigDatabase.putValue(database, "BufferNb", Integer.toString(bufferNb));
                                  ConfigDatabase.putValue(database, "ImageDisplayDelay", Integer.toString(imageDisplayDelay));
                                  ConfigDatabase.putValue(database, "HomePage", compressionMode);
                                  ConfigDatabase.putValue(database, "CSSprofile", cssProfile);
                                  ConfigDatabase.putValue(database, "ClubMessage", clubMessage2);
                                  ConfigDatabase.putValue(database, "ClubImageFile", clubImageFileName);
                                  ConfigDatabase.putValue(database, "ClubWebUrl", clubWebUrl2);
                                  ConfigDatabase.putValue(database, "WifiSSID", exportDir);
                                  ConfigDatabase.putValue(database, "WifiKey", baseUrl);
                                  ConfigDatabase.putValue(database, "Https_external_port", Integer.toString(httpsExternalPort));
                                  ConfigDatabase.putValue(database, "publicDNSname", externalDnsName);
                                  ConfigDatabase.putValue(database, "publishingDNSname", headerText);
                                  ConfigDatabase.putValue(database, "networkproviderDNSname", fullHeader);

                                  // Booleans are stored as "1" or "0", which the load reads back
                                  // with parseInt greater than 0.
                                  if (defaultHomePage) { ConfigDatabase.putValue(database, "DefaultHomePageSelected", Integer.toString(1)); }
                                  else          { ConfigDatabase.putValue(database, "DefaultHomePageSelected", Integer.toString(0)); }

                                  // scanFileSystems is unboxed here, so it must be non-null.
                                  if (scanFileSystems){ ConfigDatabase.putValue(database, "ScanFS", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "ScanFS", Integer.toString(0)); }
                                  if (isRunning)     { ConfigDatabase.putValue(database, "SendSMS", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "SendSMS", Integer.toString(0)); }
                                  if (isPaused)      { ConfigDatabase.putValue(database, "Sendemail", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "Sendemail", Integer.toString(0)); }

                                  if (externalAccess)   { ConfigDatabase.putValue(database, "noHttp", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "noHttp", Integer.toString(0)); }
                                  if (selfSigned)       { ConfigDatabase.putValue(database, "selfSigned", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "selfSigned", Integer.toString(0)); }
                                  if (ipv6)             { ConfigDatabase.putValue(database, "IPv6", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "IPv6", Integer.toString(0)); }
                                  if (noExtAccess)      { ConfigDatabase.putValue(database, "NoExtAccess", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "NoExtAccess", Integer.toString(0)); }
                                  if (debugMode)        { ConfigDatabase.putValue(database, "EnableMulticast", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "EnableMulticast", Integer.toString(0)); }
                                  if (exoPlayerEnabled) { ConfigDatabase.putValue(database, "ExoPlayer", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "ExoPlayer", Integer.toString(0)); }
                                  if (club)             { ConfigDatabase.putValue(database, "Club", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "Club", Integer.toString(0)); }
                                  // The Wi-Fi AP flag is stored from the static cancelled field.
                                  if (ConnectionDialog.cancelled) { ConfigDatabase.putValue(database, "WifiAP", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "WifiAP", Integer.toString(0)); }

                                  // Marks the transaction for commit and records the success.
                                  database.setTransactionSuccessful(); saved = true;
                                } catch (final Exception ex) { }
                                finally { database.endTransaction(); }

                                // These copies run whenever a database was available, whether or
                                // not the transaction committed; only saved reports the commit.
                                AppSettings.port = bufferSize;                          AppSettings.settingsCount++;
                                AppSettings.externalPort = externalPort;                AppSettings.settingsCount++;
                                AppSettings.httpsPort = httpsPort;                      AppSettings.settingsCount++;
                                AppSettings.mediaServerPort = mediaServerPort;          AppSettings.settingsCount++;
                                AppSettings.serverName = serverName;
                                AppSettings.httpsExternalPort = httpsExternalPort;      AppSettings.settingsCount++;
                                AppSettings.externalDnsName = externalDnsName;
                                AppSettings.publishingDnsName = headerText;
                                AppSettings.networkProviderDnsName = fullHeader;
                                AppSettings.language = currentLanguage;
                                AppSettings.textSize = textSize;                        AppSettings.settingsCount++;
                                AppSettings.maxLine = maxLine;                          AppSettings.settingsCount++;
                                // The boxed scan flag is published as it is.
                                AppSettings.scanFS = scanFileSystems;
                                AppSettings.noExtAccess = noExtAccess;
                                AppSettings.clubActive = club;
                                AppSettings.clubImageFile = clubImageFileName;          AppSettings.settingsCount++;
                                AppSettings.clubMessage = clubMessage2;                 AppSettings.settingsCount++;
                                // A club URL shorter than 5 characters is replaced by a
                                // placeholder before it is published.
                                if (clubWebUrl2.length() < 5) { clubWebUrl2 = "www.club.example"; }
                                AppSettings.clubWebUrl = clubWebUrl2;                   AppSettings.settingsCount++;
                                // The Wi-Fi AP flag goes to wifiApEnabled.
                                AppSettings.wifiApEnabled = ConnectionDialog.cancelled;
                                AppSettings.exportSSID = exportDir;                     AppSettings.settingsCount++;
                                AppSettings.exportKey = baseUrl;                        AppSettings.settingsCount++;
                                AppSettings.tcpBufferSizeKb = blockSize;                AppSettings.settingsCount++;
                                AppSettings.bufferNb = bufferNb;                        AppSettings.settingsCount++;
                                AppSettings.homePage = compressionMode;                 AppSettings.settingsCount++;
                                AppSettings.cssProfile = cssProfile;          AppSettings.settingsCount++;
                                AppSettings.defaultHomePageSelected = defaultHomePage;
                                AppSettings.sendSms = isRunning;
                                AppSettings.sendEmail = isPaused;
                                AppSettings.noHttp = externalAccess;
                                AppSettings.selfSigned = selfSigned;
                                AppSettings.ipv6 = ipv6;
                                AppSettings.noExtAccess = noExtAccess;
                                AppSettings.enableMulticast = Boolean.valueOf(debugMode);
                                AppSettings.exoPlayer = Boolean.valueOf(exoPlayerEnabled);
                                // The delay is published last; it carries no settingsCount
                                // increment.
                                AppSettings.imageDisplayDelay = imageDisplayDelay;
                              } // End if (database != null)
    // Sent whenever a messenger exists: what is 5441 once the settings were written, 5442 when
    // nothing was saved; both args are 0 and obj is "OK". DeadObjectException extends RemoteException, so it has to be caught
    // first or the code will not compile. Send failures are only logged, and the save result stays
    // as it is.
    if (replyMessenger != null) { pendingMessage = Message.obtain(null, saved ? 5441 : 5442, 0, 0, "OK");
                                  try           { replyMessenger.send(pendingMessage); }
                                  catch (DeadObjectException ignored) { Log.v("eXport-it-Configure", "DeadObjectException on main server window Messenger"); }
                                  catch (RemoteException ignored)     { Log.v("eXport-it-Configure", "RemoteException on main server window Messenger"); }
                                  catch (RuntimeException ignored)    { }
                                }
  } // End public final void doInBackground
} // End public final class SaveConfigTask

	/**
	 * Started in onCreate with the storage root path as its single argument; it adds the .html and
	 * .htm files found under it to fileNames. finalFiles starts empty.
	 */
	public final class FileListTask extends PooledTask<String> {
		public final ArrayList<String> finalFiles = new ArrayList<String>();

		@Override
		public final void doInBackground(Object... params) {
			// params[0] is the root path from onCreate, and the paths land in the dialog's own
			// fileNames.
			collectHtmlFiles(new File((String) params[0]), fileNames);
		}
	}

}
