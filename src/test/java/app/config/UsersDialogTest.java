/*
 * Robolectric tests of UserConfigDialog, opened through the main screen's menu button and action
 * 10 against a fresh ConfigDatabase set into AppSettings. Tests type a name and two passwords,
 * tick category boxes, press add, delete or save, and then check the dialog's lists, its error
 * text, and the users and categories tables. Stored passwords are decoded with PasswordCipher to
 * show that they are kept encoded. The static userSwitch flips the same input and buttons between
 * user editing and category editing.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.MainScreenTest;
import com.lorvivan.exportitweb.activity.eXportitServer;

import app.splitinstall.PasswordCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UsersDialogTest {
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void mainScreenWithAFreshDatabase() {
        server = MainScreenTest.openMainScreen();
        AppSettings.setDbHelper(new ConfigDatabase(server.getApplicationContext()));
        AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
        db = AppSettings.database;
    }

    private UserConfigDialog open() {
        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 10);
        // Returns the dialog instance the server holds after the action.
        return server.userConfigDialog;
    }

    /**
     * The error text reacts to each field change, so the last field set decides which message
     * shows.
     */
    private static void typeUser(UserConfigDialog dialog, String name, String password1, String password2) {
        dialog.userNameInput.setText(name);
        dialog.password1Input.setText(password1);
        dialog.password2Input.setText(password2);
    }

    /**
     * Gives the first column of the first row, or null when the query returns no rows. args are
     * bound to the ? marks.
     */
    private String stored(String query, String... args) {
        try (Cursor c = db.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void addedUserIsSavedWithAnEncodedPasswordAndComesBack() {
        UserConfigDialog dialog = open();
        typeUser(dialog, "anna", "secret1", "secret1");
        // Ticking box 1 alone is stored as the string 1 in userCategories.
        dialog.categoryCheckBoxes[1].setChecked(true);
        dialog.addButton.performClick();
        dialog.saveButton.performClick();
        // typing a saved user's name fills both fields with the stored password
        dialog.userNameInput.setText("anna");
        assertEquals("secret1", dialog.password1Input.getText().toString());
        assertEquals("secret1", dialog.password2Input.getText().toString());
        // ErrorText15 is the message shown when both passwords match, as it is for carl in a later
        // test.
        assertEquals(server.getString(R.string.ConfigUsersErrorText15), dialog.errorText.getText().toString());
        dialog.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        // Closing and then idling clears the server's userConfigDialogOpen flag.
        assertFalse(eXportitServer.userConfigDialogOpen);

        String password = stored("SELECT userPswd FROM users WHERE userName = ?", "anna");
        assertTrue(!"secret1".equals(password));
        assertEquals("secret1", PasswordCipher.decode(password));
        assertEquals("1", stored("SELECT userCategories FROM users WHERE userName = ?", "anna"));
        // The categories table holds the three rows the dialog starts with; a later test reaches 5
        // after adding two.
        assertEquals("3", stored("SELECT COUNT(*) FROM categories"));

        // a new process starts with empty lists and reads them back from the tables
        AppSettings.userNames = new ArrayList<>();
        AppSettings.categoryNames = new ArrayList<>();
        UserConfigDialog reopened = open();
        assertTrue(reopened.userNameList.contains("anna"));
        // Saving again from the reloaded lists must not encode the stored password a second time,
        // so it still decodes to secret1.
        reopened.saveButton.performClick();
        assertEquals("secret1", PasswordCipher.decode(stored("SELECT userPswd FROM users WHERE userName = ?", "anna")));
        reopened.cancel();
    }

    @Test
    public void mismatchedPasswordsAndShortNamesAreRefused() {
        UserConfigDialog dialog = open();
        typeUser(dialog, "bob", "secret1", "secret2");
        // With secret1 and secret2 the mismatch message shows at once. Add is then refused and
        // shows ErrorText10 followed by the name.
        assertEquals(server.getString(R.string.ConfigUsersErrorText16), dialog.errorText.getText().toString());
        dialog.addButton.performClick();
        assertFalse(dialog.userNameList.contains("bob"));
        assertEquals(server.getString(R.string.ConfigUsersErrorText10) + " bob", dialog.errorText.getText().toString());

        int users = dialog.userNameList.size();
        // An empty name is refused, and the list size stays the same.
        typeUser(dialog, "", "secret1", "secret1");
        dialog.addButton.performClick();
        assertEquals(users, dialog.userNameList.size());
    }

    @Test
    public void untickedCategoryMismatchedSecondPasswordAndDeleteMessageAreRight() {
        UserConfigDialog dialog = open();
        typeUser(dialog, "bob", "secret1", "secret1");
        // Ticking box 0 and then unticking it must drop 0, so only 1 is saved.
        dialog.categoryCheckBoxes[0].setChecked(true);
        dialog.categoryCheckBoxes[0].setChecked(false);
        dialog.categoryCheckBoxes[1].setChecked(true);
        dialog.addButton.performClick();
        dialog.saveButton.performClick();
        assertEquals("1", stored("SELECT userCategories FROM users WHERE userName = ?", "bob"));

        typeUser(dialog, "carl", "abc123", "abc123");
        assertEquals(server.getString(R.string.ConfigUsersErrorText15), dialog.errorText.getText().toString());
        // Changing only the second password to abc1234 switches back to the mismatch message, and
        // add is refused.
        dialog.password2Input.setText("abc1234");
        assertEquals(server.getString(R.string.ConfigUsersErrorText16), dialog.errorText.getText().toString());
        dialog.addButton.performClick();
        assertFalse(dialog.userNameList.contains("carl"));

        dialog.userNameInput.setText("bob");
        // The delete message is ErrorText3, the name and ErrorText14, joined by single spaces, and
        // bob leaves the list.
        dialog.deleteButton.performClick();
        assertEquals(server.getString(R.string.ConfigUsersErrorText3) + " bob " + server.getString(R.string.ConfigUsersErrorText14),
                dialog.errorText.getText().toString());
        assertFalse(dialog.userNameList.contains("bob"));
    }

    @Test
    public void protectedCategoryStaysAndDeletingOneRenumbersTheUsersCategories() {
        UserConfigDialog dialog = open();
        // With the switch on, the input and add button create categories, so the two names raise
        // the count from 3 to 5.
        UserConfigDialog.userSwitch.setChecked(true);
        for (String name : new String[] { "Kids", "Guests" }) {
            dialog.categoryInput.setText(name);
            dialog.addButton.performClick();
        }
        assertEquals(5, dialog.categoryItems.size());
        UserConfigDialog.userSwitch.setChecked(false);
        typeUser(dialog, "carl", "secret1", "secret1");
        dialog.categoryCheckBoxes[0].setChecked(true);
        // The ticked indexes 0 and 4 are joined with + into 0+4.
        dialog.categoryCheckBoxes[4].setChecked(true);
        dialog.addButton.performClick();
        assertEquals("0+4", dialog.userCategoryList.get(dialog.userNameList.indexOf("carl")));

        UserConfigDialog.userSwitch.setChecked(true);
        // Deleting the AccLvlCat1 category is refused with ErrorText19, and the count stays at 5.
        dialog.categoryInput.setText(server.getString(R.string.AccLvlCat1));
        dialog.deleteButton.performClick();
        assertEquals(server.getString(R.string.ConfigUsersErrorText19), dialog.errorText.getText().toString());
        assertEquals(5, dialog.categoryItems.size());

        dialog.categoryInput.setText("Kids");
        // Deleting Kids at index 3 shifts Guests from 4 to 3, and carl's 0+4 is renumbered to 0+3.
        // Each user's category string therefore follows the new positions.
        dialog.deleteButton.performClick();
        assertEquals(4, dialog.categoryItems.size());
        assertEquals("Guests", dialog.categoryItems.get(3).name);
        assertEquals("0+3", dialog.userCategoryList.get(dialog.userNameList.indexOf("carl")));
    }

    @Test
    public void aUserWithoutCategoriesCanBePickedAndBackCloses() {
        // dan has no categories and eve refers to category 7, beyond the three starting ones. The
        // lists are emptied so that the dialog reloads both users from the tables.
        ConfigDatabase.insertUser(db, "dan", PasswordCipher.encode("secret1"), "", "", "");
        ConfigDatabase.insertUser(db, "eve", PasswordCipher.encode("secret1"), "0+7", "", "");
        AppSettings.userNames = new ArrayList<>();
        AppSettings.categoryNames = new ArrayList<>();
        UserConfigDialog dialog = open();
        // an empty or unknown category id checks the first row, as typing the name does
        android.widget.ListView suggestions = new android.widget.ListView(server);
        suggestions.setAdapter(new android.widget.ArrayAdapter<>(server, android.R.layout.simple_list_item_1, new String[] { "dan", "eve" }));
        for (int position = 0; position < 2; position++) {
            // The name field's item-click listener is called directly with a two-name list, as
            // picking a suggestion would. Each pick must leave row 0 as the only selected
            // category.
            dialog.userNameInput.getOnItemClickListener().onItemClick(suggestions, null, position, 0);
            assertTrue(dialog.categoryItems.get(0).selected);
            assertEquals(1, dialog.categoryItems.stream().filter(item -> item.selected).count());
        }

        // The Back key needs both a down and an up event before the dialog closes.
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
