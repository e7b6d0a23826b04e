package app.config;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

// Settings dialog; its background task loads the saved parameters from the database.
public final class ConnectionDialog extends Dialog
{
    public static String blankText = "";

    /* ---------- UI components ---------- */
    public Button         okButton;
    public Button         cancelButton;
    public CheckBox       clubCheck, headerCheck;
    public CheckBox       autoSaveCheck, enableMulticastCheck;
    public Spinner        compressionSpinner;
    public CheckBox       exoPlayerCheck;
    public Spinner        dateSpinner, group3Spinner, accessSpinner, encodingSpinner, delimiterSpinner;
    public Spinner        bufferNbSpinner;
    public Spinner        clubImageSpinner;
    public AutoCompleteTextView autoCompleteInput;
    public ImageButton    browseButton;
    public View           contentView;

    public TextView spinnerText;
    public TextView pathInput;
    public TextView modelInput;
    public TextView nameInput;
    public TextView countInput;
    public TextView clubText;
    public TextView configText1, configText2, configText2b, configText2c, configText3, configText4;
    public TextView backupLabel, backupFileLabel, backupDirLabel, bufferNbLabel;
    public TextView detailView;
    public TextView configText6, configText6b, configText8;
    public TextView dirInput, boundText, bufferInput, escapeLabel, encodingLabel, clubMessageLabel;
    public TextView captionText;
    public TextView clubTextMsgLabel;
    public TextView archiveNameInput;
    public TextView clubLabel;
    public TextView altLabel;
    public TextView editHttpsPortAlias;
    public TextView configTitle1;

