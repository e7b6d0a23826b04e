package app.config;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

// Configuration dialog: builds, sizes and binds the server settings views.
public final class ConnectionDialog extends Dialog {

	/**
	 * Static fields are shared by every instance and outlive the dialog. onCreate writes many of
	 * them from AppSettings, so the most recently created dialog sets the values all others see.
	 */
	public static Messenger serviceMessenger;
	/**
	 * The initial values act as defaults when the saved count is 1 or less.
	 */
	public static int bufferSize = 8192;
	public static String serverName = "eXport-it";
	public static String externalDnsName = "";
	public static String headerText = "";
	public static String fullHeader = "";
	public static ArrayList<String> dnsNames = new ArrayList<String>();
	public static int mediaServerPort = 49152;
	public static int blockSize = 64;
	public static int externalPort = 0;
	public static int httpsPort = 0;
	public static int httpsExternalPort = 0;
	public static String compressionMode = "";
	public static ArrayList<String> availableLanguages;
	public static String ownerGroup;
	public static String familyGroup;
	public static boolean isRunning;
	public static boolean isPaused;
	public static SQLiteDatabase database;
	public static ConfigDatabase callback;
	public static boolean cancelled;
	public static String exportDir;
	public static String baseUrl;
	public static boolean debugMode;
	public static int imageDisplayDelay;
	public static Set<String> localeSet;

	public TextView countInput;
	public TextView altLabel;
	public CheckBox exoPlayerCheck;
	public TextView editHttpsPortAlias;
	public TextView configText20;
	public Spinner compressionSpinner;
	public Spinner accessSpinner;
	public ArrayAdapter<String> dnsAdapter;
	public Spinner delimiterSpinner;
	public Spinner encodingSpinner;
	public AutoCompleteTextView externalDnsField;
	public CheckBox headerCheck;
	public Spinner dateSpinner;
	public Spinner bufferNbSpinner;
	public Spinner group3Spinner;
	public DisplayMetrics displayMetrics;
	public AppSettings adapter;
	public CheckBox checkA;
	public CheckBox checkB;
	public int columnCount;
	public CheckBox clubCheck;
	public int bufferCount;
	public TextView backupFileLabel;
	public TextView backupDirLabel;
	public Resources resources;
	public TextView clubWebUrlField;
	public TextView configTitle1;
	public TextView configText1;
	public TextView configText2;
	public TextView configText2b;
	public TextView configText2c;
	public Spinner clubImageSpinner;
	public TextView configText3;
	public TextView detailView;
	public Button okButton;
	public TextView configText8;
	public Button cancelButton;
	public TextView configText4;
	public CheckBox checkC;
	public CheckBox autoSaveCheck;
	public TextView bufferNbLabel;
	public TextView dirInput;
	public TextView configText7;
	public TextView clubText;
	public CheckBox enableMulticastCheck;
	public TextView captionText;
	public TextView archiveNameInput;
	public TextView buttonLabel;
	public TextView bufferInput;
	public TextView clubLabel;
	public ImageButton browseButton;
	public TextView backupLabel;
	public TextView clubMessageLabel;
	public TextView escapeLabel;
	public TextView clubTextMsgLabel;
	public TextView encodingLabel;
	public TextView boundText;
	public String[] choiceLabels;
	public TextView configText6;
	public TextView clubCheck2;
	public MediumSpinnerAdapter entryAdapter;
	public TextView configText6b;
	public TextView clubWebUrl3;
	/**
	 * Bound to the ConfigScanFS checkbox. It is loaded from AppSettings.getScanFileSystem and is
	 * TRUE when nothing was loaded.
	 */
	public Boolean dialogFlagTrue = Boolean.TRUE;
	/**
	 * The position equals the text size level, so this array must keep "0" to "8" in order.
	 */
	public final String[] dnsChoices = { "0", "1", "2", "3", "4", "5", "6", "7", "8"};
	/**
	 * These are the image display delays offered. 1 and 2 are absent, so a stored 1 or 2 cannot be
	 * selected and shows as "0".
	 */
	public final String[] delayOptions = { "0", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * These are the block sizes offered; the spinner position indexes this array.
	 */
	public final String[] blockOptions = { "8", "16", "32", "48", "64", "96", "128", "192", "256"};
	/**
	 * These are buffer counts 1 to 20, where position p holds p + 1.
	 */
	public final String[] bufferNbOptions = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * httpPort holds the chosen language's index into localeCodes, and httpsPort2 holds its
	 * position in the filtered list; both are reset in onCreate.
	 */
	public int httpPort = 0;
	public int httpsPort2 = 0;
	public String currentLanguage = "";
	public String defaultLanguage = "en";
	/**
	 * When true, the dialog closes after the save button collects settings.
	 */
	public boolean compact = false;
	public int maxLine = 100;
	public boolean autoSave = true;
	/**
	 * retryCount and delayCount are scratch counters reused by several loops and listeners; read
	 * them only right after the code that set them.
	 */
	public int retryCount = 0;
	public int delayCount = 0;
	public final ArrayList<String> fileNames = new ArrayList<String>();
	/**
	 * This is the text size level: 1 to 8 map to 8 to 22 sp in steps of 2, and anything else maps
	 * to 10 sp (14 sp in the club image spinner).
	 */
	public int textSize = 3;
	public int cssCount = 0;
	public final ArrayList<String> cssFiles = new ArrayList<String>();
	/**
	 * These are placeholder names; onCreate replaces all three with the group names from
	 * AppSettings, keeping owner, family and friends at indices 0, 1 and 2.
	 */
	public final String[] accessLevels = { "owner", "family", "friends"};
	public final ArrayList<String> contacts = new ArrayList<String>();
	public int accessLevel;
	public boolean canEdit;
	public boolean externalAccess;
	public String clubMessageText;
	public boolean selfSigned;
	public boolean noExtAccess;
	public int bufferNb;
	public final Messenger replyMessenger;
	/**
	 * When false, the OK button closes the dialog.
	 */
	public boolean closeOnSave;
	public boolean ipv6;
	public String clubMessage2;
	public Boolean club;
	public String clubImageFileName;
	public String clubWebUrl2;
	public ArrayList<String> clubImageNames;
	public ArrayList<DisplayEntry> clubImages;
	public int clubIndex;
	public View contentView;
	/**
	 * Set once the settings load has started, so the load runs only once per instance.
	 */
	public boolean clubEnabled;
	public ArrayList<ActionItem> menuItems;
	public ArrayList<LanguageItem> groups;
	/**
	 * True when the language spinner uses the filtered groups list; false when it uses localeNames
	 * directly.
	 */
	public boolean dirty;
	public boolean exoPlayerEnabled;
	public String cachedText;
	public final Context context;

	// Accepts only numbers between 0 and the given bound.
	public final class PortRangeFilter implements InputFilter {

		/**
		 * The lower end is fixed at 0 and the upper end comes from the constructor string. That
		 * string must parse as an int, or construction throws NumberFormatException.
		 */
		public final int minValue = Integer.parseInt("0");
		public final int maxValue;

		public PortRangeFilter(final String maxValue2) {
			maxValue = Integer.parseInt(maxValue2);
		}

		@Override
		public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart,
				final int dend) {
			// Text that does not parse as an int is rejected the same way as an out-of-range
			// value. This covers an empty string, a lone minus sign and digits beyond the int
			// range.
			try {
				// The candidate value is the field's current text with the new characters
				// appended, whatever the cursor position. For example, dest "655" with source "36"
				// gives 65536, which a bound of 65535 rejects, while source "35" gives 65535,
				// which passes.
				final int input = Integer.parseInt(dest.toString() + source.toString());
				final boolean isInRange;
				// When the bound given to the constructor is below zero, the range runs the other
				// way, from that bound up to 0.
				if (maxValue > minValue) {
					isInRange = input >= minValue && input <= maxValue;
				} else {
					isInRange = input >= maxValue && input <= minValue;
				}
				if (isInRange) {
					// Returning null tells the framework to keep the edit as typed.
					return null;
				}
			} catch (final NumberFormatException ignored) {
			}
			// Returning an empty string drops the new characters, so the field keeps its previous
			// content.
			return "";
		}
	}

