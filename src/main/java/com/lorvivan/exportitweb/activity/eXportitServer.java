/*
 * Drives the server from one activity. onCreate publishes this window and its messenger through
 * AppSettings, loads the settings, finds the storage volumes and builds the action list; from then
 * on, the menu dialog's buttons run the actions. Every reply from the services and the dialogs
 * arrives on the main looper through handler and reaches handleServerMessage. That method chains
 * the start-up steps: server ready, an optional media rescan, data collection, data update, then
 * the final state. Status lines build up in entryList and in the parallel listEntries and
 * entryViews. Backups and restores use the same message loop, and a successful restore ends with
 * loadSettings.
 */
package com.lorvivan.exportitweb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.config.ActionClickListener;
import app.config.ActionItem;
import app.config.AppSettings;
import app.config.CancelClickListener;
import app.config.ConfigDatabase;
import app.config.ConfigDialog;
import app.config.ConnectionDialog;
import app.config.FocusRequestListener;
import app.config.LastItemFocusListener;
import app.config.ProgressDialog;
import app.config.DismissDialogRunnable;
import app.config.ShowInitDialogRunnable;
import app.config.ShowRestoreDialogRunnable;
import app.config.ShowSaveDialogRunnable;
import app.config.UserConfigDialog;

/**
 * Main screen of the server. It shows the server state and a list of status lines, and opens the
 * action menu whose entries ActionClickListener runs (the view id of each entry is its index in
 * actionItems).
 */
public class eXportitServer extends Activity
{
    /**
     * Rebuilt by every onCreate, so a recreated activity replaces the list instead of adding to
     * it.
     */
    public static List<ActionItem>   actionItems          = new ArrayList<>();
    public static Dialog             actionMenuDialog     = null;
    public static boolean            configDialogOpen     = false;
    public static boolean            userConfigDialogOpen = false;
    /**
     * Holds at most four volume roots, a limit set by the size check in onCreate, with one radio
     * button each.
     */
    public static List<String>       fileSystemPaths      = new ArrayList<>();
    public static String             selectedFileSystem   = "";
    public static String             selectedBackupName   = "";
    public static String             storagePath          = "";

    public eXportitServer            activityContext      = null;
    public Resources                 resources            = null;
    /**
     * True from startProcessing until the server reports 5569 or 9734.
     */
    public boolean                   busy                 = false;
    /**
     * Refilled by each showActionMenu call with that menu's buttons, indexed like actionItems.
     */
    public View[]                    focusViews           = new View[0];
    /**
     * addEntry keeps this array the same length and order as listEntries, so index i holds the
     * view for entry i.
     */
    public View[]                    entryViews           = new View[0];
    public List<String>              listEntries          = new ArrayList<>();
    /**
     * One timer serves the whole activity and is cancelled in onDestroy; a cancelled Timer accepts
     * no further tasks.
     */
    public final Timer               focusTimer           = new Timer();
    public int                       fontSizeLevel        = 4;
    public TextView                  stateView            = null;
    public LinearLayout              entryList            = null;

    // restore dialog
    public String                    baseDirectory        = "";
    public String                    backupFolderName     = "exportit";
    public String                    defaultBackupName    = "eXportitWeb.bup";
    public String                    backupDirectory      = "";
    public File[]                    backupFiles          = null;
    public ArrayList<String>         backupFileNames      = new ArrayList<>();
    public int                       selectedBackupIndex  = 0;
    public int                       searchIndex          = 0;
    public Dialog                    restoreDialog        = null;
    public Spinner                   backupSpinner        = null;
    public ArrayAdapter<String>      backupAdapter        = null;
    public String                    restoreMessage       = "";
    public TextView                  restoreMessageView   = null;
    public Button                    restoreOkButton      = null;
    public Button                    restoreCancelButton  = null;
    public int                       restoreConfirmState  = 0;

    // dialogs opened from the menu
    public ConfigDialog              configDialog         = null;
    public UserConfigDialog          userConfigDialog     = null;
    public ProgressDialog            initDialog           = null;
    public ProgressDialog            saveDialog           = null;
    public ProgressDialog            restoreWaitDialog    = null;
    public boolean                   initAlternate        = false;
    public String                    initMessage          = "";

