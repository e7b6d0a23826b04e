/*
 * Drives the app from launch the way a user would. It builds the launcher activity and lets its
 * delayed work run. It then builds each activity the previous one started until the main screen
 * appears, granting permissions and pressing start on every screen in between. On the main screen
 * it opens the menu, matches each code in the actions property against the menu's action items,
 * clicks the matching item views, runs the host services and prints the screen and any new dialog.
 * The media store and language splits are installed before the first activity is built.
 */
package com.lorvivan.exportitweb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivan.exportitweb.activity.SplashScreen;
import com.lorvivan.exportitweb.activity.SplashScreenTV;
import com.lorvivan.exportitweb.activity.eXportitServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as Android would: the launcher activity (-Dtv=true for the TV
 * one), its own intents followed from screen to screen, and the main screen's action menu opened.
 * Each screen's visible texts are printed. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the device's media store, empty
        MediaStoreStandIn.install();
        // the Play Store's language splits; the device has English
        PlayStoreStandIn.install("config.en");
        // Boolean.getBoolean is true only when the system property tv equals "true", ignoring
        // case, so an unset property starts the phone splash screen.
        Class<? extends Activity> launcher = Boolean.getBoolean("tv") ? SplashScreenTV.class : SplashScreen.class;
        Activity screen = Robolectric.buildActivity(launcher).setup().get();
        show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        // Runs posts scheduled up to 4 seconds of looper time ahead, so an activity start the
        // splash screen schedules with a delay is recorded before getNextStartedActivity reads it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            // Each started intent is built with its own component class and the intent itself, so
            // the next screen receives the extras the previous one sent.
            screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
            show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            // Every screen other than the main one is handled as the permissions screen, so it
            // must have a startServer view for the click below.
            if (screen instanceof eXportitServer) {
                break;
            }
            // the user's part on the permissions screen: grant, then start the server
            Shadows.shadowOf(screen.getApplication()).grantPermissions(
                    com.lorvivan.exportitweb.activity.CheckForPermissions.requiredPermissions);
            screen.findViewById(R.id.startServer).performClick();
            // If a screen starts nothing, the loop ends on a screen that is not eXportitServer and
            // the cast below throws ClassCastException.
            next = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        eXportitServer main = (eXportitServer) screen;
        main.findViewById(R.id.menuButton).performClick();
        ShadowLooper.idleMainLooper();
        // actionMenuDialog is the static dialog the menu click opened; the looper is idled first
        // so it is showing before its views are printed.
        show("action menu", eXportitServer.actionMenuDialog.getWindow().getDecorView());
        // -Dactions=1,2: the menu actions to run, each followed by the host starting the
        // services the app asks for
        for (String code : System.getProperty("actions", "").split(",")) {
            if (code.isEmpty()) {
                continue;
            }
            // Each action starts from a fresh menu click; focusViews[i] is clicked at the same
            // index i as the matching entry in actionItems.
            main.findViewById(R.id.menuButton).performClick();
            for (int i = 0; i < eXportitServer.actionItems.size(); i++) {
                // A code that is not a number, such as "a", throws NumberFormatException and ends
                // the run; every item carrying that action number is clicked, not only the first.
                if (eXportitServer.actionItems.get(i).action == Integer.parseInt(code)) {
                    System.out.println("-- action " + code + ": " + eXportitServer.actionItems.get(i).label);
                    main.focusViews[i].performClick();
                }
            }
            ShadowLooper.idleMainLooper();
            com.lorvivan.exportitweb.activity.MainScreenTest.hostServices(main);
            show(main.getClass().getSimpleName(), main.getWindow().getDecorView());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Only a dialog newer than the action menu that is still showing is printed, so the
            // menu is not printed again after each action.
            if (dialog != null && dialog != eXportitServer.actionMenuDialog && dialog.isShowing()) {
                show(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
    }


    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void show(String title, View root) {
        System.out.println("== " + title);
        print(root);
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped together with all its
     * children, and empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