    /* ---------- data ---------- */
    public final String[] dnsChoices = new String[] {"0","1","2","3","4","5","6","7","8"};
    public final String[] delayOptions = new String[] {"0","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
    public final String[] blockOptions = new String[] {"8","16","32","48","64","96","128","192","256"};
    public final String[] bufferNbOptions = new String[] {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
    public String clubWebUrl, clubMessage, clubImageFile;
    public String dateFormat;
    public String homePageUrl;
    public String errorMessage;
    public String clubMessageText;
    public DisplayMetrics displayMetrics;
    public Resources resources;
    public Message pendingMessage;
    public Boolean dialogFlagTrue = Boolean.TRUE;
    public ArrayList<DisplayEntry> clubImages;
    public ArrayList<LanguageItem> groups;
    public ArrayList<ActionItem> menuItems;
    public int httpPort = 0;
    public int httpsPort2 = 0;
    public String extraText = "";
    public int bufferCount;
    public int columnCount;
    public final Messenger replyMessenger;
    public AppSettings adapter;
    public final Context context;
    public String defaultLanguage = "en";
    public boolean compact = false;
    public int maxLine = 100;
    public boolean autoSave = true;
    public int retryCount = 0;
    public int delayCount = 0;
    public boolean noExtAccess;
    public final ArrayList<String> fileNames = new ArrayList<>();
    public boolean clubEnabled;
    public String lastError = "";
    public int textSize = 3;
    public int cssCount = 0;
    public final ArrayList<String> cssFiles = new ArrayList<>();
    public final String[] accessLevels = new String[] {"owner", "family", "friends"};
    public final ArrayList<String> contacts = new ArrayList<>();
    public boolean autoStart;
    public int bufferNb;
    public boolean loaded;
    public boolean enableMulticast;
    public int accessLevel;
    public boolean enableWifi;
    public boolean exoPlayerEnabled;

    /* ================== async settings loader ================== */
    public final class LoadSettingsTask extends TaskBase<String> {

        // Set once loading has finished.
        public boolean ERROR_STRING = false;

        /**
         * Reuses the connection shared through AppSettings, or opens one when none exists, reads
         * the settings from it and then marks the load finished. It always returns null, and it
         * reaches the end on every path, even when no database could be used.
         */
        public final Void doInBackground() {
            prepareMenuAdapter(ConnectionDialog.this);
            setCallback(AppSettings.getOpenHelper());

            prepareMenuAdapter(ConnectionDialog.this);
            setDatabase(AppSettings.getSharedDatabase());

            SQLiteDatabase db = null;
            // Without an open helper no database is opened or read. The task still runs on to the
            // end flag below.
            if (getCallback() != null) {
                db = getDatabase();
                if (db == null) {
                    try {
                        // Opening is attempted only when no shared connection is held yet. A
                        // failure here throws SQLiteException, which is handled just below.
                        setDatabase(getCallback().getWritableDatabase());
                        db = getDatabase();
                        // Write-ahead logging lets other threads read through this connection
                        // while one of them writes. This matters because the connection is then
                        // shared.
                        db.enableWriteAheadLogging();
                        prepareMenuAdapter(ConnectionDialog.this);
                        // Storing the new connection in AppSettings means later loads find it at
                        // the getDatabase step and do not open a second one.
                        AppSettings.setSharedDatabase(db);
                    } catch (SQLiteException ex) {
                        // If opening fails, nothing is read: the connection is cleared and
                        // setSkipped is given false.
                        db = null;
                        setDatabase(db);
                        setSkipped(ConnectionDialog.this, false);
                    }
                }

                if (db != null) {
                    // The connection is used only if it is open, not locked by this thread and not
                    // inside a transaction. Otherwise reading could run inside another caller's
                    // unfinished work. setSkipped gets true only on this path.
                    if (db.isOpen() == true && db.isDbLockedByCurrentThread() == false &&
                          db.inTransaction() == false) {
                        setSkipped(ConnectionDialog.this, true);
                    } else {
                        // Only this task's reference is cleared, so processSettings is not run.
                        db = null;
                        setDatabase(db);
                    }
                }
            } else {
                db = null;
                setDatabase(db);
            }

            if (db != null) {
                // Each query catches its own errors, so this catch mainly takes what escapes the
                // publishing steps at the end of processSettings. Once it fires, every value after
                // the failing step stays unpublished.
                try {
                    processSettings();
                } catch (Exception exc) {
                    // an error here stops reading the remaining settings
                }
            }

            // This flag is set on every path, including when no database was usable or reading
            // failed. It therefore marks completion, not success.
            ERROR_STRING = true;
            markInvalid(ConnectionDialog.this);
            return null;
        }

        // Each setting is read from column 2 of its row in the parms table;
        // a failing query is skipped.
        private void
        processSettings() {
            String  str;
            boolean condition;

            // This count guards only the lookups by name up to WifiKey. The Https_external_port
            // and DNS-name lookups, the image table and the publishing steps run even when the
            // count is 0.
            if (countParameters(getDatabase()) > 0L) {
                // The SQL text is stored through setErrorMessage and read back for rawQuery. The
                // stored text is therefore always the statement most recently run.
                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'servername'");
                // Try-with-resources closes the cursor even when parsing the value throws.
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    // No matching row leaves the setting unchanged. With duplicate rows for one
                    // name, only the first row returned is used.
                    if (appCursor.moveToFirst() == true) {
                        // Index 2 is the third column of the row, counting from zero.
                        str = appCursor.getString(2);
                        setAppName(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'maxLine'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // Integer.parseInt throws on null, non-digit text or a value outside the
                        // int range, for example "", "abc" or "99999999999". The empty catch then
                        // skips the setter and the earlier value stays.
                        setZoomPercent(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'textSize'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setFontSizeLevel(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'port'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        // "8080" becomes 8080. Negative numbers such as "-1" parse without error
                        // and are passed on unchanged.
                        setBufferSize(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'MediaServerport'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setMaxChunkSize(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'external_port'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setMaxNameLengthLimit(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'HttpsPort'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setSampleCount(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'TcpBufferSizeKb'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setMaxNameLength(Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'BufferNb'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setGridColumns(ConnectionDialog.this, Integer.parseInt(str));
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ImageDisplayDelay'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setRetryCount(Integer.parseInt(str));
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
                        // A flag is true only when the stored number is above zero. "1" and "5"
                        // give TRUE, while "0" and "-1" give FALSE.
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
                        condition = Integer.parseInt(str) > 0;
                        setVerbose(ConnectionDialog.this, condition);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ScanFS'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setScanFs(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'SendSMS'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setRunning(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'Sendemail'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setPaused(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'noHttp'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        // The counter goes up as soon as the row exists, before parsing. A row
                        // whose value fails to parse is still counted.
                        ++delayCount;
                        str = appCursor.getString(2);
                        setPendingSend(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'selfSigned'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setSendPending(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'IPv6'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setLoaded(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'CSSprofile'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setMessage(ConnectionDialog.this, str);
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
                // Like the other counted names, a row found here adds one to delayCount whether or
                // not its value parses.
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setClubEnabled(ConnectionDialog.this, (Integer.parseInt(str) > 0) ? Boolean.TRUE : Boolean.FALSE);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubMessage'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setServerName(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                // read club parameters: path and url
                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubImageFile'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setToken(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ClubWebUrl'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        str = appCursor.getString(2);
                        setHost(ConnectionDialog.this, str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'NoExtAccess'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setBusy(ConnectionDialog.this, Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'EnableMulticast'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setEnabled(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'ExoPlayer'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        // The field is assigned directly rather than through a setter. It is read
                        // back when exoPlayer is published at the end.
                        exoPlayerEnabled = Integer.parseInt(str) > 0;
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiAP'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setCancelled(Integer.parseInt(str) > 0);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiSSID'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setWifiSsid(str);
                    }
                } catch (Exception exc) {
                }

                setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'WifiKey'");
                try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                    if (appCursor.moveToFirst() == true) {
                        ++delayCount;
                        str = appCursor.getString(2);
                        setWifiKey(str);
                    }
                } catch (Exception exc) {
                }
            }

            // This lookup and the three after it are outside the parameter-count guard, so they
            // run even when the count is 0.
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
                    setServerAddress(str);
                }
            } catch (Exception exc) {
            }

            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'publishingDNSname'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    setExportPath(str);
                }
            } catch (Exception exc) {
            }

            setErrorMessage(ConnectionDialog.this, "SELECT * FROM parms WHERE parmName = 'networkproviderDNSname'");
            try (Cursor appCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                if (appCursor.moveToFirst() == true) {
                    str = appCursor.getString(2);
                    setFileName(str);
                }
            } catch (Exception exc) {
            }

            // image table: one DisplayEntry per row
            setErrorMessage(ConnectionDialog.this, "SELECT * FROM image");
            try (Cursor imageCursor = getDatabase().rawQuery(getErrorMessage(ConnectionDialog.this), null)) {
                // The list is replaced only when the table has at least one row. An empty table,
                // or a failing query, leaves clubImages as it was, which may be null.
                if (imageCursor.moveToFirst() == true) {
                    // A fresh list on each load keeps repeated loads from adding the same rows
                    // twice.
                    clubImages = new ArrayList<DisplayEntry>();
                    do {
                        // getColumnIndex returns -1 for a column the table lacks. The check below
                        // then skips reading that column.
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
                            // This column is read with getInt, unlike the text columns before it.
                            setRowCount(ConnectionDialog.this, imageCursor.getInt(getSelectedIndex(ConnectionDialog.this)));
                        }
                        setSelectedIndex(ConnectionDialog.this, imageCursor.getColumnIndex("image_selected"));
                        // The flag is recomputed for every row. A missing column or a value of 0
                        // or less gives false, so one row's selection never applies to the next.
                        if (getSelectedIndex(ConnectionDialog.this) >= 0 && imageCursor.getInt(getSelectedIndex(ConnectionDialog.this)) > 0) {
                            setReady(ConnectionDialog.this, true);
                        } else {
                            setReady(ConnectionDialog.this, false);
                        }
                        // Each entry is built from the values just set for the current row.
                        DisplayEntry ci = new DisplayEntry(getOutputPath(ConnectionDialog.this),
                                getSourcePath(ConnectionDialog.this),
                                getFileTitle(ConnectionDialog.this),
                                getSheetName(ConnectionDialog.this),
                                getDateFormat(ConnectionDialog.this),
                                getRowCount(ConnectionDialog.this),
                                isReady(ConnectionDialog.this));
                        // An exception partway through the rows keeps the entries added so far and
                        // drops the rest.
                        clubImages.add(ci);
                    } while (imageCursor.moveToNext() == true);
                }
            } catch (Exception exc) {
            }

            // publish the loaded values to the shared settings
            prepareMenuAdapter(ConnectionDialog.this);
            // A complete run of this section adds 16 to settingsCount, one for each direct field
            // assignment. The setter calls are not counted.
            AppSettings.httpPort = getBufferSize();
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
            // Setter calls in this section do not change settingsCount.
            AppSettings.setServerName(getAppName());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.httpsExternalPort = getPageIndex();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setPublicDnsName(getServerAddress());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setPublishingDnsName(getExportPath());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setNetworkProviderDnsName(getFileName());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setPrefix(getPrefix(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.textSize = getFontSizeLevelOf(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.maxLine = getZoomPercent(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setDialogVisible(getDialogVisible(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setNoExternalAccess(isBusy(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setClubEnabled(getConfirmed(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubImageFile = getToken(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubMessage = getServerName(ConnectionDialog.this);
            AppSettings.settingsCount++;
            // A host shorter than five characters is replaced by the default. "" or "abcd" are
            // replaced, while "a.com" is kept. A null host makes length() throw, and everything
            // after this point is then left unpublished.
            if (getHost(ConnectionDialog.this).length() < 5) {
                setHost(ConnectionDialog.this, "www.mediaserver.example");
            }
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.clubWebUrl = getHost(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setWifiAp(isCancelled());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.dialogTitle = getDialogTitle();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            // The count here goes up before baseUrl is stored, so an exception in between leaves
            // the count ahead of the stored values.
            String baseUrl = getBaseUrl();
            AppSettings.settingsCount++;
            AppSettings.baseUrl = baseUrl;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.tcpBufferSizeKb = getMaxNameLength();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.bufferNb = getGridColumns(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setImageDisplayDelay(getFontSizeLevel());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.homePage = getLastError();
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.cssProfile = getMessage(ConnectionDialog.this);
            AppSettings.settingsCount++;
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setDefaultHomePageSelected(isVerbose(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setSendSms(isRunning());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setSendEmail(isPaused());
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setNoHttp(isPendingSend(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setSelfSigned(isSendPending(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setIpv6(isLoaded(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.setNoExternalAccess(isBusy(ConnectionDialog.this));
            prepareMenuAdapter(ConnectionDialog.this);
            // This takes the exoPlayerEnabled field set by the ExoPlayer row. If that row is
            // missing or does not parse, the field keeps its earlier value.
            AppSettings.exoPlayer = Boolean.valueOf(exoPlayerEnabled);
            prepareMenuAdapter(ConnectionDialog.this);
            AppSettings.multicastEnabled = Boolean.valueOf(isEnabled());
        }
    }
}
