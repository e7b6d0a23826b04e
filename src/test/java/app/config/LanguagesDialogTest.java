/*
 * Robolectric tests of AddLanguageDialog, which is opened from the main screen through action 11.
 * Each test first sets which config language splits count as installed, ticks languages by
 * clicking their radio buttons and presses add. It then polls until the dialog's installing flag
 * clears. Finally it compares the accumulated progressText, the installed set reported by the
 * split install manager, and the dialog's static currentNames and availableNames lists.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.lorvivan.exportitweb.PlayStoreStandIn;
import com.lorvivan.exportitweb.activity.MainScreenTest;
import com.lorvivan.exportitweb.activity.eXportitServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LanguagesDialogTest {

    private static AddLanguageDialog open() {
        eXportitServer server = MainScreenTest.openMainScreen();
        MainScreenTest.runAction(server, 11);
        return (AddLanguageDialog) ShadowDialog.getLatestDialog();
    }

    private static void check(AddLanguageDialog dialog, String code) {
        // Maps a code to its button in three steps: its index in languageCodes picks a label from
        // languageLabels, and that label's index in availableNames picks the radio button. A
        // language that is already installed is not in availableNames, so indexOf gives -1 and the
        // array access throws.
        dialog.fullRadioButtons[AddLanguageDialog.availableNames.indexOf(dialog.languageLabels[Arrays.asList(dialog.languageCodes).indexOf(code)])].performClick();
    }

    /** Lets the add run go on until it has handled every checked language. */
    private static void await(AddLanguageDialog dialog) throws Exception {
        // Polls at most 50 times, 100 ms apart (about five seconds), idling the main looper each
        // time so that posted install callbacks can run and clear installing.
        for (int i = 0; i < 50 && dialog.installing; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void addsTheCheckedLanguagesInTurn() throws Exception {
        PlayStoreStandIn.install("config.en", "config.de");
        AddLanguageDialog dialog = open();
        // en and de are installed, so they make up currentNames, with the English entry carrying a
        // trailing space. There is one radio button per available name, and German is no longer
        // offered.
        assertEquals(Arrays.asList("de - German", "en - English "), AddLanguageDialog.currentNames);
        assertEquals(dialog.availableNames.size(), dialog.fullRadioGroup.getChildCount());
        assertFalse(AddLanguageDialog.availableNames.contains("de - German"));
        check(dialog, "fr");
        check(dialog, "it");

        dialog.addButton.performClick();
        // One idle lets the click's posted work show the progress dialog before the wait begins.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.progressDialog.isShowing());
        await(dialog);
        // A header line lists the codes in the order they were ticked, followed by one indented
        // line per language as its install finishes.
        assertEquals("Add fr it\n fr installed\n it installed\n", dialog.progressText);
        // Idling three seconds of main-looper time runs the scheduled close, which sets
        // progressDialog back to null.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, dialog.progressDialog);

        // After the run all four languages are installed, and French and Italian have moved from
        // the available list to the current one.
        assertEquals(new HashSet<>(Arrays.asList("en", "de", "fr", "it")),
                SplitInstallManagerFactory.create(dialog.context).getInstalledLanguages());
        assertTrue(AddLanguageDialog.currentNames.containsAll(Arrays.asList("fr - French", "it - Italian")));
        assertFalse(AddLanguageDialog.availableNames.contains("fr - French"));
    }

    @Test
    public void aFailedInstallShowsItsErrorCodeAndTheDialogCloses() throws Exception {
        // The result of the install call is passed to failInstalls, so every install reports
        // NETWORK_ERROR. The progress line then shows the numeric code -6 before the name, and
        // French never joins currentNames.
        PlayStoreStandIn.failInstalls(PlayStoreStandIn.install("config.en"), "NETWORK_ERROR");
        AddLanguageDialog dialog = open();
        check(dialog, "fr");
        dialog.addButton.performClick();
        await(dialog);
        assertEquals("Add fr\n fr not installed, error -6 NETWORK_ERROR\n", dialog.progressText);
        assertFalse(AddLanguageDialog.currentNames.contains("fr - French"));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // After a failure the cancel button still closes the dialog.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addWithNothingCheckedInstallsNothing() throws Exception {
        PlayStoreStandIn.install("config.en");
        AddLanguageDialog dialog = open();
        // With nothing ticked the header has no codes after Add, and en stays the only installed
        // language.
        dialog.addButton.performClick();
        await(dialog);
        assertEquals("Add\n", dialog.progressText);
        assertEquals(new HashSet<>(Arrays.asList("en")), SplitInstallManagerFactory.create(dialog.context).getInstalledLanguages());
    }
}
