package app.config;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Dialog holding the server connection settings; the static fields are shared by every instance
 * and read by the save task.
 */
public final class ConnectionDialog extends Dialog {
  // Application level objects
  public AppSettings adapter;
  public Spinner encodingSpinner, accessSpinner;
  public ImageButton browseButton;
  public ArrayList<LanguageItem> groups;
  public ArrayList<ActionItem> menuItems;
  public TextView configText20, clubText, boundText, clubCheck2, altLabel, editHttpsPortAlias,
                  backupLabel, infoText, titleText;
  public TextView clubWebUrl3;
  public CheckBox autoSaveCheck, clubCheck;
  public Button  okButton, cancelButton;

  // Preference settings
  public  static boolean isRunning = false;                         // SendSMS option
  public  static SQLiteDatabase database = null;                    // Shared settings database
  public  static ConfigDatabase callback = null;
  public  Boolean club, dialogFlagTrue = true;                      // Club and ScanFS options
  public  static boolean debugMode = false;                         // Enable Multicasting
  public  boolean externalAccess, canEdit, ipv6;                    // DisabledHttp option , IPv6
  public  boolean noExtAccess;                                      // NoExtAccess option
  public  static boolean clubEnabled;                               // WifiAP option
  public  boolean exoPlayerEnabled;                                 // ExoPlayer option
  public  boolean autoSave = true, selfSigned;                      // DefaultHomePageSelected option, Self-signed certificate option
  public  boolean modified;
  public  String  clubWebUrl2, clubMessage2, clubWebUrl, clubImageFileName, clubMessageText, selectedValue;
  public  int textSize = 3, bufferNb, accessLevel, maxLine = 100;   // Font size, buffer count, access level, max lines
  public  static boolean isPaused;                                  // Email option
  /**
   * Despite its name, bufferSize is saved under the key "port" and copied into AppSettings.port.
   */
  public  static int bufferSize = 8192,                             // Server port
                     blockSize = 64,                                // Tcp Buffer Size (Kb)
                     externalPort = 0,                              // External port
                     httpsPort = 0,                                 // Https port
                     httpsExternalPort = 0,                         // Https external port
                     imageDisplayDelay;                             // Show delay for images in slide show
  public  static String   serverName = "eXport-it",                 // HTTP server name
                          externalDnsName = "", blankText = "", fileName = "",
                          compressionMode = "",                     // Home Page
                          exportDir, baseUrl;                       // Wifi SSID, Wifi key
  public  static int mediaServerPort = 49152;
  public  String    language = "";                                  // Help / Debug Language
  /**
   * May be null, in which case no reply is sent after saving.
   */
  public  final Messenger replyMessenger;                           // Messenger back to the main server window
  public  Message pendingMessage;                                   // Last message sent to the main server window
  public  final String[] accessLevels = {"owner", "family", "friends"}; // Access level names
  public  final ArrayList<String> entries = new ArrayList<>();

