/*
 * Drives the main screen and the permission screen under Robolectric. It also supplies the helpers
 * the other tests share: one opens the screen, one clicks an action-menu entry by its code, and
 * one plays Android's part in starting and destroying services. openMainScreen clears the shared
 * service records and dialog flags before building the activity, so runAction and hostServices
 * begin from an empty state. The tests check the menu's contents, exiting, and the restore
 * dialog's two-step confirmation.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lorvivan.exportitweb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public static eXportitServer openMainScreen() {
        // Both collections are static and outlive a single test, so an earlier test's services and
        // start order are dropped before anything new is hosted.
        running.clear();
        hosted.clear();
        // a new process: no dialog of an earlier one is open
        eXportitServer.userConfigDialogOpen = false;
        eXportitServer.configDialogOpen = false;
        // setup() takes the activity through create, start and resume, so its views exist before
        // the menu button is clicked. The click leaves the action menu open for runAction.
        eXportitServer server = Robolectric.buildActivity(eXportitServer.class).setup().get();
        server.findViewById(R.id.menuButton).performClick();
        return server;
    }

    /** Clicks the action menu's entry whose action code is the given one. */
    public static void runAction(eXportitServer server, int action) {
        // actionItems and focusViews share positions: the item at index i is rendered by
        // focusViews[i], so the matching index is also the view to click.
        for (int i = 0; i < eXportitServer.actionItems.size(); i++) {
            if (eXportitServer.actionItems.get(i).action == action) {
                server.focusViews[i].performClick();
                // Idling runs what the click posted to the main looper before the caller asserts
                // on its effects.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Failing here keeps a test that asks for an unknown code from passing silently.
        throw new AssertionError("no action " + action);
    }

    /**
     * Services currently alive, keyed by class name. An entry is removed once its service stops
     * itself, so the next start of that class builds a fresh instance.
     */
    private static final java.util.Map<String, android.app.Service> running = new java.util.HashMap<>();
    /** The class names of the services started, in order, since the main screen was opened. */
    public static final List<String> hosted = new ArrayList<>();

    /**
     * The host's part: Android starting each service the app asked for (a running one that has
     * not stopped itself gets the new start) and destroying each one that stopped itself, until
     * the app asks for no more and its background tasks are done.
     */
    @SuppressWarnings("unchecked")
    public static void hostServices(android.app.Activity activity) throws Exception {
        // The loop ends only after three quiet polls in a row. A poll is quiet when no start is
        // pending and the task pool has no active or queued work. Each idle poll sleeps 30 ms, so
        // an idle finish takes at least 90 ms, and any new start resets the count to zero.
        for (int quiet = 0; quiet < 3; ) {
            Intent started = shadowOf(activity.getApplication()).getNextStartedService();
            if (started != null) {
                String name = started.getComponent().getClassName();
                hosted.add(name);
                android.app.Service service = running.get(name);
                // A service that stopped itself but is not yet destroyed is rebuilt rather than
                // reused, as a start after stopSelf gets a new instance on Android.
                if (service == null || shadowOf(service).isStoppedBySelf()) {
                    service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), started).create().get();
                    running.put(name, service);
                }
                service.onStartCommand(started, 0, 1);
                quiet = 0;
            } else {
                Thread.sleep(30);
                quiet += app.config.CancellableResultTask.threadPool.getActiveCount() == 0
                        && app.config.CancellableResultTask.threadPool.getQueue().isEmpty() ? 1 : 0;
            }
            ShadowLooper.idleMainLooper();
            // Destruction comes after idling, so a service that stopped itself during the messages
            // just run is destroyed in the same pass.
            for (java.util.Iterator<android.app.Service> it = running.values().iterator(); it.hasNext(); ) {
                android.app.Service service = it.next();
                if (shadowOf(service).isStoppedBySelf()) {
                    it.remove();
                    service.onDestroy();
                }
            }
        }
    }

    @Test
    public void permissionsScreenAsksForPermissionsThenOpensMainScreen() {
        CheckForPermissions permissions = Robolectric.buildActivity(CheckForPermissions.class).setup().get();
        permissions.findViewById(R.id.grantPermissions).performClick();
        assertArrayEquals(CheckForPermissions.requiredPermissions,
                shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        assertEquals(11, shadowOf(permissions).getLastRequestedPermission().requestCode);
        permissions.findViewById(R.id.startServer).performClick();
        Intent next = shadowOf(permissions).getNextStartedActivity();
        assertEquals(eXportitServer.class.getName(), next.getComponent().getClassName());
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void actionMenuListsTheActionsAndExitFinishes() {
        eXportitServer server = openMainScreen();
        assertTrue(eXportitServer.actionMenuDialog.isShowing());
        assertEquals(10, server.focusViews.length);
        assertEquals("Start server", ((Button) server.focusViews[0]).getText().toString());
        // Action 5 both finishes the activity and dismisses the menu dialog.
        runAction(server, 5);
        assertTrue(server.isFinishing());
        assertTrue(!eXportitServer.actionMenuDialog.isShowing());
    }

    @Test
    public void restoreDialogListsBackupsAndSecondOkAsksTheMainWindowToRestore() throws Exception {
        eXportitServer server = Robolectric.buildActivity(eXportitServer.class).setup().get();
        File folder = new File(server.getExternalFilesDir(null), "exportit");
        folder.mkdirs();
        // The two backup names differ from the text file by extension and from each other by case,
        // so the dialog is expected to match the extension regardless of case.
        new File(folder, "monday.bup").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "tuesday.BUP").createNewFile();
        server.findViewById(R.id.menuButton).performClick();
        runAction(server, 8);
        assertTrue(server.restoreDialog.isShowing());
        List<String> names = new ArrayList<>(server.backupFileNames);
        // A sorted copy is checked because the listing order is not fixed. The unsorted list is
        // kept for the spinner index used below.
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("monday.bup", "tuesday.BUP"), names);
        assertEquals("", server.restoreMessageView.getText().toString());

        server.backupSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The first OK only shows the confirmation message and leaves the dialog open. The second
        // one closes it and records the chosen name.
        server.restoreOkButton.performClick();
        assertEquals(server.getString(R.string.RestoreDB_msg2), server.restoreMessageView.getText().toString());
        assertTrue(server.restoreDialog.isShowing());
        server.restoreOkButton.performClick();
        assertTrue(!server.restoreDialog.isShowing());
        // Index 1 of the unsorted list is the spinner position selected above, so the recorded
        // name is whichever backup the dialog showed second.
        assertEquals(server.backupFileNames.get(1), eXportitServer.selectedBackupName);
    }

    @Test
    public void restoreDialogWithoutBackupsShowsItsMessage() {
        eXportitServer server = Robolectric.buildActivity(eXportitServer.class).setup().get();
        new File(server.getExternalFilesDir(null), "exportit").mkdirs();
        server.findViewById(R.id.menuButton).performClick();
        runAction(server, 8);
        // With the folder present but empty, the dialog shows the no-backup message instead of a
        // choice.
        assertEquals(0, server.backupFileNames.size());
        assertEquals(server.getString(R.string.RestoreDB_msg1), server.restoreMessageView.getText().toString());
    }
}
