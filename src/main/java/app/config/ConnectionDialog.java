package app.config;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ConnectionDialog extends Dialog
{
    /**
     * Static fields are shared by every dialog instance and by the rest of the process. They keep
     * their values after the dialog closes.
     */
    public static Messenger sharedMessenger;
    /**
     * The same 8192 is used as the fallback when the buffer size input is invalid.
     */
    public static int bufferSize = 8192;
    public static String serverName = "eXport-it";
    public static String externalDnsName = "";
    public static String blankText = "";
    public static String fileName = "";
    public static ArrayList<String> dnsNames = new ArrayList<>();
    public static int mediaServerPort = 49152;
    public static int blockSize = 64;
    public static int externalPort = 0;
    public static int httpsPort = 0;
    public static int httpsExternalPort = 0;
    public static String compressionMode = "";
    public static ArrayList<String> warningMessages;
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
    public static Set<String> installedLocales;

    public TextView httpsPortInput;
    public TextView warningLabel;
    public CheckBox ipAddressCheck;
    public TextView httpsExternalPortInput;
    public TextView statusLabel;
    public Spinner compressionSpinner;
    public Spinner languageSpinner;
    public ArrayAdapter<String> languageAdapter;
    public Spinner textSizeSpinner;
    public Spinner levelSpinner;
    public AutoCompleteTextView dnsNameInput;
    public CheckBox dismissKeyguardCheck;
    public Spinner delaySpinner;
    public Spinner blockSizeSpinner;
    public Spinner countSpinner;
    public String hostAddress;
    public String ipAddress;
    public String ipv6Address;
    public String macAddress;
    public String deviceName;
    public boolean changed;
    public DisplayMetrics displayMetrics;
    public AppSettings appSettings;
    public Message replyMessage;
    public CheckBox turnScreenOnCheck;
    public CheckBox compactCheck;
    public int firstPosition;
    public CheckBox keepScreenOnCheck;
    public int secondPosition;
    public TextView clubTitleInput;
    public TextView clubMessageInput;
    public Resources resources;
    public TextView clubWebUrlInput;
    public TextView titleLabel;
    public TextView serverNameLabel;
    public TextView bufferSizeLabel;
    public TextView maxLineLabel;
    public TextView externalPortLabel;
    public Spinner clubImageSpinner;
    public TextView mediaServerPortLabel;
    public TextView httpsPortLabel;
    public Button okButton;
    public TextView httpsExternalPortLabel;
    public Button cancelButton;
    public TextView compressionLabel;
    public CheckBox filterCheck;
    public CheckBox debugCheck;
    public TextView textSizeLabel;
    public TextView exportDirInput;
    public TextView languageLabel;
    public TextView baseUrlInput;
    public CheckBox autoStartCheck;
    public TextView clubMessageLabel;
    public TextView serverNameInput;
    public TextView clubWebUrlLabel;
    public TextView bufferSizeInput;
    public TextView clubImageLabel;
    public ImageButton helpButton;
    public TextView maxLineInput;
    public TextView exportDirLabel;
    public TextView externalPortInput;
    public TextView baseUrlLabel;
    public TextView mediaServerPortInput;
    public TextView accessLabel;
    public String[] itemNames;
    public TextView hostNameInput;
    public TextView blockSizeLabel;
    public FocusRequestListener listAdapter;
    public TextView portInput;
    public TextView dnsLabel;
    public Boolean firstShow = Boolean.TRUE;
    public final String[] levelValues ={"0","1","2","3","4","5","6","7","8"};
    /**
     * Position 0 means 0, and the values after it run 3 to 20. Because 1 and 2 are skipped, a
     * position is not value minus a fixed offset.
     */
    public final String[] delayValues ={"0","3","4","5","6","7","8","9","10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    public final String[] blockSizeValues ={"8","16","32","48","64","96","128","192","256"};
    public final String[] countValues ={"1","2","3","4","5","6","7","8","9","10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    /**
     * Parallel to languageNames by index, so look names up by position. The codes are Android
     * resource forms ("iw", "in", "ku-rIQ", "zh-rHK"). The names show other codes, such as "he"
     * and "id", so a code cannot be parsed back out of a name.
     */
    public final String[] languageCodes =
            {"af","ar","am","az","be","bg","bn","bs","ca","cs","da","de","el","en","es","et","fa","fi","fr","gu","ha","haw","iw","hi","hr","ht",
                    "hu","hy","in","ig","it","ja","jv","ka","kk","km","kn","ko","ku","ku-rIQ","ky","lo","lt","lv","mg","mi","mk","ml","mn","mr","ms",
                    "my","nb","ne","nl","ny","pa","pl","ps","pt","ro","ru","sd","si","sk","sl","sm","so","sq","sr","su","sv","sw","ta","te","tg",
                    "th","tl","tr","uk","ur","uz","vi","yo","zh","zh-rHK","zh-rTW","zu"};
    public final String[] languageNames =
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
    public int httpPort = 0;
    public int httpsPort2 = 0;
    public String selectedLanguage = "";
    public String defaultLanguage = "en";
    public boolean compact = false;
    public int maxLine = 100;
    public boolean autoSave = true;
    public int retryCount = 0;
    public int delayCount = 0;
    public final ArrayList<String> fileNames = new ArrayList<>();
    public String lastError = "";
    public int textSize = 3;
    public int defaultHomeSelected = 0;
    public final ArrayList<String> cssFiles = new ArrayList<>();
    public final String[] accessLevels = {"owner", "family", "friends"};
    public final ArrayList<String> contacts = new ArrayList<>();
    public int accessLevel;
    public boolean externalAddressSet;
    public String externalAddress;
    public boolean localAddressSet;
    public String localAddress;
    public boolean autoRequested;
    public boolean restartNeeded;
    public int requestCode;
    public final Messenger replyMessenger;
    public boolean closeOnSave;
    public boolean cancelRequested;
    public String clubMessage2;
    public Boolean club;
    public String clubImageFileName;
    public String clubWebUrl2;
    public ArrayList<String> clubImageNames;
    public ArrayList<DisplayEntry> clubImages;
    public int clubImageIndex;
    public View contentView;
    public boolean clubNeeded;
    public ArrayList<BroadCastListener> listeners;
    public ArrayList<LanguageItem> groupList;
    public boolean canEdit;
    public boolean ipv6;
    public int attemptCount;
    public String cachedText;
    public final Context context;

    static
    {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        // warningMessages starts as an empty list, so it is never null before first use.
        warningMessages = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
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
        // Defaults applied once per process, when the class first loads.
        imageDisplayDelay = 4;
        installedLocales = new HashSet<>();
    }

    /**
     * Copies the dialog inputs into the shared static settings and this instance, then starts the
     * background save. Every input view and spinner must already be bound. The text size spinner
     * must hold a number, or parseInt throws.
     */
    public final void collectSettings() {
        // 1. Check if the selected language differs from the current one
        if (!selectedLanguage.equals(defaultLanguage))
        {
            compact = true;
            defaultLanguage = selectedLanguage;
        }
        else
        {
            compact = false;
        }

        // 2. Pass the groups and the language on to the app settings
        if (appSettings != null) {
            // The groups and language are handed over only when an AppSettings instance exists,
            // though the assignment targets the static field.
            AppSettings.groupList = groupList;
            AppSettings.applyLanguage(selectedLanguage);
        }

        // 3. General settings
        serverName = serverNameInput.getText().toString();
        // Empty or non-digit text falls back to 8192, the same as the field's initial value.
        // isDigitsOnly rejects signs and spaces, so "-1" or " 42" also give 8192. A digit string
        // above 2147483647 passes the check but makes parseInt throw.
        bufferSize = (bufferSizeInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(bufferSizeInput.getText().toString())) ?
                Integer.parseInt(bufferSizeInput.getText().toString()) : 8192;

        // Unlike the ports below, an empty or non-numeric entry keeps the previous maxLine instead
        // of resetting it.
        if (maxLineInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(maxLineInput.getText().toString()))
            maxLine = Integer.parseInt(maxLineInput.getText().toString());

        // Floor of 5 lines. For example "2" becomes 5, and so does "0".
        maxLine = Math.max(maxLine, 5);


        // Each port is 0 when its field is empty or not all digits. So mediaServerPort can end up
        // 0 rather than its initial 49152.
        if (externalPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(externalPortInput.getText().toString()))
            externalPort = Integer.parseInt(externalPortInput.getText().toString());
        else
            externalPort = 0;
        if (httpsPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(httpsPortInput.getText().toString()))
            httpsPort = Integer.parseInt(httpsPortInput.getText().toString());
        else
            httpsPort = 0;

        if (mediaServerPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(mediaServerPortInput.getText().toString()))
            mediaServerPort = Integer.parseInt(mediaServerPortInput.getText().toString());
        else
            mediaServerPort = 0;

        if (httpsExternalPortInput.getText().toString().length() > 0 && TextUtils.isDigitsOnly(httpsExternalPortInput.getText().toString()))
            httpsExternalPort = Integer.parseInt(httpsExternalPortInput.getText().toString());
        else
            httpsExternalPort = 0;


        compressionMode = String.valueOf(compressionSpinner.getSelectedItem());
        textSize = Integer.parseInt(String.valueOf(textSizeSpinner.getSelectedItem()));

        // The spinner's "none" entry is stored as an empty mode string.
        if (compressionMode.equals("none"))
        {
            compressionMode = "";
        }

        clubMessage2 = clubMessageInput.getText().toString();

        clubWebUrl2 = clubWebUrlInput.getText().toString();



        // Any address shorter than 5 characters, including empty, is replaced by the placeholder
        // site.
        if (clubWebUrl2.length() < 5) clubWebUrl2 = "www.club-site.example";

        // The file name changes only when the spinner moved away from clubImageIndex. Otherwise
        // the earlier name is kept. clubImageIndex itself is not updated here, so later calls
        // still compare against the same start position.
        if(clubImageIndex != clubImageSpinner.getSelectedItemPosition()) clubImageFileName = String.valueOf(clubImageSpinner.getSelectedItem());

        exportDir = exportDirInput.getText().toString();
        baseUrl = baseUrlInput.getText().toString();


        // Set before the save task starts so the task sees it.
        closeOnSave = true;
        // Save the settings in the background
        new BackupPathWatcher().execute(new String[0]);

    }


}