	/**
	 * Order matters here. The window feature is requested before the layout is set, settings are
	 * loaded before any view is sized, and views are looked up only after setContentView has
	 * inflated the layout.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because the framework refuses
		// window features once content has been set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setContentView(R.layout.config);

		contentView = findViewById(android.R.id.content);

		adapter = new AppSettings();

		resources = context.getResources();

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		// This reads the raw pixel size of the default display at creation time. bufferCount holds
		// the height and columnCount the width for the sizing below.
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		bufferCount = displayMetrics.heightPixels;
		columnCount = displayMetrics.widthPixels;

		final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// Copying the current attributes first means only width and height differ from the
		// window's existing settings.
		param.copyFrom(getWindow().getAttributes());
		final String manufacturer = Build.MANUFACTURER;
		final String device = Build.DEVICE;
		final String model = Build.MODEL;
		// Only an exact, case-sensitive match on the manufacturer string takes the model-specific
		// branch.
		final boolean kindleFire = manufacturer.equals("Amazon");
		if (kindleFire) {
			// 100 is the trim when no prefix below matches. The prefix checks are independent ifs,
			// so a later match would override an earlier one; with the prefixes listed, at most
			// one can match.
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
			// In portrait (height greater than width), 8 px come off the width and the
			// model-specific amount off the height. In landscape or square, the model amount comes
			// off the width and 4 px off the height. For example, a 1280x800 landscape screen
			// whose model starts with "KFTT" gets a 1156x796 window.
			if (bufferCount > columnCount) {
				param.width = columnCount - 8;
				param.height = bufferCount - decreaseDimen;
			} else {
				param.width = columnCount - decreaseDimen;
				param.height = bufferCount - 4;
			}
		} else {
			// Every other device loses 8 px from each dimension of the full display, so a
			// 1080x1920 display gives a 1072x1912 window.
			param.width = columnCount -8;
			param.height = bufferCount -8;
		}
		// Applies the new width and height; all other attributes are the copied current ones.
		this.getWindow().setAttributes(param);

		// create the action item
		final int menu0 = Integer.parseInt("1");
		final int menu1 = Integer.parseInt("2");

		if (menuItems != null) {
			menuItems = new ArrayList<ActionItem>();
			menuItems.add(new ActionItem(Integer.valueOf(R.drawable.save_alt), resources.getString(R.string.save_config),
					Integer.valueOf(menu0)));
			menuItems.add(new ActionItem(Integer.valueOf(R.drawable.clear), resources.getString(R.string.close_main),
					Integer.valueOf(menu1)));
		}

		// Persisted values replace the field defaults only when the saved count is above 1. With 0
		// or 1, the declared defaults stay, for example a buffer size of 8192 and a media server
		// port of 49152.
		if (AppSettings.getSavedCount() > 1) {
			bufferSize = AppSettings.getServerPort();
			serverName = AppSettings.getServerName();
			currentLanguage = AppSettings.getLanguage();
			// The loaded language also becomes the default, so defaultLanguage stays "en" only
			// when no settings were loaded.
			defaultLanguage = currentLanguage;
			textSize = AppSettings.getTextSize();
			maxLine = AppSettings.getMaxLine();
			dialogFlagTrue = AppSettings.getScanFileSystem();
			httpsPort = AppSettings.getHttpsPort();
			externalPort = AppSettings.getServerPortAlias();
			httpsExternalPort = AppSettings.getHttpsPortAlias();
			externalDnsName = AppSettings.getExternalDnsName();
			headerText = AppSettings.getSecondDnsName();
			fullHeader = AppSettings.getThirdDnsName();
			mediaServerPort = AppSettings.getMediaServerPort();
			noExtAccess = AppSettings.getNoExtAccess();
			club = AppSettings.clubActive;
			clubImageFileName = AppSettings.getClubImage();
			clubMessage2     = AppSettings.getClubMessage();
			clubWebUrl2      = AppSettings.getClubWebUrl();
			// A stored club web URL shorter than 5 characters, including an empty one, is replaced
			// by the placeholder address. The same rule runs again before the field is filled.
			if (clubWebUrl2.length() < 5) {
				clubWebUrl2 = "www.clubsite.example";
			}
			cancelled = AppSettings.wifiApEnabled;
			exportDir = AppSettings.getWifiApSsid();
			baseUrl = AppSettings.getWifiApKey();
			blockSize  = AppSettings.getTcpBufferSize();
			bufferNb = AppSettings.getBufferCount();
			compressionMode  = AppSettings.getCompressionMode();
			clubMessageText = AppSettings.getCssProfile();
			autoSave = AppSettings.homePage;
			isRunning = AppSettings.running;
			isPaused = AppSettings.paused;
			externalAccess = AppSettings.getExternalAccess();
			selfSigned = AppSettings.selfSigned;
			ipv6 = AppSettings.ipv6;
			debugMode = AppSettings.debug;
			imageDisplayDelay = AppSettings.getImageDisplayDelay();
			exoPlayerEnabled = AppSettings.getExoPlayer();
		}

		// canEdit starts false and turns true only when the database is open, not locked by this
		// thread and not inside a transaction. Every failure path below leaves it false.
		canEdit = false;
		callback = AppSettings.getDatabaseHelper();
		database = AppSettings.getDatabase();

		final boolean isTablet, isXLarge;
		final boolean arabic, hebrew, farsi, kurdishIQ, pashto, sindhi, urdu;
		isTablet = AppSettings.isTablet();
		isXLarge = AppSettings.isXLarge();

		// The helper is created once and stored in AppSettings so later dialogs reuse it. If
		// construction throws SQLiteException, the database steps below are skipped.
		if (callback == null) {
			try {
				callback = new ConfigDatabase(context.getApplicationContext());
				AppSettings.setDatabaseHelper(callback);
			} catch (final SQLiteException s) {
				canEdit = false;
			}
		}
		if (callback != null) {
			if (database == null) {
				try {
					database = callback.getWritableDatabase();
					// Write-ahead logging lets readers run while a write is in progress. It is
					// switched on only when this code opens the database itself, not when an
					// already open one is taken from AppSettings.
					database.enableWriteAheadLogging();
					AppSettings.setDatabase(database);
				} catch (final SQLiteException s) {
					// If enabling write-ahead logging throws after a successful open, the handle
					// is dropped here and never stored in AppSettings.
					database = null;
					canEdit = false;
				}
			}
			// These checks keep the settings load from starting while this thread is already
			// inside a database lock or transaction.
			if ((database != null) && database.isOpen() && !database.isDbLockedByCurrentThread()) {
				if (!database.inTransaction()) {
					canEdit = true;

				}
			}
		}
		if (canEdit) {
			// clubEnabled makes the settings load start at most once per dialog instance, even if
			// onCreate runs again.
			if (!clubEnabled) {
				clubEnabled = true;
				final LoadSettingsTask task = new LoadSettingsTask();
				// The task receives an empty argument array and runs only when canEdit is true.
				task.start(new String[0]);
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

		serviceMessenger = AppSettings.getServiceMessenger();
		availableLanguages = AppSettings.getAvailableLanguages();
		ownerGroup = AppSettings.getOwnerGroup();
		familyGroup = AppSettings.getFamilyGroup();
		String friendsGroup = AppSettings.getFriendsGroup();

		accessLevels[0] = ownerGroup;
		accessLevels[1] = familyGroup;
		accessLevels[2] = friendsGroup;
		final int languageCount = availableLanguages.size();

		AppSettings.setReplyMessenger(replyMessenger);

		this.groups = new ArrayList<LanguageItem>();

		// The filtered language list is built only from API 21 upward. Below that, dirty stays
		// false and the language spinner shows every entry of localeNames.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			localeSet = b4.c0_2.D(context).f();

			// An empty set also falls back to the full list, with groups reset to a new empty
			// list.
			if (!localeSet.isEmpty()) {

				delayCount = 0;

				// Each key adds at most one entry, except "zh", which adds up to three (zh,
				// zh-rHK, zh-rTW), and "ku", which adds up to two (ku, ku-rIQ). A key with no
				// match in localeCodes adds nothing, and an empty key is skipped.
				for (final String localeKey : localeSet) {
					if (localeKey.length() > 0) {

						if (localeKey.equals("zh")) {
							int index;

							index = -1;
							// The loop has no break, so if a code appears more than once in
							// localeCodes the last index wins.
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
							// This continue skips only the missing zh-rTW entry; the zh and zh-rHK
							// entries already added stay in groups.
							if (index < 0) {
								continue;
							}
							final String valueTW = localeNames[index];
							final LanguageItem sc = new LanguageItem(index, "zh-rTW", valueTW);
							groups.add(sc);
						} else {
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

				if (groups.size() > 0) {
					// Sorting happens before the labels are built, so choiceLabels and groups stay
					// parallel: choiceLabels[i] names groups.get(i).
					sortByOrder(groups);
				}
				choiceLabels = new String[groups.size()];
				delayCount = 0;
				for (int i = 0; i < groups.size(); i++) {
					// languageId is an index into localeNames and localeCodes, so the filtered
					// labels are read from the same table the full list uses.
					final String selectedlanguage = localeNames[groups.get(i).getLanguageId()];
					// delayCount is reused as the write cursor here and ends equal to
					// groups.size().
					choiceLabels[delayCount++] = selectedlanguage;
				}
				// When dirty is true, language spinner positions index groups; when false, they
				// index localeCodes directly. Every later use of the language spinner branches on
				// this flag.
				dirty = true;
			} else {
				dirty = false;
				groups = new ArrayList<LanguageItem>();
			}
		} else {
			dirty = false;
		}

		File rootDir;

		// From Android 10 the listing starts in the app's own external files directory; earlier
		// releases start at the root of shared external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			rootDir = context.getExternalFilesDir(null);
		} else {
			rootDir = Environment.getExternalStorageDirectory();
		}
		// The listing runs on FileListTask. fileNames is copied into the file spinner further
		// down, so names added after that copy never reach the spinner.
		new FileListTask().execute(new String[] { rootDir.toString() });

		configTitle1 = (TextView) findViewById(R.id.configtitle1);
		configText1 = (TextView) findViewById(R.id.configtext1);
		configText2 = (TextView) findViewById(R.id.configtext2);
		configText2b = (TextView) findViewById(R.id.configtext2b);
		configText2c = (TextView) findViewById(R.id.configtext2c);
		configText3 = (TextView) findViewById(R.id.configtext3);
		detailView = (TextView) findViewById(R.id.ConfigScanFS);
		configText4 = (TextView) findViewById(R.id.configtext4);
		bufferNbLabel = (TextView) findViewById(R.id.ConfigHomePage);
		configText7 = (TextView) findViewById(R.id.configtext7);
		configText8 = (TextView) findViewById(R.id.configtext8);
		captionText = (TextView) findViewById(R.id.configtext9);
		buttonLabel = (TextView) findViewById(R.id.configtext10);
		clubLabel = (TextView) findViewById(R.id.ConfigIPv6Text);
		clubMessageLabel = (TextView) findViewById(R.id.ClubServer);
		clubTextMsgLabel = (TextView) findViewById(R.id.ClubTextMsg);
		boundText = (TextView) findViewById(R.id.ClubIcon);
		clubCheck2 = (TextView) findViewById(R.id.WifiAPssidTxt);
		clubWebUrl3 = (TextView) findViewById(R.id.WifiAPkeyTxt);
		altLabel = (TextView) findViewById(R.id.configtext17);
		configText20 = (TextView) findViewById(R.id.configtext20);
		// Text size levels 1 to 8 map to 6 + 2 x level sp, so level 1 gives 8 sp and level 5 gives
		// 16 sp. Any other level, including 0, uses 10 sp, the same as level 2.
		switch (textSize) {
		case 1:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			bufferNbLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			configText20.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		browseButton = (ImageButton) findViewById(R.id.TitleMenu0);
		browseButton.setFocusable(true);
		browseButton.setFocusableInTouchMode(true);
		// Each click builds a new popup dialog listing menuItems. Choosing an entry is handled by
		// ListItemClickListener, which receives both this dialog and the popup.
		browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Context mContext = context;

				final Dialog dialog = new Dialog(mContext);

				dialog.setCancelable(true);
				getLayoutInflater();
				Context wrapper = dialog.getContext();
				if (wrapper == null)
					wrapper = mContext;

				dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.activity_menu);
				final ListView lv = (ListView) dialog.findViewById(R.id.menulist);

				// The adapter gets the popup's own context and falls back to the dialog's context
				// only if that is null.
				lv.setAdapter(new MenuItemAdapter(wrapper, menuItems));
				lv.setOnItemClickListener(new ListItemClickListener(ConnectionDialog.this, dialog));

				lv.setItemsCanFocus(true);
				lv.setFocusableInTouchMode(true);

				// With a null or empty menuItems list, the popup opens with no preselected row;
				// otherwise the last row is selected and focused.
				if (menuItems != null) {
					if (menuItems.size() > 0) {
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
		// Initial focus goes to the title menu button; setFocusableInTouchMode above lets it hold
		// focus on touch screens.
		browseButton.requestFocus();

		okButton = (Button) findViewById(R.id.closeconfig);

		// This uses the same level-to-sp mapping as the label switch above.
		switch (textSize) {
		case 1:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// This picks up whatever helper and database AppSettings holds at click time,
				// which may differ from the ones seen in onCreate.
				callback = AppSettings.sharedHelper;
				database = AppSettings.sharedDatabase;

				final boolean isTablet, isXLarge;
				isTablet = AppSettings.isTablet();
				isXLarge = AppSettings.isXLarge();

				// notify the service that it can continue
				Message msg = null;
				// Message.obtain takes a message from the global pool. The service receives what
				// 9501, arg1 0, arg2 0 and the string "OK" as obj.
				msg = Message.obtain(null, 9501, 0, 0, "OK");
				if (serviceMessenger != null) {
					try {
						// RemoteException means the service's process is gone. send can also throw
						// a RuntimeException, for example when obj is not Parcelable and the
						// messenger lives in another process. Both are ignored, and the close rule
						// below still applies.
						serviceMessenger.send(msg);
					} catch (final RemoteException e) {
					} catch (final RuntimeException r) {
					}
				}
				// The OK button closes the dialog only while closeOnSave is false; when it is
				// true, the dialog stays open after notifying the service.
				if (!closeOnSave) {
					cancel();
				}
			}

		});

		// This uses the same id as bufferNbLabel, so both fields refer to one view and its text
		// size is set twice.
		enableMulticastCheck = (CheckBox) findViewById(R.id.ConfigHomePage);

		switch (textSize) {
		case 1:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// This uses the same id as detailView, so the label sizes applied to detailView above land
		// on this checkbox.
		autoSaveCheck = (CheckBox) findViewById(R.id.ConfigScanFS);

		switch (textSize) {
		case 1:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// setChecked unboxes dialogFlagTrue, which holds the loaded scan-file-system flag or TRUE
		// when nothing was loaded. Toggling only writes the field.
		autoSaveCheck.setChecked(dialogFlagTrue);
		autoSaveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				dialogFlagTrue = isChecked;
			}
		});

		// The ConfigHomePage box edits autoSave, which is loaded from AppSettings.homePage.
		enableMulticastCheck.setChecked(autoSave);
		enableMulticastCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				autoSave = isChecked;
			}
		});

		headerCheck = (CheckBox) findViewById(R.id.self_signed);

		switch (textSize) {
		case 1:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// Toggling the self_signed box changes only the selfSigned field.
		headerCheck.setChecked(selfSigned);
		headerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				selfSigned = isChecked;
			}
		});

		archiveNameInput = (TextView) findViewById(R.id.editServerName);

		switch (textSize) {
		case 1:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		archiveNameInput.setText(serverName);
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request; the keyboard may not appear if the field does not have focus
		// yet.
		mgr.showSoftInput(archiveNameInput, InputMethodManager.SHOW_IMPLICIT);

		bufferInput = (TextView) findViewById(R.id.editServerPort);

		switch (textSize) {
		case 1:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// Installing the filter before setText means the loaded value is checked as well. setText
		// runs every filter with the whole new text as source and an empty destination, so a
		// stored port outside 0 to 65535 leaves the field empty.
		bufferInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		bufferInput.setText(Integer.toString(bufferSize));

		backupLabel = (TextView) findViewById(R.id.editMaxLine);

		switch (textSize) {
		case 1:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// maxLine is bounded at 1000, not at the port limit. The default of 100 passes, while a
		// stored 1500 would show as an empty field.
		backupLabel.setFilters(new InputFilter[] { new PortRangeFilter("1000") });
		backupLabel.setText(Integer.toString(maxLine));

		escapeLabel = (TextView) findViewById(R.id.editServerPortAlias);
		switch (textSize) {
		case 1:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		// This uses the same 0 to 65535 filter, set before the text, so the loaded external port
		// goes through the same check.
		escapeLabel.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		escapeLabel.setText(Integer.toString(externalPort));

		countInput = (TextView) findViewById(R.id.editHttpsPort);
		switch (textSize) {
		case 1:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// The same 0 to 65535 filter applies to the HTTPS port, and a loaded value outside that
		// range shows as an empty field.
		countInput.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		countInput.setText(Integer.toString(httpsPort));

		editHttpsPortAlias = (TextView) findViewById(R.id.editHttpsPortAlias);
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
		// The same 0 to 65535 filter applies to the HTTPS alias port.
		editHttpsPortAlias.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		editHttpsPortAlias.setText(Integer.toString(httpsExternalPort));

		encodingLabel = (TextView) findViewById(R.id.editMediaServerPort);
		switch (textSize) {
		case 1:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		// The same 0 to 65535 filter applies to the media server port, whose default of 49152
		// passes.
		encodingLabel.setFilters(new InputFilter[] { new PortRangeFilter("65535") });
		encodingLabel.setText(Integer.toString(mediaServerPort));

		configText6 = (TextView) findViewById(R.id.configtext6);
		configText6b = (TextView) findViewById(R.id.configtext6b);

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

		// items1 is a new array, and the ArrayAdapter keeps a fixed-size list over it, so entries
		// added to fileNames after this point never show.
		final String[] items1 = fileNames.toArray(new String[fileNames.size()]);

		compressionSpinner = (Spinner) findViewById(R.id.spinnerFileName);

		ArrayAdapter adapter1 = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_xl, items1);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_xl);

		compressionSpinner.setAdapter(adapter1);

		checkA = (CheckBox) findViewById(R.id.ConfigIPv6);

		switch (textSize) {
		case 1:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			checkA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		checkA.setChecked(ipv6);
		checkA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				ipv6 = isChecked;
			}
		});

		// R.id.ConfigIPv6 is the checkA checkbox, so backupFileLabel and checkA are one view.
		backupFileLabel = (TextView) findViewById(R.id.ConfigIPv6);
		backupFileLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ipv6 = !ipv6;
				checkA.setChecked(ipv6);
				checkA.invalidate();
			}
		});

		group3Spinner = (Spinner) findViewById(R.id.ImageDisplayDelay);
		// adapter1 is a raw ArrayAdapter variable reused for four adapters; each spinner keeps its
		// own instance once setAdapter is called.
		adapter1 = new SpinnerAdapter(context, delayOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		group3Spinner.setAdapter(adapter1);

		delayCount = 0;

		// This finds the list position of the stored delay. delayOptions has no 1 or 2, so a
		// stored 1, 2 or any other unlisted value leaves position 0, the "0" entry; a stored 5
		// gives position 3. retryCount is a field reused as the loop counter and ends past the
		// array length.
		for (retryCount = 0; retryCount < delayOptions.length; retryCount++) {
			if (imageDisplayDelay == Integer.parseInt(delayOptions[retryCount])) {
				delayCount = retryCount;
				retryCount = delayOptions.length;  // short-circuit the loop
			}
		}
		group3Spinner.setSelection(delayCount);

		group3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            @Override 
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) { 

                    // The position always indexes delayOptions, so the stored delay is that
                    // entry's number; for example, position 1 stores 3.
                    imageDisplayDelay = Integer.parseInt(delayOptions[position]); 

                    delayCount = 0; 
                    for (int i = 0; i < delayOptions.length; i++) { 
                            if (imageDisplayDelay == Integer.parseInt(delayOptions[i])) { 
                                    delayCount = i; 
                                    i = delayOptions.length; // short-circuit...
                            } 
                    } 
                    // The search returns the position just chosen, so this re-applies the same
                    // selection.
                    group3Spinner.setSelection(delayCount); 

            } 

            @Override 
            public void onNothingSelected(AdapterView<?> arg0) { 

            } 

	}); 

		delimiterSpinner = (Spinner) findViewById(R.id.textSize);

		final SpinnerAdapter adapter4 = new SpinnerAdapter(context, dnsChoices);
		adapter4.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		delimiterSpinner.setAdapter(adapter4);

		// dnsChoices holds "0" to "8", so the spinner position equals the text size level.
		// Position 0 selects level 0, which every switch treats as 10 sp.
		delimiterSpinner.setSelection(textSize);

		delimiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> adapter, final View arg1, final int position,
					final long arg3) {

				// This listener resizes checkB, exoPlayerCheck, checkC, dirInput, clubText,
				// clubCheck, backupDirLabel, clubWebUrlField and cancelButton, which are bound
				// further down in onCreate. It relies on the first selection callback arriving
				// after onCreate has finished.
				textSize = position;
				delimiterSpinner.setSelection(position);

				switch (textSize) {
				case 1:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					break;
				case 2:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				case 3:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					break;
				case 4:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					break;
				case 5:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					break;
				case 6:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					break;
				case 7:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					break;
				case 8:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					break;
				default:
					configText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText2c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubMessageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubTextMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					boundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrl3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					altLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

					checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					archiveNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					bufferInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					escapeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					encodingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					configText6b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					enableMulticastCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					autoSaveCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					headerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					backupFileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					break;
				}
				configTitle1.invalidate();
				configText1.invalidate();
				configText2.invalidate();
				configText2b.invalidate();
				configText2c.invalidate();
				configText3.invalidate();
				detailView.invalidate();
				configText4.invalidate();
				configText7.invalidate();
				configText8.invalidate();
				captionText.invalidate();
				buttonLabel.invalidate();
				clubLabel.invalidate();
				clubMessageLabel.invalidate();
				clubTextMsgLabel.invalidate();
				boundText.invalidate();
				clubCheck2.invalidate();
				clubWebUrl3.invalidate();
				altLabel.invalidate();

				checkB.invalidate();
				exoPlayerCheck.invalidate();
				group3Spinner.invalidate();
				checkC.invalidate();
				dirInput.invalidate();
				clubText.invalidate();
				clubCheck.invalidate();
				backupDirLabel.invalidate();
				clubWebUrlField.invalidate();
				archiveNameInput.invalidate();
				bufferInput.invalidate();
				backupLabel.invalidate();
				escapeLabel.invalidate();
				encodingLabel.invalidate();
				configText6.invalidate();
				configText6b.invalidate();
				compressionSpinner.invalidate();
				enableMulticastCheck.invalidate();
				autoSaveCheck.invalidate();
				checkA.invalidate();
				backupFileLabel.invalidate();
				headerCheck.invalidate();
				delimiterSpinner.invalidate();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		dateSpinner = (Spinner) findViewById(R.id.spinnerTcpBufferSize);

		adapter1 = new SpinnerAdapter(context, blockOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		dateSpinner.setAdapter(adapter1);

		delayCount = 0;

		for (int i = 0; i < blockOptions.length; i++) {
			// blockOptions runs from 8 to 256. The default blockSize of 64 selects position 4, and
			// a stored value not in the list selects position 0, the "8" entry.
			if (blockSize == Integer.parseInt(blockOptions[i])) {
				delayCount = i;
				i = blockOptions.length;  // short-circuit the loop
			}
		}
		dateSpinner.setSelection(delayCount);

		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				retryCount = position;

				// When the spinner reports a selection, including its first one, blockSize takes
				// that entry's value, so an unlisted stored value becomes 8.
				blockSize = Integer.parseInt(blockOptions[position]);

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		bufferNbSpinner = (Spinner) findViewById(R.id.spinnerBufferNb);

		adapter1 = new SpinnerAdapter(context, bufferNbOptions);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_s);
		bufferNbSpinner.setAdapter(adapter1);

		delayCount = 0;

		for (int i = 0; i < bufferNbOptions.length; i++) {
			// bufferNb is set only when settings were loaded. Left at 0, it matches nothing here,
			// and the spinner starts on "1".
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

				// Position p always stores p + 1, so bufferNb ends between 1 and 20 once a
				// selection is reported.
				bufferNb = Integer.parseInt(bufferNbOptions[position]);

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		encodingSpinner = (Spinner) findViewById(R.id.language);
		// With the filtered list the labels come from choiceLabels, which is parallel to groups;
		// otherwise the full localeNames table is shown.
		if (dirty) {
			entryAdapter = new MediumSpinnerAdapter(context, choiceLabels);
		} else {
			entryAdapter = new MediumSpinnerAdapter(context, localeNames);
		}
		entryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m);
		encodingSpinner.setAdapter(entryAdapter);

		httpPort = 0;
		httpsPort2 = 0;

		if (dirty) {
			for (int m = 0; m < groups.size(); m++) {
				// The match uses contains, not equals. When currentLanguage is "zh", all of zh,
				// zh-rHK and zh-rTW match and the last one in sorted order wins. An empty
				// currentLanguage matches every entry, so the last entry is selected. With no
				// match, position 0 stays selected and httpPort stays 0.
				if (groups.get(m).getLanguageCode().contains(currentLanguage)) {
					httpsPort2 = m;
					httpPort = groups.get(m).getLanguageId();
				}
			}
			encodingSpinner.setSelection(httpsPort2);
		} else {
			// This is an exact match against localeCodes; without a match, position 0 is selected.
			for (int l = 0; l < localeCodes.length; l++) {
				if (localeCodes[l].equals(currentLanguage)) {
					httpPort = l;
				}
			}
			encodingSpinner.setSelection(httpPort);
		}

		encodingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				// Both paths leave httpPort as an index into localeCodes, so currentLanguage
				// always comes from the same table. httpsPort2 is the spinner position and has
				// meaning only with the filtered list.
				if (dirty) {
					httpPort = groups.get(position).languageId;
					httpsPort2 = position;
					encodingSpinner.setSelection(position);
					currentLanguage = localeCodes[httpPort];
				} else {
					httpPort = position;
					encodingSpinner.setSelection(position);
					currentLanguage = localeCodes[httpPort];
				}

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		AssetManager am = null;
		String assetList[] = null;

		am = context.getAssets();

		cssCount = 0; 
		try {
			// list("") returns only the top level of the assets; subfolders are not searched.
			assetList = am.list("");
			if (assetList != null) {
				for (int k = 0; k < assetList.length; k++) {
					// This keeps names containing ".css" but none of "-rtl", "help" or "playr".
					// Matching is by substring, so a name such as "x.css.bak" is kept too.
					if (((assetList[k].contains(".css")) && !(assetList[k].contains("-rtl")) && !(assetList[k].contains("help")) && !(assetList[k].contains("playr")))) {
						cssFiles.add(assetList[k]);
						cssCount++; 
					}
				}
			}

		} catch (final IOException e) {
		}
		final String[] items = cssFiles.toArray(new String[cssFiles.size()]);
		accessSpinner = (Spinner) findViewById(R.id.cssprofile);
		adapter1 = new MediumSpinnerAdapter(context, items);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_m);
		accessSpinner.setAdapter(adapter1);
		// With fewer than two style sheets there is no choice to offer. The spinner is hidden and
		// gets no listener, so clubMessageText keeps its loaded value.
		if (cssCount < 2) {
			accessSpinner.setVisibility(View.GONE);
		} else {
			delayCount = 0;
			// A stored name of one character or less, or one not found in cssFiles, selects the
			// first sheet.
			if (clubMessageText.length() > 1) {
				for (int j0 = 0; j0 < cssFiles.size(); j0++) {
					if (clubMessageText.equals(cssFiles.get(j0))) {
						delayCount = j0;
						j0 = cssFiles.size(); //short-circuit
					}
				}
				accessSpinner.setSelection(delayCount);
			} else {
				accessSpinner.setSelection(0);
			}
			accessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> adapter, final View arg1, final int position,
						final long arg3) {

					// position indexes cssFiles, because the spinner's items were copied from it
					// in the same order.
					clubMessageText = cssFiles.get(position);

				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {
				}
			});
		}

		// dnsNames is static and rebuilt on each creation from the three stored names. Any name of
		// one character or less is skipped, so the list holds 0 to 3 entries, with no check for
		// duplicates.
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

		String dnsText = externalDnsName;

		cachedText = dnsText;

		externalDnsField = (AutoCompleteTextView) findViewById(R.id.externalDnsName);

		dnsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, dnsNames);
		// Suggestions appear from the first typed character.
		externalDnsField.setThreshold(1);
		externalDnsField.setAdapter(dnsAdapter);
		externalDnsField.setText(cachedText);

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

		externalDnsField.setOnFocusChangeListener(new SoftKeyboardFocusListener(this));

		externalDnsField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				String suffix;

				// Only picks at position 2 or later are copied here, and only when more than one
				// name exists. For other picks, externalDnsName is set by afterTextChanged when
				// the dropdown writes the chosen text into the field.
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
				// Any text longer than one character becomes externalDnsName at once. Clearing the
				// field or leaving a single character keeps the previous name of two or more
				// characters.
				cachedText = externalDnsField.getText().toString();
				if (cachedText.length() > 1) {
					externalDnsName = cachedText;
				}

				final String[] items = contacts.toArray(new String[contacts.size()]);
				boolean toDnsAddr = false;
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
		        		// start 0, before 1 and count 0 mean one character was removed at the very
		        		// start of the text, as when a one-character field is cleared. The
		        		// keyboard is then hidden and the suggestion list shown in its place.
		        		if ((start==0) && (before==1) && (count==0)) {
		                	InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        			externalDnsField.showDropDown();
		        			externalDnsField.requestFocus();
		        		}  
			}
		});

		backupDirLabel = (TextView) findViewById(R.id.editClubMessage);

		switch (textSize) {
		case 1:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		backupDirLabel.setText(clubMessage2);

		clubWebUrlField = (TextView) findViewById(R.id.editClubWebUrl);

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

		// On this second guard, a club URL under 5 characters is replaced by the placeholder, so
		// the field never starts blank.
		if (clubWebUrl2.length() < 5) {
			clubWebUrl2 = "www.clubsite.example";
		}
		clubWebUrlField.setText(clubWebUrl2);

		clubCheck = (CheckBox) findViewById(R.id.Club);

		clubCheck.setChecked(club);
		clubCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				club = isChecked;
			}
		});

		checkB = (CheckBox) findViewById(R.id.NoExtAccess);

		checkB.setChecked(noExtAccess);
		checkB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				noExtAccess = isChecked;
			}
		});

		exoPlayerCheck = (CheckBox) findViewById(R.id.ExoPlayer);

		exoPlayerCheck.setChecked(exoPlayerEnabled);
		exoPlayerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				exoPlayerEnabled = isChecked;
			}
		});

		checkC = (CheckBox) findViewById(R.id.wifiAP);

		// checkC reflects the static cancelled flag, loaded from AppSettings.wifiApEnabled;
		// changes go to OptionCheckedListener.
		checkC.setChecked(cancelled);
		checkC.setOnCheckedChangeListener(new OptionCheckedListener());

		dirInput = (TextView) findViewById(R.id.WifiAPssid);

		switch (textSize) {
		case 1:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		dirInput.setText(exportDir);

		clubText = (TextView) findViewById(R.id.WifiAPkey);

		switch (textSize) {
		case 1:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
		clubText.setText(baseUrl);

		clubImageNames = new ArrayList<String>();
		// "none" is always position 0, so image j from clubImages sits at spinner position j + 1.
		clubImageNames.add("none");
		if (clubImages.size()>0) {
			for (int j = 0; j < clubImages.size(); j++) {
				final String imageName = clubImages.get(j).getValue();
				clubImageNames.add(imageName);
			}
		}

		String[] items2 = new String[clubImageNames.size()];
		if (clubImageNames.size()>0) {
			items2 = clubImageNames.toArray(items2);

		}

		clubImageSpinner = (Spinner) findViewById(R.id.spinnerClubImage);

		final ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_xl, items2) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				final TextView textView = (TextView) view;
				// getView styles only the closed spinner; dropdown rows come from the dropdown
				// resource. An unmatched level uses 14 sp here, not the 10 sp used elsewhere.
				textView.setSingleLine();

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
		clubImageSpinner.setOnItemSelectedListener(new EmptySelectionListener());

		// An empty stored file name leaves the spinner on "none". Otherwise the last matching
		// position is used; with no match, clubIndex keeps its previous value, which is 0 ("none")
		// for a new dialog.
		if (clubImageFileName.length()>0) {
			for (int k = 0; k < clubImageNames.size(); k++) {
				if (clubImageNames.get(k).equals(clubImageFileName)) {
					clubIndex = k;  
				}
			}
			// The range check keeps setSelection inside the list whatever value clubIndex held
			// before.
			if ((clubIndex >= 0) &&	(clubIndex < clubImageNames.size())) {
				clubImageSpinner.setSelection(clubIndex);
			}
		}

		cancelButton = (Button) findViewById(R.id.saveconfig);
		switch (textSize) {
		case 1:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Settings are collected on every press. The dialog closes afterwards only when
				// compact is true, which it is not by default.
				collectSettings();
				if (compact) {
					cancel();
				}
			}

		});

		// These views are sized last because clubCheck, checkB, exoPlayerCheck and checkC are
		// bound only after the earlier switches ran.
		switch (textSize) {
		case 1:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			break;
		case 2:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		case 3:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			break;
		case 4:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			break;
		case 5:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			break;
		case 6:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			break;
		case 7:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			break;
		case 8:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			break;
		default:
			clubCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			backupDirLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubWebUrlField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			checkB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			exoPlayerCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			checkC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			dirInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			clubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			break;
		}
	}

	/**
	 * Started in onCreate with the storage root path as its single argument; finalFiles starts
	 * empty.
	 */
	public final class FileListTask extends PooledTask<String> {
		public final ArrayList<String> finalFiles = new ArrayList<String>();
	}

}
