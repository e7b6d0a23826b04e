/*
 * Holds the process-wide state in public static fields that the main screen, its dialogs and the
 * services read and write directly, with no locking, so every reader sees whatever the last writer
 * stored. The main screen fills mainActivity, mainMessenger and appContext in its onCreate, then
 * refills the settings fields at start and again after a restore. dbHelper and database are
 * created by whichever caller first needs them, through setDbHelper and setDatabase. The small
 * helpers read the system screen layout, choose the address a multicast channel sends to, and
 * report that neither encrypted database option is on.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Messenger;

import java.util.ArrayList;

/**
 * Settings and state shared by the main screen, its dialogs and the services of the app: the
 * configuration database, the loaded settings, the users' and categories' lists and the
 * messengers that connect them.
 */
public final class AppSettings {

    // configuration database, shared by every user
    public static ConfigDatabase dbHelper = null;
    /**
     * The writable handle that RestoreDB and the main screen share. It stays null until a caller
     * opens it through dbHelper, and those callers check for null before using it.
     */
    public static SQLiteDatabase database = null;

    // messengers: the server service, the main window and the settings dialog that is open
    public static Messenger serviceMessenger = null;
    public static Messenger mainMessenger = null;
    public static Messenger navMessenger = null;

    /**
     * Set by the main screen's onCreate. Until then applyLanguage changes only the language field
     * and writes no preference.
     */
    public static Activity mainActivity = null;
    public static Context appContext = null;

    // the server's address and HTTP port, as the media URLs name them
    public static String host = "localhost";
    public static int port = 8192;
    public static boolean wifiApEnabled = false;

    // state of the multicast channels: 1 to 3 video, 4 to 6 audio (1 while playing)
    public static int[] channelStates = new int[10];
    // when set, the address every multicast channel sends to instead of its own group
    public static String multicastHost = "";

    // server settings (parms), as the settings dialog loads and saves them
    public static int settingsCount = 0;
    public static String serverName = "eXport-it";
    public static String language = "en";
    public static int maxLine = 100;
    public static int mediaServerPort = 49152;
    public static int externalPort = 0;
    public static int httpsPort = 0;
    public static int httpsExternalPort = 0;
    public static String externalDnsName = "";
    public static String publishingDnsName = "";
    public static String networkProviderDnsName = "";
    public static Boolean scanFS = Boolean.TRUE;
    public static boolean noExtAccess = false;
    public static Boolean clubActive = Boolean.FALSE;
    public static String clubImageFile = "";
    public static String clubMessage = "";
    public static String clubWebUrl = "";
    public static String exportSSID = "";
    public static String exportKey = "";
    public static int tcpBufferSizeKb = 64;
    public static int bufferNb = 1;
    public static String homePage = "";
    public static String cssProfile = "";
    public static boolean defaultHomePageSelected = true;
    public static boolean sendSms = false;
    public static boolean sendEmail = false;
    public static boolean noHttp = false;
    public static boolean selfSigned = false;
    public static boolean ipv6 = false;
    public static Boolean enableMulticast = Boolean.FALSE;
    public static Boolean exoPlayer = Boolean.TRUE;
    public static int imageDisplayDelay = 4;
    public static ArrayList<String> availableLanguages = new ArrayList<>();
    public static String ownerGroup = "Owner";
    public static String familyGroup = "Family";
    public static String friendsGroup = "Friends";

    // TLS certificate for the public DNS name, from the CA the ACME directory URL names
    public static String acmeServer = "acme://letsencrypt.org";
    public static String email = "";
    public static String accountName = "";
    public static String accountSecret = "";
    public static String certificateFolder = "SiteCertificates";
    public static String certificateDate = "";
    public static ArrayList<String> dateList = new ArrayList<>();
    public static ArrayList<String> domainList = new ArrayList<>();

    // display
    public static int textSize = 4;
    public static int pageSize = 64;
    public static ArrayList<LanguageItem> languageItems = new ArrayList<>();

    // media sharing dialog
    public static String savedGroupText = "0";
    public static String savedAccessText = "0";
    public static String groupName1 = "";
    public static String groupName2 = "";
    public static String groupName3 = "";
    public static String groupName4 = "";
    public static Boolean groupOneSelected = true;
    public static Boolean groupTwoSelected = true;
    public static Boolean groupThreeSelected = true;
    public static Boolean groupFourSelected = true;

    // users and access categories
    public static String defaultCategory = "0";
    public static String upnpDefaultCategory = "0";
    public static ArrayList<String> userNames = new ArrayList<>();
    public static ArrayList<String> userPasswords = new ArrayList<>();
    public static ArrayList<String> userCategories = new ArrayList<>();
    public static ArrayList<String> userPhones = new ArrayList<>();
    public static ArrayList<String> userEmails = new ArrayList<>();
    public static ArrayList<String> categoryNames = new ArrayList<>();
    public static ArrayList<Integer> categoryCodes = new ArrayList<>();
    public static int configChanges = 0;

    public static void setDbHelper(ConfigDatabase helper) {
        dbHelper = helper;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Keeps the chosen UI language in the "LANGUAGE" preference that the splash screens read at
     * the next start.
     */
    public static void applyLanguage(String selectedLanguage) {
        // The field is updated even when no activity is set, so the running app uses the new
        // language whether or not the preference is written.
        language = selectedLanguage;
        if (mainActivity != null) {
            // apply() writes the preference asynchronously, so this call returns before the value
            // reaches disk.
            mainActivity.getSharedPreferences("eXportitWeb", Context.MODE_PRIVATE).edit().putString("LANGUAGE", selectedLanguage).apply();
        }
    }

    public static boolean isTablet() {
        // screenLayout is masked down to its size bits and then compared. Large and extra-large
        // screens both count here, because SIZE_LARGE (3) is below SIZE_XLARGE (4). The system
        // resources' configuration is read, not an activity's.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLarge() {
        // Unlike isTablet, this matches extra-large screens only, so a large screen gives false
        // here and true there.
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** The address a channel sends to: its group, or the host the MulticastHost setting names. */
    public static String groupAddress(String group) {
        // An empty multicastHost keeps each channel on its own group, and any non-empty value
        // sends every channel to that one host. multicastHost must not be null, because isEmpty is
        // called on it.
        return multicastHost.isEmpty() ? group : multicastHost;
    }

    /** Encrypted database files are not used. */
    public static Boolean useSecureDatabase() {
        return Boolean.FALSE;
    }

    /** SQLCipher is not used. */
    public static Boolean useSqlCipher() {
        return Boolean.FALSE;
    }
}