    // messengers: this window's own one, and the server service's
    public final Handler             handler              = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleServerMessage(msg);
        }
    };
    /**
     * Services and dialogs receive this messenger as MESSENGER. Its handler runs on the main
     * looper, so handleServerMessage may update views directly.
     */
    public final Messenger           serverMessenger      = new Messenger(handler);
    public Message                   serverMessage        = null;
    /**
     * Copied from AppSettings.serviceMessenger when 9733, 5569 or 9734 arrives, and null before
     * that. The forwarding of dialog messages checks for null.
     */
    public Messenger                 serviceMessenger     = null;
    public Message                   serviceMessage       = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // These fields are set first, so that the dialogs and services created from here on find
        // this window in AppSettings.
        AppSettings.mainActivity = this;
        AppSettings.mainMessenger = serverMessenger;
        AppSettings.appContext = getApplicationContext();
        loadSettings();
        // fontSizeLevel takes the loaded textSize, so loadSettings must run before this line, or
        // it gets AppSettings' default, 4.
        fontSizeLevel = AppSettings.textSize;
        resources = getResources();
        // backups are kept where the restore dialog looks for them
        storagePath = (Build.VERSION.SDK_INT >= 29 ? getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getAbsolutePath();
        baseDirectory = storagePath;
        backupDirectory = baseDirectory + "/" + backupFolderName;
        setContentView(R.layout.server);
        stateView = (TextView) findViewById(R.id.serverState);
        stateView.setText(R.string.server_stopped);
        entryList = (LinearLayout) findViewById(R.id.entryList);
        findViewById(R.id.entryScroll).setOnFocusChangeListener(new LastItemFocusListener(this));
        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showActionMenu();
            }
        });
        // the storage volumes the media rescan can take, one radio button each
        fileSystemPaths = new ArrayList<>();
        // getExternalFilesDirs may return null for a volume that isn't available; such entries are
        // skipped, and only the first four volumes are kept.
        for (File dir : getExternalFilesDirs(null))
        {
            if (dir != null && fileSystemPaths.size() < 4)
            {
                String path = dir.getAbsolutePath();
                // The app-specific part is cut off to give the volume root, so
                // "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0".
                fileSystemPaths.add(path.contains("/Android/data/") ? path.substring(0, path.indexOf("/Android/data/")) : path);
            }
        }
        // When no volume is found, storagePath is used, so the rescan always has a folder.
        selectedFileSystem = fileSystemPaths.isEmpty() ? storagePath : fileSystemPaths.get(0);
        RadioGroup fileSystems = (RadioGroup) findViewById(R.id.fileSystems);
        for (int i = 0; i < fileSystems.getChildCount(); i++)
        {
            RadioButton choice = (RadioButton) fileSystems.getChildAt(i);
            // Buttons beyond the found volumes are hidden. Only the first button is checked, which
            // matches selectedFileSystem.
            choice.setVisibility(i < fileSystemPaths.size() ? View.VISIBLE : View.GONE);
            choice.setText(i < fileSystemPaths.size() ? fileSystemPaths.get(i) : "");
            choice.setChecked(i == 0);
        }
        fileSystems.setOnCheckedChangeListener(new FileSystemSelectListener());
        String[] labels = resources.getStringArray(R.array.action_labels);
        // actions[i] is the action that menu entry i runs, so entry 3, for example, runs action 7.
        // The labels array must list its entries in the same order and hold at least ten.
        int[] actions = { 1, 2, 3, 7, 9, 10, 8, 11, 4, 5 };
        actionItems = new ArrayList<>();
        for (int i = 0; i < actions.length; i++)
        {
            actionItems.add(new ActionItem(i, labels[i], actions[i]));
        }
    }

    @Override
    protected void onDestroy()
    {
        focusTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the action menu: one button per entry of actionItems, whose view id is the entry's
     * index, and a cancel button.
     */
    public void showActionMenu()
    {
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        focusViews = new View[actionItems.size()];
        for (int i = 0; i < actionItems.size(); i++)
        {
            Button item = new Button(this);
            // The view id is the index into actionItems that ActionClickListener reads back. Ids
            // start at 0, so they also index focusViews.
            item.setId(i);
            item.setText(actionItems.get(i).label);
            item.setOnClickListener(new ActionClickListener(this));
            item.setOnFocusChangeListener(new FocusRequestListener(this));
            focusViews[i] = item;
            menu.addView(item);
        }
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new CancelClickListener());
        menu.addView(cancel);
        // Every call makes a new dialog and replaces the stored one; the previous dialog is not
        // dismissed here.
        actionMenuDialog = new Dialog(this);
        actionMenuDialog.setTitle(R.string.menu);
        actionMenuDialog.setContentView(menu);
        actionMenuDialog.show();
    }

    /** Adds a status line to the list under the server state. */
    public void addEntry(String text)
    {
        listEntries.add(text);
        TextView line = new TextView(this);
        line.setText(text);
        entryList.addView(line);
        // A new array, one slot longer, receives a copy of the old views, and the newest line goes
        // in the last slot.
        View[] views = new View[listEntries.size()];
        System.arraycopy(entryViews, 0, views, 0, entryViews.length);
        views[listEntries.size() - 1] = line;
        entryViews = views;
    }

    /** Action 1: shows the init wait dialog and starts the server service with this window's messenger. */
    public void startProcessing()
    {
        busy = true;
        new ShowInitDialogRunnable(this).run();
        Intent intent = new Intent(this, exportitService.class);
        // The service replies to this messenger, which is how 9733 and the later start-up messages
        // reach handleServerMessage.
        intent.putExtra("MESSENGER", serverMessenger);
        startService(intent);
    }

    /** Action 7: the server settings dialog. */
    public void showOptions()
    {
        new ConnectionDialog(this, getIntent()).show();
    }

    /** Action 4: the application and the server address. */
    public void showInformation()
    {
        // The message is the current state line, so it shows the address only while the server
        // runs.
        new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(stateView.getText()).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Messages from the services and from the dialogs of this window. */
    public void handleServerMessage(Message msg)
    {
        switch (msg.what)
        {
            case 9733:
                // the server listens: rescan the chosen folder when the settings ask for it,
                // then the media scan and the URL rewrite follow from their replies
                serviceMessenger = AppSettings.serviceMessenger;
                // scanFS is a Boolean and is unboxed here, so the settings load must leave it
                // non-null.
                if (AppSettings.scanFS)
                {
                    ArrayList<String> folders = new ArrayList<>();
                    folders.add(selectedFileSystem);
                    // Only the selected volume is sent, so FS_NB is always 1.
                    startService(new Intent(this, eXMediaScanner.class).putExtra("MESSENGER", serverMessenger)
                            .putExtra("FS_NB", folders.size()).putExtra("FileSystems", folders));
                    // This break is reached only when a rescan starts. When scanFS is false, the
                    // case falls through to 9620, and data collection starts at once without a
                    // scan.
                    break;
                }
            // Reached from the scanner's reply, or by falling through from 9733.
            case 9620:
                startService(new Intent(this, DataCollection.class).putExtra("MESSENGER", serverMessenger));
                break;
            case 5561:
                // arg1 carries the media count shown on the line. The data update then starts, and
                // its reply comes back as 5569.
                addEntry(getString(R.string.media_found) + " " + msg.arg1);
                startService(new Intent(this, DataUpdate.class).putExtra("MESSENGER", serverMessenger));
                break;
            case 5569:
            case 9734:
                busy = false;
                serviceMessenger = AppSettings.serviceMessenger;
                if (initDialog != null && initDialog.isShowing())
                {
                    initDialog.dismiss();
                }
                // 5569 shows the running state with the address, and 9734 shows the stopped state.
                showState(msg.what == 5569);
                break;
            case 3601:
            case 3602:
                new DismissDialogRunnable(this).run();
                addEntry(getString(msg.what == 3601 ? R.string.backup_saved : R.string.backup_failed));
                break;
            case 3610:
                // second OK of the restore dialog: read the chosen backup back into the tables
                new ShowRestoreDialogRunnable(this).run();
                // The path is the restore directory plus the chosen name. RestoreDB runs off the
                // UI thread and replies 3611 or 3612 to this window.
                new RestoreDB(serverMessenger).execute(backupDirectory + "/" + selectedBackupName);
                break;
            case 3611:
            case 3612:
                if (restoreWaitDialog != null && restoreWaitDialog.isShowing())
                {
                    restoreWaitDialog.dismiss();
                }
                addEntry(getString(msg.what == 3611 ? R.string.restore_done : R.string.restore_failed));
                if (msg.what == 3611)
                {
                    // Only a successful restore reloads the settings, which also empties the
                    // users' and categories' lists.
                    loadSettings();
                }
                break;
            case 9737:
                addEntry(getString(msg.arg1 == 1 ? R.string.certificate_obtained : R.string.certificate_failed) + " " + msg.obj);
                break;
            case 5551:
            case 5552:
            case 5553:
            case 5554:
                // 5551 to 5554 select entries 0 to 3 of media_groups, so 5553 picks entry 2. arg2
                // is the count shown.
                addEntry(resources.getStringArray(R.array.media_groups)[msg.what - 5551] + " " + msg.arg2);
                break;
            case 9731:
            case 9732:
                addEntry(getString(msg.what == 9731 ? R.string.server_ready : R.string.server_not_ready));
                break;
            case 9755:
                showState(false);
                break;
            case 9316:
                // obj must be a String, and every "==" in it is shown as " / ". arg1 is an IPv4
                // address packed in an int, which Formatter writes in dotted form.
                addEntry(getString(R.string.hotspot_started) + " " + ((String) msg.obj).replace("==", " / ")
                        + " " + Formatter.formatIpAddress(msg.arg1));
                break;
            case 9317:
                addEntry(getString(R.string.hotspot_stopped));
                break;
            default:
                // the media sharing and users dialogs report here; the server hears of it too
                if (msg.what >= 9502 && msg.what <= 9507)
                {
                    // &= can only clear a flag, never set it. 9506 and 9507 clear
                    // configDialogOpen, 9504 clears userConfigDialogOpen, and every other code
                    // keeps both flags as they are.
                    configDialogOpen &= msg.what != 9506 && msg.what != 9507;
                    userConfigDialogOpen &= msg.what != 9504;
                    if (msg.what == 9503 || msg.what == 9506)
                    {
                        // 9503 and 9506 also save a backup of the configuration.
                        backUp();
                    }
                    try
                    {
                        if (serviceMessenger != null)
                        {
                            // A copy is sent because the original message is recycled once this
                            // handler returns.
                            serviceMessenger.send(Message.obtain(msg));
                        }
                    }
                    catch (RemoteException e)
                    {
                    }
                }
                break;
        }
    }

    /**
     * Puts the saved settings into AppSettings as the server settings dialog loads them, with the
     * default categories of the users dialog, so that the main screen, its dialogs and the
     * services read them from the app's start and after a restore; the users dialog's lists are
     * emptied, so that it reads its tables again.
     */
    public void loadSettings()
    {
        // New lists replace the old ones instead of clearing them, so a holder of an old list
        // keeps its contents.
        AppSettings.userNames = new ArrayList<>();
        AppSettings.userPasswords = new ArrayList<>();
        AppSettings.userCategories = new ArrayList<>();
        AppSettings.userPhones = new ArrayList<>();
        AppSettings.userEmails = new ArrayList<>();
        AppSettings.categoryNames = new ArrayList<>();
        AppSettings.categoryCodes = new ArrayList<>();
        if (AppSettings.dbHelper == null)
        {
            // Only the helper is made here. The query below is skipped while database is still
            // null.
            AppSettings.setDbHelper(new ConfigDatabase(getApplicationContext()));
        }
        // doInBackground is called directly, so the settings load runs on the calling thread, the
        // UI thread, before the categories are read.
        new ConnectionDialog(this, getIntent()).new LoadSettingsTask().doInBackground();
        if (AppSettings.database != null)
        {
            try (Cursor c = AppSettings.database.rawQuery("SELECT parmName, parmValue FROM parms WHERE parmName IN (?, ?)",
                    new String[] { "DefaultCategory", "UpnpDefaultCategory" }))
            {
                // Rows may come in any order. The IN clause allows only two names, so any row not
                // named DefaultCategory is UpnpDefaultCategory. A missing row leaves the current
                // value unchanged.
                while (c.moveToNext())
                {
                    if (c.getString(0).equals("DefaultCategory"))
                    {
                        AppSettings.defaultCategory = c.getString(1);
                    }
                    else
                    {
                        AppSettings.upnpDefaultCategory = c.getString(1);
                    }
                }
            }
        }
    }

    /** Saves the configuration into the default backup file, behind the save wait dialog. */
    public void backUp()
    {
        new ShowSaveDialogRunnable(this).run();
        // SaveDB gets the directory parts and the file name separately. It writes
        // baseDirectory/exportit/eXportitWeb.bup, the folder that the restore dialog lists.
        startService(new Intent(this, SaveDB.class).putExtra("MESSENGER", serverMessenger).putExtra("backup_fs", baseDirectory)
                .putExtra("backup_dir", backupFolderName).putExtra("backup_fn", defaultBackupName));
    }

    /** The state line: the server's address while it listens, else stopped. */
    public void showState(boolean running)
    {
        // The address joins AppSettings.host with exportitService.serverPort, not with
        // AppSettings.port.
        stateView.setText(running ? getString(R.string.server_running) + " http://" + AppSettings.host + ":"
                + exportitService.serverPort : getString(R.string.server_stopped));
        // Every state change is also added as a status line.
        addEntry(stateView.getText().toString());
    }
}
