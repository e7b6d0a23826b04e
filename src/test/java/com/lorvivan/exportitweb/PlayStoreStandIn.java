/*
 * Sets up the app's package info so the split install library runs in its local-testing mode. It
 * sets the installed split names and points the local_testing_dir meta-data at a folder under
 * external files. It also clears the static field zza of class zzu through reflection. install
 * returns that folder, which failInstalls needs, so install runs first in each test.
 */
package com.lorvivan.exportitweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The Play Store that serves the language splits, for runs and tests: the split install library's
 * own local-testing mode (meta-data local_testing_dir, split folder under the app's external files)
 * installs the requested languages, and the given splits are the ones the device already has.
 */
public final class PlayStoreStandIn {

    public static File install(String... installedSplits) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Replaces the split list rather than adding to it; calling install with no arguments
        // leaves the app with no splits.
        info.splitNames = installedSplits;
        info.applicationInfo.metaData.putString("local_testing_dir", "local_testing");
        File dir = new File(app.getExternalFilesDir(null), "local_testing");
        dir.mkdirs();
        // the library keeps its first manager for the process; each run starts from this app
        java.lang.reflect.Field manager = Class.forName("com.google.android.play.core.splitinstall.zzu").getDeclaredField("zza");
        manager.setAccessible(true);
        // Setting a static field needs null as the target object; the field's own value is set to
        // null.
        manager.set(null, null);
        return dir;
    }

    /** Makes every install of this run fail with the named split install error. */
    public static void failInstalls(File dir, String error) throws Exception {
        // Writes over any earlier config file, so the last call decides the error; the error text
        // goes into the attribute exactly as given.
        try (FileWriter config = new FileWriter(new File(dir, "local_testing_config.xml"))) {
            config.write("<local-testing-config><split-install-errors defaultErrorCode=\"" + error
                    + "\"/></local-testing-config>");
        }
    }
}
