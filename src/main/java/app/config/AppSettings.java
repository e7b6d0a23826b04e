package app.config;

import android.app.Activity;
import android.content.Context;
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
    public static SQLiteDatabase database = null;

    // messengers: the server service, and the settings dialog that is open
    public static Messenger serviceMessenger = null;
    public static Messenger navMessenger = null;

    public static Activity mainActivity = null;
    public static Context appContext = null;

    // the server's address and HTTP port, as the media URLs name them
    public static String host = "localhost";
    public static int port = 8192;
    public static boolean wifiApEnabled = false;

    // state of the multicast channels: 1 to 3 video, 4 to 6 audio (1 while playing)
    public static int[] channelStates = new int[10];

    // display
    public static int textSize = 4;
    public static int pageSize = 64;
    public static ArrayList<LanguageItem> languageItems = new ArrayList<>();

    // media sharing dialog
    public static String savedGroupText = "0";
    public static String savedAccessText = "0";
    public static ArrayList<String> accessLevelList = new ArrayList<>();
    public static String groupName1 = "";
    public static String groupName2 = "";
    public static String groupName3 = "";
    public static String groupName4 = "";
    public static Boolean groupOneSelected = true;
    public static Boolean groupTwoSelected = true;
    public static Boolean groupThreeSelected = true;
    public static Boolean groupFourSelected = true;

    // users and access categories
    public static String defaultCategory = "2";
    public static String upnpDefaultCategory = "2";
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

    /** Encrypted database files are not used. */
    public static Boolean useSecureDatabase() {
        return Boolean.FALSE;
    }

    /** SQLCipher is not used. */
    public static Boolean useSqlCipher() {
        return Boolean.FALSE;
    }
}