  // **************************************************************************************
  // Task that saves the settings into the SQLite database and hands them to the application settings
  //___________________________________________________________________________
  public final class SaveConfigTask extends CancellableResultTask<String>
  { @Override
   public final void doInBackground(final String[] stringValues)
  {
    // Runs the whole save: picks up the shared database handle, writes every setting in one
    // transaction, then copies the values into AppSettings and replies to the main server window.
    // The handle is refreshed from AppSettings on every run and kept in a static, so all dialogs
    // share it.
    callback = AppSettings.configDatabase;
    database = AppSettings.sqlDatabase;
    AppSettings.checkFlagOne().booleanValue();
    AppSettings.checkFlagTwo().booleanValue();
    if (callback != null) {
      // Opened only when AppSettings has none yet. On SQLiteException the handle stays null and
      // canEdit is false, so nothing is saved or copied below.
      if (database == null) { try { database = callback.getWritableDatabase(); database.enableWriteAheadLogging(); }
                              catch (final SQLiteException ex) { database = null; canEdit = false; }
                            }
      // A handle that is closed, locked by this thread or already inside a transaction is dropped.
      // Otherwise beginTransaction would nest into the outer transaction, which would then decide
      // the commit. Dropping it also clears the static, so the next run asks for a new writable
      // database.
      if (database != null) { if (!database.isOpen() || database.isDbLockedByCurrentThread() || database.inTransaction()) { database = null; }
                              else { canEdit = true; }
                            }
    }

    // All keys are written in one transaction, so either every key commits or none does. Any
    // exception skips setTransactionSuccessful, and endTransaction in finally then rolls the whole
    // batch back.
    if (database != null) { try {
                                  database.beginTransaction();
                                  ConfigDatabase.putValue(database, "servername", serverName);
                                  ConfigDatabase.putValue(database, "lang", language);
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
                                  ConfigDatabase.putValue(database, "CSSprofile", clubMessageText);
                                  ConfigDatabase.putValue(database, "ClubMessage", clubMessage2);
                                  ConfigDatabase.putValue(database, "ClubImageFile", clubImageFileName);
                                  // The URL is written here before the short-value fallback below,
                                  // so the database keeps what the user typed.
                                  ConfigDatabase.putValue(database, "ClubWebUrl", clubWebUrl2);
                                  ConfigDatabase.putValue(database, "WifiSSID", exportDir);
                                  ConfigDatabase.putValue(database, "WifiKey", baseUrl);
                                  ConfigDatabase.putValue(database, "Https_external_port", Integer.toString(httpsExternalPort));
                                  ConfigDatabase.putValue(database, "publicDNSname", externalDnsName);
                                  ConfigDatabase.putValue(database, "publishingDNSname", blankText);
                                  ConfigDatabase.putValue(database, "networkproviderDNSname", fileName);

                                  // Flags are stored as the strings "1" and "0".
                                  if (autoSave) { ConfigDatabase.putValue(database, "DefaultHomePageSelected", Integer.toString(1)); }
                                  else          { ConfigDatabase.putValue(database, "DefaultHomePageSelected", Integer.toString(0)); }

                                  if (dialogFlagTrue){ ConfigDatabase.putValue(database, "ScanFS", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "ScanFS", Integer.toString(0)); }
                                  if (isRunning)     { ConfigDatabase.putValue(database, "SendSMS", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "SendSMS", Integer.toString(0)); }
                                  if (isPaused)      { ConfigDatabase.putValue(database, "Sendemail", Integer.toString(1)); }
                                  else               { ConfigDatabase.putValue(database, "Sendemail", Integer.toString(0)); }

                                  // externalAccess is stored as "noHttp" and later passed to
                                  // setHttpDisabled, so true means HTTP is off.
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
                                  if (clubEnabled)      { ConfigDatabase.putValue(database, "WifiAP", Integer.toString(1)); }
                                  else                  { ConfigDatabase.putValue(database, "WifiAP", Integer.toString(0)); }

                                  database.setTransactionSuccessful();
                                } catch (final Exception ex) { }
                                finally { database.endTransaction(); }

                                // AppSettings is updated whenever a database handle was available,
                                // even if the transaction rolled back. Each plain field write is
                                // followed by updateCount++. The setter calls below are not, and
                                // neither are the DNS-name, enableMulticast, exoPlayer and
                                // imageDisplayDelay fields. For example, one run adds 16 to
                                // updateCount.
                                AppSettings.port = bufferSize;                          AppSettings.updateCount++;
                                AppSettings.externalPort = externalPort;                AppSettings.updateCount++;
                                AppSettings.httpsPort = httpsPort;                      AppSettings.updateCount++;
                                AppSettings.mediaServerPort = mediaServerPort;          AppSettings.updateCount++;
                                AppSettings.setServerName(serverName);
                                AppSettings.httpsExternalPort = httpsExternalPort;      AppSettings.updateCount++;
                                AppSettings.externalDnsName = externalDnsName;
                                AppSettings.publishingDnsName = blankText;
                                AppSettings.networkProviderDnsName = fileName;
                                AppSettings.setLanguage(language);
                                AppSettings.textSize = textSize;                        AppSettings.updateCount++;
                                AppSettings.maxLine = maxLine;                          AppSettings.updateCount++;
                                AppSettings.setScanFS(dialogFlagTrue);
                                AppSettings.setNoExtAccess(noExtAccess);
                                AppSettings.setClub(club);
                                AppSettings.clubImageFile = clubImageFileName;          AppSettings.updateCount++;
                                AppSettings.clubMessage = clubMessage2;                 AppSettings.updateCount++;
                                // A URL shorter than 5 characters, such as "" or "www", is
                                // replaced by the default in memory only.
                                if (clubWebUrl2.length() < 5) { clubWebUrl2 = "www.club.example"; }
                                AppSettings.clubWebUrl = clubWebUrl2;                   AppSettings.updateCount++;
                                AppSettings.setClubEnabled(clubEnabled);
                                AppSettings.exportSSID = exportDir;                     AppSettings.updateCount++;
                                AppSettings.exportKey = baseUrl;                        AppSettings.updateCount++;
                                AppSettings.tcpBufferSizeKb = blockSize;                AppSettings.updateCount++;
                                AppSettings.bufferNb = bufferNb;                        AppSettings.updateCount++;
                                AppSettings.homePage = compressionMode;                 AppSettings.updateCount++;
                                AppSettings.clubMessageText = clubMessageText;          AppSettings.updateCount++;
                                AppSettings.setDefaultHomePageSelected(autoSave);
                                AppSettings.setSendSms(isRunning);
                                AppSettings.setSendEmail(isPaused);
                                AppSettings.setHttpDisabled(externalAccess);
                                AppSettings.setSelfSigned(selfSigned);
                                AppSettings.setIpv6(ipv6);
                                AppSettings.setNoExtAccess(noExtAccess);
                                // debugMode is the multicast switch; it is saved as
                                // "EnableMulticast".
                                AppSettings.enableMulticast = Boolean.valueOf(debugMode);
                                AppSettings.exoPlayer = Boolean.valueOf(exoPlayerEnabled);
                                AppSettings.imageDisplayDelay = imageDisplayDelay;
                              } // End if (database != null)
    // Sent whenever a messenger exists, whether or not anything was saved: what is 5441, both args
    // are 0 and obj is "OK". DeadObjectException extends RemoteException, so it has to be caught
    // first or the code will not compile. Send failures are only logged, and the save result stays
    // as it is.
    if (replyMessenger != null) { pendingMessage = Message.obtain(null, 5441, 0, 0, "OK");
                                  try           { replyMessenger.send(pendingMessage); }
                                  catch (DeadObjectException ignored) { Log.v("eXport-it-Configure", "DeadObjectException on main server window Messenger"); }
                                  catch (RemoteException ignored)     { Log.v("eXport-it-Configure", "RemoteException on main server window Messenger"); }
                                  catch (RuntimeException ignored)    { }
                                }
  } // End public final void doInBackground
} // End public final class SaveConfigTask

} // End public final class ConnectionDialog extends Dialog
