/*
 * Checks that the splash screens read the language saved under LANGUAGE in the "eXportitWeb"
 * preferences and apply it as the activity's locale. They then open the permission screen once
 * four seconds of main-looper time have passed. Each test saves the value first, so the activity
 * reads it during setup.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lorvivan.exportitweb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static void saveLanguage(String language) {
        Application app = RuntimeEnvironment.getApplication();
        // commit returns only after the write, so the value is stored before the activity is
        // built.
        app.getSharedPreferences("eXportitWeb", 0).edit().putString("LANGUAGE", language).commit();
    }

    @Test
    public void savedLanguageIsAppliedAndSplashOpensPermissionsAfterFourSeconds() {
        saveLanguage("ar");
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        assertEquals("ar", splash.locale.getLanguage());
        // Arabic is right-to-left, so applying the locale also flips the layout direction in the
        // activity's configuration.
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.getResources().getConfiguration().getLayoutDirection());
        assertEquals(R.id.logoText, splash.logoText.getId());

        // Advancing the main looper's clock by four seconds runs the delayed start of the
        // permission screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckForPermissions.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void regionalCodeBecomesLanguageAndCountry() {
        // A code in resource-qualifier form, the language, then "-r" and the region, is split into
        // the two parts of the Locale.
        saveLanguage("zh-rTW");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(new Locale("zh", "TW"), splash.locale);
    }

    @Test
    public void withoutPreferenceUnsupportedDeviceLanguageFallsBackToEnglish() {
        saveLanguage("");
        // With an empty saved value, both the JVM default and the application's configuration name
        // the unsupported language "xx". English is then chosen, and languageIndex is expected to
        // be 13.
        Locale.setDefault(new Locale("xx"));
        Application app = RuntimeEnvironment.getApplication();
        app.getResources().getConfiguration().setLocale(new Locale("xx"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("en", splash.language);
        assertEquals(13, splash.languageIndex);
    }

    @Test
    public void tvSplashAlsoOpensPermissions() {
        saveLanguage("de");
        SplashScreenTV splash = Robolectric.buildActivity(SplashScreenTV.class).setup().get();
        assertEquals("de", splash.locale.getLanguage());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckForPermissions.class.getName(), next.getComponent().getClassName());
    }
}
