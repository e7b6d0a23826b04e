/*
 * Edits the user and category lists held in AppSettings and writes them to the database. onCreate
 * takes over the shared lists, loads them from the database when no category is known, appends two
 * template users and wires the widgets. The listeners then share the dialog's selection, password
 * and category fields. A user's categories are a '+'-joined string of category row indices, which
 * become checked rows of categoryItems. The switch flips between user mode and category mode, and
 * add, modify and delete branch on that mode. Save strips the template users, rewrites both tables
 * in one transaction and messages the main and navigation messengers.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

import app.splitinstall.PasswordCipher;

import java.util.ArrayList;
import java.util.Collections;

public final class UserConfigDialog extends Dialog
{
  /**
   * Shows every character of a field as '*': getTransformation wraps the field's text in a
   * MaskedSequence, while the EditText itself keeps the real characters that the password watchers
   * read.
   */
  public final class MaskedPasswordTransformation extends PasswordTransformationMethod
  {

    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
      return new MaskedSequence(source);

    }

    public final class MaskedSequence implements CharSequence
    {

      /**
       * The field's live text behind the mask; length() follows it, so one '*' is shown per
       * character as the text grows or shrinks.
       */
      public final CharSequence mSource;

      public MaskedSequence(CharSequence source)
      {
        mSource = source;
      }

      @Override
      public char charAt(int index)
      {
        return '*'; 
      }

      @Override
      public int length()
      {
        return mSource.length(); 
      }

      @Override
      public CharSequence subSequence(int start, int end)
      {
        return mSource.subSequence(start, end); 
      }
    }
  }

  /**
   * Loads every user and category row from the database into the static lists and publishes them
   * to AppSettings. onCreate calls doInBackground directly, so the load runs on the calling thread
   * and has finished when the call returns. The caller sets loadingUsers, and this method clears
   * it at its end; add, modify and delete do nothing while it is set.
   */
  public final class UserLoadTask extends CancellableResultTask<String>
  {
    @Override
    public final void doInBackground(Object[] params)
    {
      // The category lists are replaced up front, so an empty or failed categories query publishes
      // empty category lists. The user lists are replaced only once the users query returns a row.
      categoryCodes = new ArrayList<Integer>();
      categoryNames = new ArrayList<String>();

      // open the user/category database
      dbHelper = AppSettings.dbHelper;
      database = AppSettings.database;

      if (dbHelper != null)
      {

        // A database is opened only when no handle is shared yet. The new handle is stored in
        // AppSettings so later callers reuse it instead of opening another.
        if (database == null)
        {
          try
          {

            database = dbHelper.getWritableDatabase();
            database.enableWriteAheadLogging();
            AppSettings.setDatabase(database);
          }
          catch(SQLiteException e)
          {
            // On an open failure the whole read is skipped: database stays null, and nothing below
            // is queried or published.
            database = null;
            dbReady = false;
          }

        }

        // only use a database that is open and not locked or inside a transaction
        if (database != null)
        {
          if (database.isOpen() == false || database.isDbLockedByCurrentThread() == true || database.inTransaction() == true)
          {
            // Only the dialog's static reference is cleared for this load; whatever AppSettings
            // holds is left as it is.
            database = null;
          }
          else
          {
            dbReady = true;
          }
        }
      }
      else
      {
        // Without a helper nothing can be opened, so the read below is skipped, but loadingUsers
        // is still cleared at the end.
        database = null;
      }


      if (database != null)
      {
        Cursor c = null;
        try
        {
          // Each column is looked up by name for each row; a column that is absent leaves its list
          // without an entry for that row.
          c = database.rawQuery("SELECT * FROM users", null);
          if (c.moveToFirst())
          {
            // The user lists are replaced only when at least one row exists. With an empty table,
            // the lists already held stay in place and are published again below.
            userNames = new ArrayList<String>();
            userPasswords = new ArrayList<String>();
            userCategories = new ArrayList<String>();
            userPhones = new ArrayList<String>();
            userEmails = new ArrayList<String>();
            // Lives across rows, so a failed decode on the very first row yields an empty
            // password.
            String decodedPassword = "";
            do
            {
              String userName = "";
              String userCats = "";
              String userPhone = "";
              String userEmail = "";

              boolean userNameFound = false;
              final int userNameIdx = c.getColumnIndex("userName");
              if (userNameIdx >= 0)
              {
                userName = c.getString(userNameIdx);
                userNameFound = true;
              }
              // The column index comes from the cursor, so a missing userName column skips every
              // row alike. In this do-while, continue goes to the moveToNext() test, so the loop
              // still advances.
              if (userNameFound == false)
              {
                continue;
              }
              userNames.add(userName);

              final int colUserPswdIdx = c.getColumnIndex("userPswd");
              if (colUserPswdIdx >= 0)
              {
                // on a decoding error the previously decoded password is kept
                try
                {
                  decodedPassword = PasswordCipher.decode(c.getString(colUserPswdIdx));
                }
                catch(Exception e)
                {
                }
                userPasswords.add(decodedPassword);
              }

              final int columnUserCatIdx = c.getColumnIndex("userCategories");
              if (columnUserCatIdx >= 0)
              {
                userCats = c.getString(columnUserCatIdx);
                userCategories.add(userCats);
              }

              final int colUserPhoneIdx = c.getColumnIndex("userPhone");
              if (colUserPhoneIdx >= 0)
              {
                userPhone = c.getString(colUserPhoneIdx);
                userPhones.add(userPhone);
              }

              final int colUserEmailIdx = c.getColumnIndex("userEmail");
              if (colUserEmailIdx >= 0)
              {
                userEmail = c.getString(colUserEmailIdx);
                userEmails.add(userEmail);
              }

            }
            while (c.moveToNext());
          }
        } 
        catch(Exception e)
        {

        } 
        finally
        {
          // If rawQuery threw, c is still null, and the exception that close then raises is caught
          // here.
          try
          {
            c.close();
          } 
          catch(Exception e)
          {

          }
        }

        try
        {
          // The categories query has its own try, so a failure while reading users does not stop
          // categories from loading. The inner finally closes this cursor; if rawQuery itself
          // throws, the outer catch takes the exception before any close.
          c = database.rawQuery("SELECT * FROM categories", null);
          try
          {
            if (c.moveToFirst())
            {

              // Replaced only when a row exists, like the user lists; otherwise the empty lists
              // created at the start of this method remain.
              categoryNames = new ArrayList<String>();
              categoryCodes = new ArrayList<Integer>();
              do
              {
                String categoryName = "";

                boolean categoryFound = false;
                final int columnCatNameIdx = c.getColumnIndex("categoryName");
                if (columnCatNameIdx >= 0)
                {
                  categoryName = c.getString(columnCatNameIdx);
                  categoryFound = true;
                }
                if (categoryFound)
                {
                  categoryNames.add(categoryName);
                }

                // Names and codes are added independently, so the two lists match in length only
                // when both columns exist. onCreate later rebuilds the codes as 0..n-1 whenever
                // the sizes differ.
                final int columnCatNumIdx = c.getColumnIndex("categoryCat");
                if (columnCatNumIdx >= 0)
                {
                  categoryCodes.add(c.getInt(columnCatNumIdx));
                }
              }
              while (c.moveToNext());
            }
          }
          finally
          {
            c.close();
          }
        } 
        catch(Exception e)
        {

        } 

        // Publishes the loaded lists, or the unchanged ones where a query found no rows.
        // AppSettings and this class then hold the same list objects.
        AppSettings.userNames = userNames;

        AppSettings.userPasswords = userPasswords;

        AppSettings.userCategories = userCategories;

        AppSettings.userPhones = userPhones;

        AppSettings.userEmails = userEmails;

        AppSettings.categoryNames = categoryNames;

        AppSettings.categoryCodes = categoryCodes;
      }
      // Cleared whether or not a database was usable, so the buttons that wait on loadingUsers are
      // not held up by a failed load.
      loadingUsers = false;
    }
  }

  /**
   * Both messengers are copied from AppSettings in onCreate. A null messenger means its messages
   * are skipped.
   */
  public static Messenger mainMessenger;

  public static Messenger navMessenger;

  /**
   * Reused as a holder only; each send obtains a fresh Message first.
   */
  public Message replyMessage;

  // attributes
  public final Context context;

  /**
   * Root layout. DPAD_CENTER in onKeyDown performs a click on it.
   */
  public LinearLayout usersLayout = null;

  /**
   * The initial values are replaced in onCreate with the contents of userNameList before the
   * adapter is built. The array is built again after each add, modify and delete, and on each
   * change of the user-name text.
   */
  public String[] userNameArray = new String[]
  {
      "upnp service","default"
  };

  public ArrayAdapter<String> userNameAdapter;

  public AutoCompleteTextView userNameInput;

  /**
   * Category display names indexed by row. In onCreate the three initial slots are overwritten
   * with localized labels. The array is replaced whenever categories are added, renamed or
   * deleted, and the category listeners and the category-name watcher index into it.
   */
  public String[] categoryArray = new String[]
  {
      "owner","family","friends"
  };

  public ArrayAdapter<String> categoryAdapter;

  public AutoCompleteTextView categoryInput;

  /**
   * Parallel lists: codes.get(i) belongs to names.get(i). They are reassigned from AppSettings in
   * onCreate, then rebuilt by the category edits and by save.
   */
  public static ArrayList<Integer> categoryCodes = new ArrayList<Integer>();

  public static ArrayList<String> categoryNames = new ArrayList<String>();

  /**
   * Working user lists edited by add, modify and delete, all five indexed by the same user
   * position. onCreate points them at the same objects as the static user lists, so their edits
   * change those lists too.
   */
  public ArrayList<String> userNameList = new ArrayList<String>();

  public ArrayList<String> userPasswordList = new ArrayList<String>();

  public ArrayList<String> userCategoryList = new ArrayList<String>();

  public ArrayList<String> userPhoneList = new ArrayList<String>();

  public ArrayList<String> userEmailList = new ArrayList<String>();

  /**
   * Static user lists, the same objects as the AppSettings lists once onCreate has run. Save
   * points them at the working lists and removes the template users from them.
   */
  public static ArrayList<String> userNames = new ArrayList<String>();

  public static ArrayList<String> userPasswords = new ArrayList<String>();

  public static ArrayList<String> userCategories = new ArrayList<String>();

  public static ArrayList<String> userPhones = new ArrayList<String>();

  public static ArrayList<String> userEmails = new ArrayList<String>();

  /**
   * Mirrors the user-name field. It is stored under USERNAME on each edit and restored in
   * onCreate.
   */
  public String selectedUserName = "";

  /**
   * Mirrors the category field; stored under CATEGORYNAME on each edit.
   */
  public String selectedCategoryName = "";

  /**
   * '+'-joined row indices of a user's categories; for example "0+2" means rows 0 and 2 are
   * checked.
   */
  public String selectedCategoryIds = "";

  /**
   * Row of categoryArray whose name equals the category field text. The category-name watcher sets
   * it, and add checks that it is a valid row.
   */
  public int selectedCategoryIndex = 0;

  /**
   * Row chosen in category mode; add and the category listeners set it.
   */
  public int selectedCategoryPos = 0;

  /**
   * The confirmed password, set when both password fields hold equal text or when a user is
   * loaded, and emptied on a mismatch. Add and modify use it only when it is longer than one
   * character.
   */
  public String selectedPassword = "";

  /**
   * Current texts of the two password fields. They are stored encoded under PASSWORD1 and
   * PASSWORD2 and restored in onCreate until save or close clears the preferences.
   */
  public String password1 = "";

  public String password2 = "";

  /**
   * Category index strings for the two template users. They are read from AppSettings, parsed into
   * the matching index when all digits, and written back from the template rows on save and close.
   */
  public static String defaultCategory = "0";

  public static int defaultCategoryIndex = 0;

  public static String upnpDefaultCategory = "0";

  public static int upnpDefaultCategoryIndex = 0;

  /**
   * Fallback names for the three built-in categories, replaced with localized resource strings in
   * onCreate.
   */
  public static String ownerLabel = "Owner";

  public static String familyLabel = "Family";

  public static String friendsLabel = "Friends";

  /**
   * Shared with AppSettings. Each use reads AppSettings again and checks that the handle is open,
   * not locked by this thread and outside a transaction.
   */
  public static SQLiteDatabase database = null;

  public static ConfigDatabase dbHelper = null;

  // Shared preferences
  public SharedPreferences prefs;

  public SharedPreferences.Editor prefsEditor;

  public AppSettings settings;

  /**
   * Looked up near the end of onCreate; the user-name listeners registered earlier use them only
   * when they fire.
   */
  public Button deleteButton = null;

  public Button addButton = null;

  public Button modifyButton = null;

  public Button saveButton = null;

  public Button closeButton = null;

  /**
   * Checked means category mode, unchecked means user mode.
   */
  public static Switch userSwitch = null;

  public EditText password1Input = null;

  public EditText password2Input = null;

  /**
   * One status line shared by every action; each handler writes its result or a hint here.
   */
  public TextView errorText = null;

  public TextView titleText = null;

  public TextView userNameLabel = null;

  public TextView accessLevelLabel = null;

  public TextView password1Label = null;

  public TextView password2Label = null;

  /**
   * Cleared by the item and category handlers. While both this flag and passwordMatched are true,
   * the user-name watcher hides the add button instead of showing it.
   */
  public boolean userNameSelected = false;

  /**
   * True while the two password fields hold equal text. The password watchers set it, as does
   * selecting a user that has a stored password.
   */
  public boolean passwordMatched = false;

  public Resources resources;

  public DisplayMetrics dm;

  /**
   * Loop counters kept as fields; handlers end a search by setting the counter to the list size.
   * matchedIndex holds the user position found by the add or delete search.
   */
  public int loopIndex = 0;

  public int matchedIndex = 0;

  public int loopIndex2 = 0;

  /**
   * Text size step read from AppSettings.textSize in onCreate; the size switches in this class map
   * it to sp values.
   */
  public int textSizeLevel = 3;

  /**
   * Built by add, modify and delete, then written to errorText at the end of each click.
   */
  public String statusMessage = "";

  /**
   * One SortableItem per category row. The row index equals the checkbox id, selected mirrors the
   * checkbox, and refreshCategoryTable draws the rows from this list.
   */
  public ArrayList<SortableItem> categoryItems = new ArrayList<SortableItem>();

  /**
   * Alias of categoryItems used by the multi-row delete in category mode.
   */
  public ArrayList<SortableItem> tempCategoryItems = new ArrayList<SortableItem>();

  /**
   * Becomes true only after a usable handle is found; it gates the initial load in onCreate.
   */
  public boolean dbReady = false;

  /**
   * Static. onCreate sets it before UserLoadTask runs, and the task clears it at its end.
   */
  public static boolean loadingUsers = false;

  public TableLayout categoryTable = null;

  public TableRow categoryRow = null;

  /**
   * Rows are indexed 0 to 49, so categoryItems must hold at most 50 entries for
   * refreshCategoryTable to fill these arrays.
   */
  public final CheckBox[] categoryCheckBoxes = new CheckBox[50];

  public final TextView[] categoryLabels = new TextView[50];

  /**
   * True only while the save transaction runs. Back and the close button's dismissal are ignored
   * while it is set.
   */
  public boolean saving = false;

  /**
   * Set by userSwitch. While it is true, add, modify and delete act on categories instead of
   * users.
   */
  public boolean categoryMode = false;
    
  /**
   * Touching the child scroll view asks its ancestors not to intercept; touching the parent lets
   * them intercept again, so each view scrolls on its own.
   */
  public ScrollView parentScroll;
  
  public ScrollView childScroll;

  /**
   * Each checkbox id equals its row index, as set in refreshCategoryTable. A check or an uncheck
   * is copied into categoryItems[id].selected.
   */
  public final class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener
  {
    @SuppressLint("ResourceType")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      // A view without an explicit id reports a negative id (View.NO_ID), and such a checkbox is
      // ignored.
      if (buttonView.getId() < 0)
      {
        return;
      }
      // An id at or above the array length would index past categoryCheckBoxes, so it is skipped.
      if (buttonView.getId() < categoryCheckBoxes.length)
      {
        // setChecked with the state the box already holds fires no further change event, so this
        // call does not recurse.
        categoryCheckBoxes[buttonView.getId()].setChecked(isChecked);
        categoryItems.get(buttonView.getId()).selected = isChecked;
      }
    }
  }

  /**
   * Only stores the context; views, preferences and the database are set up in onCreate.
   */
  public UserConfigDialog(Context context)
  {
    super(context);
    this.context = context;
  }

  /**
   * Encodes a password for the preferences file. Null or empty input and any encoding failure all
   * give the empty string, so a failure reads back as no password.
   */
  private static String encodeStoredPassword(String value)
  {
    if (value == null || value.length() == 0)
    {
      return "";
    }
    try
    {
      return PasswordCipher.encode(value);
    }
    catch(Exception e)
    {
      return "";
    }
  }

  /**
   * Inverse of encodeStoredPassword for values read from preferences; null, empty and undecodable
   * values give the empty string.
   */
  private static String decodeStoredPassword(String value)
  {
    if (value == null || value.length() == 0)
    {
      return "";
    }
    try
    {
      return PasswordCipher.decode(value);
    }
    catch(Exception e)
    {
      return "";
    }
  }

  /**
   * Back is ignored while saving is set, so the dialog stays up until the save transaction has
   * ended.
   */
  @Override
  public void onBackPressed()
  {
    if (!saving)
    {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only DPAD_CENTER gets extra handling, and leaves the key unconsumed. Every other key goes on
    // to the dialog's own handling, which tracks Back for onBackPressed.
    switch(keyCode)
    {

      case KeyEvent.KEYCODE_DPAD_CENTER:
        // simulate clicking the users layout
        if (usersLayout != null)
        {
          usersLayout.performClick();
        }
        return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  // after a configuration change (like rotating the screen!)
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {

    // Does not call super, so no saved view state is applied here; the name, category and password
    // fields get their text from preferences in onCreate.
    return;

  }

  // for a configuration change (like rotating the screen!)
  @Override
  public Bundle onSaveInstanceState()
  {

    // Returns an empty bundle, so no view state is saved with the dialog.
    final Bundle bundle = new Bundle();
    return bundle;
  }

  @Override
  public void onStart()
  {
    super.onStart();

  }

  @Override
  public void onStop()
  {
    super.onStop();

  }

  /**
   * Rebuilds every row of the category table from categoryItems. Each row is inflated; its
   * checkbox gets the row index as id and the item's selected state, and its label gets the item's
   * name, sized from textSizeLevel. Callers must update categoryItems first, because it is the
   * only source of the rows. The table also gets a CategoryFocusListener, so focusing the table
   * moves focus to row 0.
   */
  public void refreshCategoryTable()
  {
    // All old rows go first, so rows of removed categories do not linger.
    categoryTable.removeAllViews();

    for (int idx = 0; idx < categoryItems.size(); idx++)
    {
      categoryRow = (TableRow) LayoutInflater.from(context).inflate(com.lorvivan.exportitweb.R.layout.category_row, null);
      categoryCheckBoxes[idx] = categoryRow.findViewById(com.lorvivan.exportitweb.R.id.category_selected);
      // The row index becomes the view id, which is how CategoryCheckListener finds the item.
      // Every inflated checkbox would otherwise carry the same layout id.
      categoryCheckBoxes[idx].setId(idx);
      // The state is set before the listener is attached to this freshly inflated box, so
      // restoring it does not fire CategoryCheckListener.
      categoryCheckBoxes[idx].setChecked(categoryItems.get(idx).selected);
      categoryCheckBoxes[idx].setOnCheckedChangeListener(new CategoryCheckListener());
      categoryLabels[idx] = categoryRow.findViewById(com.lorvivan.exportitweb.R.id.category_child_Name);
      categoryLabels[idx].setText(categoryItems.get(idx).name);
      // Level n in 1..8 gives 2n+6 sp; for example, level 5 gives 16sp. Any other level uses 10sp.
      switch(textSizeLevel)
      {
        case 1:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        break;
        case 2:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        break;
        case 3:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        break;
        case 4:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        break;
        case 5:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        break;
        case 6:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        break;
        case 7:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        break;
        case 8:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        break;
        default:categoryLabels[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        break;
      }

      // Only row 0 asks for focus; with an empty categoryItems no row asks.
      if (idx == 0)
      {
        categoryCheckBoxes[idx].requestFocus();
      }

      categoryTable.addView(categoryRow);
    }

    categoryTable.invalidate();
    categoryTable.requestLayout();

    // A new listener is attached on each refresh and replaces the previous one.
    categoryTable.setOnFocusChangeListener(new CategoryFocusListener(this));
    categoryTable.setFocusable(true);
    categoryTable.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the dialog in a fixed order: preferences, window, shared lists and database, an
   * optional load, category and template user setup, then views and listeners. The category lists
   * must be complete before categoryItems, the adapters and refreshCategoryTable use them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);


    // Private preferences that keep the unsaved field texts between dialog instances; both
    // passwords are kept encoded.
    prefs = context.getSharedPreferences("eXport-itConfigUsers", Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();

    selectedUserName = prefs.getString("USERNAME", "");
    selectedCategoryName = prefs.getString("CATEGORYNAME", "");
    // A missing key and a failed decode both give an empty password here.
    password1 = decodeStoredPassword(prefs.getString("PASSWORD1", ""));
    password2 = decodeStoredPassword(prefs.getString("PASSWORD2", ""));

      //remove title
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    //remove notification bar
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
              WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // transparent background
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Comes after requestWindowFeature and the window flags, because window features must be
    // requested before the content is set.
    setContentView(R.layout.users);
    resources = context.getResources();

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    int smallest_height = dm.heightPixels;

    int currentOrientation = context.getResources().getConfiguration().orientation;

    settings = new AppSettings();
    // Reset for this dialog; only the database checks below set it to true.
    dbReady = false;
    textSizeLevel = AppSettings.textSize;

    defaultCategory = AppSettings.defaultCategory;

    upnpDefaultCategory = AppSettings.upnpDefaultCategory;

    // These take over the AppSettings list objects themselves, so later appends and removals
    // through these fields also change what AppSettings holds.
    userNames = AppSettings.userNames;

    userPasswords = AppSettings.userPasswords;

    userCategories = AppSettings.userCategories;

    userPhones = AppSettings.userPhones;

    userEmails = AppSettings.userEmails;

    categoryNames = AppSettings.categoryNames;

    categoryCodes = AppSettings.categoryCodes;

    mainMessenger = AppSettings.mainMessenger;

    navMessenger = AppSettings.navMessenger;

    // open the user/category database
    dbHelper = AppSettings.dbHelper;
    database = AppSettings.database;

    AppSettings.useSecureDatabase().booleanValue();

    AppSettings.useSqlCipher().booleanValue();

    // The helper is created and shared once. If creating it fails, dbReady stays false and the
    // database steps are skipped.
    if (dbHelper == null)
    {
      try
      {
        dbHelper = new ConfigDatabase(context.getApplicationContext());
        // Remember the database object for further use!
        AppSettings.setDbHelper(dbHelper);
      }
      catch(SQLiteException e)
      {
        dbReady = false;
      }
    }


    if (dbHelper != null)
    {
      // The same open-and-share step as in UserLoadTask: a newly opened handle is stored in
      // AppSettings for reuse.
      if (database == null)
      {
        try
        {
          database = dbHelper.getWritableDatabase();
          database.enableWriteAheadLogging();
          AppSettings.setDatabase(database);
        }
        catch(SQLiteException e)
        {
          database = null;
          dbReady = false;
        }
      }

      // only use a database that is open and not locked or inside a transaction
      if (database != null && database.isOpen() && !database.isDbLockedByCurrentThread() && !database.inTransaction())
      {
        dbReady = true;
      }
    }


    // load the category/user content from database, when the list is empty; the lists are read
    // before the dialog takes them over below
    if (categoryNames.size() == 0)
    {
      if (dbReady == true)
      {
        if (loadingUsers == false)
        {
          // The flag is set before the call and cleared by UserLoadTask itself. doInBackground
          // runs on this thread, so the lists are loaded before onCreate goes on.
          loadingUsers = true;
          new UserLoadTask().doInBackground(new String[0]);
        }

      }
    }

    // An all-digit value such as "2" becomes index 2; text containing a non-digit, such as "a2",
    // falls back to index 0.
    if (TextUtils.isDigitsOnly(defaultCategory))
    {
      defaultCategoryIndex = Integer.parseInt(defaultCategory);
    }
    else
    {
      defaultCategoryIndex = 0;
    }

    if (TextUtils.isDigitsOnly(upnpDefaultCategory))
    {
      upnpDefaultCategoryIndex = Integer.parseInt(upnpDefaultCategory);
    }
    else
    {
      upnpDefaultCategoryIndex = 0;
    }

    // Localized names for the three built-in categories, used when fewer than three categories
    // were loaded.
    ownerLabel = resources.getString(com.lorvivan.exportitweb.R.string.AccLvlCat1);
    familyLabel = resources.getString(com.lorvivan.exportitweb.R.string.AccLvlCat2);
    friendsLabel = resources.getString(com.lorvivan.exportitweb.R.string.AccLvlCat3);

    // With more than two loaded categories, their names become the rows in stored order; otherwise
    // the three built-in labels replace whatever was loaded. The categoryItems built here is built
    // again from categoryArray after the listeners are attached.
    if (categoryNames.size() > 2)
    {

      categoryArray = new String[categoryNames.size()];
      for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
      {
        categoryArray[loopIndex] = categoryNames.get(loopIndex);
      }

      categoryItems = new ArrayList<SortableItem>();

      for (loopIndex = 0; loopIndex < categoryArray.length; loopIndex++)
      {
        categoryItems.add(new SortableItem(loopIndex, categoryArray[loopIndex]));
      }
    }
    else
    {

      // categoryArray still holds its three initial slots here, so the labels overwrite them in
      // place.
      categoryArray[0] = ownerLabel;
      categoryArray[1] = familyLabel;
      categoryArray[2] = friendsLabel;

      // A new list is made here; AppSettings keeps pointing at its earlier list until save
      // publishes categoryNames.
      categoryNames = new ArrayList<String>();
      categoryNames.add(ownerLabel);
      categoryNames.add(familyLabel);
      categoryNames.add(friendsLabel);

      categoryItems = new ArrayList<SortableItem>();

      for (loopIndex = 0; loopIndex < categoryArray.length; loopIndex++)
      {
        categoryItems.add(new SortableItem(loopIndex, categoryArray[loopIndex]));
      }
    }

    // we need matching codes for names to allow reordering of items!
    if (categoryCodes.size() != categoryNames.size())
    {
      // Any size mismatch regenerates the codes as 0..n-1 and drops the loaded ones; for example,
      // three names with two codes give [0, 1, 2].
      categoryCodes = new ArrayList<Integer>();
      for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
      {
        categoryCodes.add(loopIndex);
      }
    }

    // A reply goes to the main messenger once the category lists are set up. A missing messenger
    // or a RemoteException only skips it.
    replyMessage = Message.obtain(null, 9502, 0, 0, "OK");

    try
    {
      if (mainMessenger != null)
      {
        mainMessenger.send(replyMessage);
      }
    }
    catch(RemoteException e)
    {
    }

    // The working lists become the same objects as the static and AppSettings user lists, so the
    // template users appended below sit in all of them until save or close removes them.
    userNameList = userNames;

    userPasswordList = userPasswords;

    userCategoryList = userCategories;

    userPhoneList = userPhones;

    userEmailList = userEmails;

    // Two template users are appended at the end: ConfigUsersName1 carries the default category
    // and ConfigUsersName2 the upnp default category. Save and close find them by these names to
    // read their categories back.
    final String userName1 = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName1);
    userNameList.add(userName1);

    final String userName2 = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName2);
    userNameList.add(userName2);

    // initialise passwords
    final String noPassword = "";
    // Each template gets one empty entry in every list, so all five lists grow by the same two
    // entries.
    userPasswordList.add(noPassword);

    userPasswordList.add(noPassword);

    // initialise telephones
    userPhoneList.add(noPassword);

    userPhoneList.add(noPassword);

    // initialise emails
    userEmailList.add(noPassword);

    userEmailList.add(noPassword);

    // assign categories
    userCategoryList.add(Integer.toString(defaultCategoryIndex));

    // A template's category is a single index such as "0", the same format as a one-category user
    // string.
    userCategoryList.add(Integer.toString(upnpDefaultCategoryIndex));

    // Source of the name suggestions, including the two templates.
    userNameArray = userNameList.toArray(new String[userNameList.size()]);

    usersLayout = (LinearLayout) findViewById(R.id.users);
    titleText = (TextView) findViewById(R.id.usersTitle);
    userNameLabel = (TextView) findViewById(R.id.TextView_UserName);
    accessLevelLabel = (TextView) findViewById(R.id.TextView_AccessLvl);
    password1Label = (TextView) findViewById(R.id.TextView_Pwd1);
    password2Label = (TextView) findViewById(R.id.TextView_Pwd2);
    password1Input = (EditText) findViewById(R.id.EditText_Pwd1);
    password2Input = (EditText) findViewById(R.id.EditText_Pwd2);
    errorText = (TextView) findViewById(R.id.TextView_PwdProblem);
    // Both fields get a MaskedPasswordTransformation before their text is restored from
    // preferences.
    password1Input.setTransformationMethod(new MaskedPasswordTransformation());
    password1Input.setText(password1);
    password2Input.setTransformationMethod(new MaskedPasswordTransformation());
    password2Input.setText(password2);

    categoryTable = (TableLayout) findViewById(R.id.CategoryList);
    
   // listeners for parent and child scroll view!
    parentScroll=findViewById(R.id.parent_scroll);
    childScroll= findViewById(R.id.child_scroll); 
    
	  parentScroll.setOnTouchListener(new View.OnTouchListener() {
			 
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                    // Looks up the child scroll view again and lets its ancestors intercept
	                    // once more, undoing the block a child touch set. Returning false lets the
	                    // parent scroll view handle the touch.
	                    findViewById(R.id.child_scroll).getParent().requestDisallowInterceptTouchEvent(false);
	                return false;
	            }
	        });

    childScroll.setOnTouchListener( new CategoryTouchListener());

   
    userNameInput = (AutoCompleteTextView) findViewById(R.id.spinnerUserName);
    userNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, userNameArray);
    // Threshold 1 offers suggestions from the first typed character.
    userNameInput.setThreshold(1);
    userNameInput.setAdapter(userNameAdapter);
    // we want to show it before an item has been selected
    userNameInput.setText(selectedUserName);
    userNameAdapter.setNotifyOnChange(true);

    // show or hide the soft keyboard on focus changes
    userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));

    // Picking a suggestion loads that user's data; the position is one in the filtered suggestions,
    // so the user is found by name. Category ids are '+'-joined row indices, so "0+2" checks
    // exactly rows 0 and 2.
    userNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
      {
        int userIndex = userNameList.indexOf(arg0.getItemAtPosition(arg2).toString());
        // A name not found in userNameList gives -1, and the click is then ignored.
        if(userIndex >= 0 && userNameArray.length > 1)
        {
          selectedUserName = userNameList.get(userIndex);
          selectedPassword = userPasswordList.get(userIndex);
          selectedCategoryIds = userCategoryList.get(userIndex);
          // All checks are cleared first, so only this user's own categories end up selected.
          for (SortableItem item : categoryItems) item.selected = false;
          // The '+' is put in a character class because split takes a regex, where a bare + is a
          // quantifier.
          String[] tokens = selectedCategoryIds.split("[+]");
          if(tokens.length>0)
          {
            for(int loopIndex2=0; loopIndex2 < tokens.length; loopIndex2++)
            {
              // as in the name watcher, an empty id or one outside the table checks row 0
              int idx = tokens[loopIndex2].length() > 0 ? Integer.parseInt(tokens[loopIndex2]) : 0;
              categoryItems.get(idx >= 0 && idx < categoryItems.size() ? idx : 0).selected = true;
            }
          }
          else
          {
            // default selection: third category
            categoryItems.get(2).selected = true;
          }

          // Writing the field runs the user-name text watcher as well, which stores the name and
          // loads the same user again.
          userNameInput.setText(selectedUserName);
          // Redraws the rows so that the checkboxes show the selection just set.
          refreshCategoryTable();
          userNameInput.invalidate();

          userNameInput.requestFocus();

        }
      }	
    });

    // Handles keyboard or D-pad selection. It loads the user as a click does, then copies a
    // password longer than one character into both fields and switches the buttons to modify and
    // delete.
    userNameInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapter, View arg1, int pos, long duration)
      {
        String selItem = userNameInput.getAdapter().getItem(pos).toString();
        int userIndex = userNameList.indexOf(selItem);
        selectedUserName = userNameList.get(userIndex);
        selectedPassword = userPasswordList.get(userIndex);
        selectedCategoryIds = userCategoryList.get(userIndex);
        for (SortableItem item : categoryItems) item.selected = false;
        String[] tokens = selectedCategoryIds.split("[+]");
        if(tokens.length>0)
        {
          for(int loopIndex2=0; loopIndex2 < tokens.length; loopIndex2++)
          {
            // as in the name watcher, an empty id or one outside the table checks row 0
            int idx = tokens[loopIndex2].length() > 0 ? Integer.parseInt(tokens[loopIndex2]) : 0;
            categoryItems.get(idx >= 0 && idx < categoryItems.size() ? idx : 0).selected = true;
          }
        }
        // Writing the two fields also runs the password watchers, which compare them and set
        // selectedPassword and passwordMatched again.
        if (selectedPassword.length() > 1)
        {
          String storedPassword = selectedPassword;
          password1 = selectedPassword;
          password2 = selectedPassword;
          password1Input.setText(storedPassword);
          // Puts the cursor after the last character of the password.
          password1Input.setSelection(storedPassword.length());
          password2Input.setInputType(InputType.TYPE_CLASS_TEXT);
          password2Input.setText(storedPassword);
          passwordMatched = true;
        }
        userNameSelected = false;
        userNameInput.setText(selectedUserName);
        refreshCategoryTable();
        userNameInput.invalidate();

        // When user has been selected there must be choice between modify and delete!
        addButton.setVisibility(View.GONE);

        modifyButton.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.VISIBLE);

        password1Input.setVisibility(View.VISIBLE);

        password2Input.setVisibility(View.VISIBLE);

        addButton.invalidate();

        modifyButton.invalidate();

        deleteButton.invalidate();

        password1Input.invalidate();

        password2Input.invalidate();

      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0)
      {

      }
    });
    // Runs on every change of the user-name field, whether typed or set by code. It stores the
    // text under USERNAME and compares it with each known name. A match loads that user's
    // categories and password and shows modify and delete; any other text leads to the add branch.
    userNameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s)
      {
        boolean nameFound = false;
        selectedUserName = userNameInput.getText().toString();


         // Committed on every keystroke, so onCreate can restore the text the next time the dialog
         // is built.
         prefsEditor.putString("USERNAME", selectedUserName);
         prefsEditor.commit();

        // Built from userNameList on each change, so the loop below sees names that the buttons
        // added or removed.
        userNameArray = userNameList.toArray(new String[userNameList.size()]);
        // nameFound stays true once set, so the last iteration decides the buttons: modify and
        // delete when any name matched, otherwise the add branch.
        for (int userIndex = 0; userIndex < userNameList.size(); userIndex++)
        {
          if (selectedUserName.equals(userNameArray[userIndex]))
          {
            // The matched user's '+'-joined category string and password are read at the same
            // index.
            selectedCategoryIds = userCategoryList.get(userIndex);
            selectedPassword = userPasswordList.get(userIndex);
            for (SortableItem item : categoryItems) item.selected = false;
            String[] tokens = selectedCategoryIds.split("[+]");
            if(tokens.length>0)
            {
              for(loopIndex2=0; loopIndex2 < tokens.length; loopIndex2++)
              {
                int idx=0;
                if (tokens[loopIndex2].length() > 0)
                {
                  idx=Integer.parseInt(tokens[loopIndex2]);
                  // An id outside the table is replaced by row 0; for example, "7" with three rows
                  // checks row 0. An empty id, as left by two adjacent '+', also checks row 0.
                  if (idx < 0 || idx >= categoryItems.size())
                  {
                    idx = 0;
                  }
                }
                categoryItems.get(idx).selected = true;
              }
            }
            else
            {
              // default selection: third category
              categoryItems.get(2).selected = true;
            }
            refreshCategoryTable();
            // Shown when the typed name matches a known user.
            errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText1));
            errorText.invalidate();
            nameFound = true;
          }
          if (nameFound == true)
          {
            // When user has been selected there must be choice between modify and delete!
            addButton.setVisibility(View.GONE);

            modifyButton.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(View.VISIBLE);

            String storedPassword = selectedPassword;
            // Both writes run the password watchers; once the second field is written, the pair is
            // marked as matched with this password.
            password1Input.setText(storedPassword);
            password2Input.setText(storedPassword);
            password1Input.setVisibility(View.VISIBLE);
            password2Input.setVisibility(View.VISIBLE);

            addButton.invalidate();

            modifyButton.invalidate();

            deleteButton.invalidate();
            password1Input.invalidate();
          }
          else
          {
            // While a user is selected with matching passwords, a non-matching iteration only
            // hides add and skips the rest of its body.
            if (userNameSelected == true && passwordMatched == true)
            {
              addButton.setVisibility(View.GONE);
              continue;
            }
            addButton.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            password1Input.setVisibility(View.VISIBLE);
            password2Input.setVisibility(View.VISIBLE);

            addButton.invalidate();

            modifyButton.invalidate();

            deleteButton.invalidate();
            password1Input.invalidate();
          }
          password2Input.invalidate();
        }

      }

      // Asks for the soft keyboard before each change; SHOW_IMPLICIT marks this as an implicit
      // request rather than one the user made directly.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(userNameInput, InputMethodManager.SHOW_IMPLICIT);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Matches a change at the start that removed one character and inserted none, for example
        // backspacing a one-letter name to empty, or deleting the first character of a longer
        // name. The keyboard is then swapped for the suggestion list.
        if (start == 0 && before == 1 && count == 0)
        {
          InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

          refreshCategoryTable();
          userNameInput.showDropDown();
          userNameInput.requestFocus();


        }


      }
    });

    // Initialize item selections
    categoryItems = new ArrayList<SortableItem>();
    // Replaces the list built earlier in onCreate with one unchecked item per categoryArray entry,
    // so the first table shows no selection.
    for (int loopIndex2 = 0; loopIndex2 < categoryArray.length; loopIndex2++)
    {
      categoryItems.add(new SortableItem(loopIndex2, categoryArray[loopIndex2]));
    }

    categoryInput = (AutoCompleteTextView) findViewById(R.id.spinner_CatName);

    // The adapter is backed by categoryNames itself; the category edits build a new adapter after
    // they replace that list.
    categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoryNames);
    categoryInput.setThreshold(1);
    categoryInput.setAdapter(categoryAdapter);
    // we want to show it before an item has been selected
    categoryInput.setText(selectedCategoryName);

    // show the soft keyboard when the view gets the focus
    categoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus)
      {
        final View focusedView = view;
        // Posted, so hasFocus is read when the task runs rather than while the focus change is
        // under way.
        view.post(new Runnable() {
          public void run()
          {
            if (focusedView.hasFocus())
            {
              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
            }
          }
        });

      }
    });

    // A click only records the suggestion position in selectedCategoryPos.
    categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long duration)
      {
        String selItem = categoryArray[pos];
        selectedCategoryPos = pos;

      }
    });

    // Keyboard selection records the position and clears both matching flags, so the user-name
    // watcher's add-button rule no longer applies.
    categoryInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long duration)
      {
        String selItem = categoryArray[pos];
        selectedCategoryPos = pos;


          passwordMatched = false;


          passwordMatched = false;

        userNameSelected = false;

      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0)
      {

      }
    });
    // On each change, stores the text under CATEGORYNAME and looks it up in categoryArray. Both
    // outcomes clear the matching flags and hide the password fields.
    categoryInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s)
      {
        selectedCategoryName = categoryInput.getText().toString();
        prefsEditor.putString("CATEGORYNAME", selectedCategoryName);
        prefsEditor.commit();

        // Get the selected number
        boolean isFound = false;
        // The loop does not stop at a match, so with duplicate names the last equal row wins.
        // selectedCategoryIndex keeps its old value when nothing matches.
        for (int idx = 0; idx < categoryArray.length; idx++)
        {
          if (selectedCategoryName.equals(categoryArray[idx]))
          {
            selectedCategoryIndex = idx;
            isFound = true;
          }

        }

        // For a name that is not a category yet, selectedCategoryPos becomes the first checked
        // row, or 0 if none is checked; for example, it becomes 2 when rows 2 and 4 are checked.
        if (isFound == false)
        {
          passwordMatched = false;

          userNameSelected = false;


          selectedCategoryPos = 0;

          for (loopIndex = 0; loopIndex < categoryItems.size(); loopIndex++)
          {
            if (categoryItems.get(loopIndex).selected == true)
            {
              selectedCategoryPos = loopIndex;
              // Ends the loop at the first checked row.
              loopIndex = categoryItems.size();
            }
          }

          password1Input.setVisibility(View.GONE);

          password2Input.setVisibility(View.GONE);

          password1Input.invalidate();

        }
        else
        {
          passwordMatched = false;

          passwordMatched = false;

          userNameSelected = false;

          password1Input.setVisibility(View.GONE);

          password2Input.setVisibility(View.GONE);

          password1Input.invalidate();
        }

        password2Input.invalidate();

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(categoryInput, InputMethodManager.SHOW_IMPLICIT);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // The same single-deletion test as in the user-name watcher; here it only swaps the
        // keyboard for the suggestion list.
        if (start == 0 && before == 1 && count == 0)
        {
          InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

          categoryInput.showDropDown();
          categoryInput.requestFocus();


        }
      }
    });

    // First drawing of the table, from the fresh, unchecked categoryItems.
    refreshCategoryTable();

    errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText2));
    errorText.invalidate();

    // save all users and categories to the database
    saveButton = (Button) findViewById(R.id.saveusers);

   // Body texts follow the 2n+6 sp rule, and the title is 4sp larger; for example, level 5 gives
   // 16sp and a 20sp title. Level 2 is not listed and takes the default sizes, 10sp and 14sp.
   switch(textSizeLevel)
	{
		case 1:
		     saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		break;
		case 3:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		break;
		case 4:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		break;
		case 5:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		break;
		case 6:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		break;
		case 7:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		break;
		case 8:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		break;

		default:saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     categoryInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		     userNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     accessLevelLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     password1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		     password2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		break;
	}

    // Save points the static user lists at the working lists and takes the two template users out,
    // copying their categories into the default fields. It then rewrites the users and categories
    // tables in one transaction. The main messenger is told only when that transaction did not
    // fail; the navigation messenger gets its message either way, and the stored field texts are
    // cleared.
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        // save name, category and password lists
        userNames = userNameList;

        userPasswords = userPasswordList;

        userCategories = userCategoryList;

        userPhones = userPhoneList;

        userEmails = userEmailList;

        // remove the text template entries for upnp accesses and default on the fly!
        boolean upnpFound = false;
        int upnpIndex2 = 0;
        // Looks up the upnp template by its localized name. Its category string becomes
        // upnpDefaultCategory, and its row is removed from all five lists at the same index so the
        // lists stay aligned.
        selectedUserName = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName2);
        for (int loopIndex2 = 0; loopIndex2 < userNames.size(); loopIndex2++)
        {
          if (selectedUserName.equals(userNames.get(loopIndex2)))
          {
            upnpDefaultCategory = userCategories.get(loopIndex2);
            upnpFound = true;
            upnpIndex2 = loopIndex2;
            // Ends the search at the first match.
            loopIndex2 = userNames.size();
          }
        }
        if (upnpFound == true)
        {
          userNames.remove(upnpIndex2);
          userPasswords.remove(upnpIndex2);
          userCategories.remove(upnpIndex2);
          userPhones.remove(upnpIndex2);
          userEmails.remove(upnpIndex2);
        }
        else
        {
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText3) + " " + selectedUserName + " " +
              resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText4));
          errorText.invalidate();
        }

        boolean defaultFound = false;
        int defaultIndex = 0;
        // The same lookup for the default template; its category string, for example "0", becomes
        // defaultCategory.
        selectedUserName = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName1);
        for (int loopIndex2 = 0; loopIndex2 < userNames.size(); loopIndex2++)
        {
          if (selectedUserName.equals(userNames.get(loopIndex2)))
          {
            defaultCategory = userCategories.get(loopIndex2);
            defaultFound = true;
            defaultIndex = loopIndex2;
            loopIndex2 = userNames.size();
          }
        }

        if (defaultFound == true)
        {
          userNames.remove(defaultIndex);
          userPasswords.remove(defaultIndex);
          userCategories.remove(defaultIndex);
          userPhones.remove(defaultIndex);
          userEmails.remove(defaultIndex);
        }
        else
        {
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText3) + " " + selectedUserName + " " +
              resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText4));
          errorText.invalidate();
        }

        errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText5));
        errorText.invalidate();

        // commit data content to database
        dbHelper = AppSettings.dbHelper;
        // Reads the shared helper and handle again and repeats the open checks before anything is
        // written.
        database = AppSettings.database;

        AppSettings.useSecureDatabase().booleanValue();

        AppSettings.useSqlCipher().booleanValue();

        if (dbHelper != null)
        {

          if (database == null)
          {

            try
            {
              // Open the database for saving content!
              database = dbHelper.getWritableDatabase();
              // Unlike onCreate and UserLoadTask, this step does not store a handle it opens in
              // AppSettings.
              database.enableWriteAheadLogging();
            }
            catch(SQLiteException e)
            {
              database = null;
              dbReady = false;
            }

          }

          if (database != null)
          {
            // A handle that is closed, locked by this thread or inside a transaction leaves
            // database null, and nothing is written.
            if (database.isOpen() == false || database.isDbLockedByCurrentThread() == true || database.inTransaction() == true)
            {
              database = null;
            }
            else
            {
              dbReady = true;
            }
          }

        }


        // Only an exception inside the transaction sets this; with no usable database nothing is
        // written, and it stays false.
        boolean saveFailed = false;
        if (database != null)
        {
          try
          {
            // Everything up to setTransactionSuccessful forms one transaction. An exception
            // anywhere rolls back both tables, because endTransaction in finally commits only when
            // setTransactionSuccessful was reached.
            database.beginTransaction();
            saving = true;
            dbReady = true;
            // Every user row is deleted and inserted again from the lists, so the table ends up
            // matching userNames without the templates.
            database.delete("users", null, null);


            String encodedPassword = "";
            // Save the new user names array to database
            for(loopIndex = 0; loopIndex < userNames.size(); loopIndex++)
            {

              // on an encoding error the password is stored empty
              try
              {
                encodedPassword = PasswordCipher.encode(userPasswords.get(loopIndex));

              }
              catch(Exception e)
              {
                encodedPassword = "";
              }


              // In this call the email list is passed before the phone list.
              ConfigDatabase.insertUser(database, userNames.get(loopIndex), encodedPassword, userCategories.get(loopIndex), userEmails.get(loopIndex), userPhones.get(loopIndex));
            }

            database.delete("categories", null, null);

            try
            {
              // Rows are sorted with SortableItem.OrderComparator before codes and names are taken
              // from them; an exception from sorting is swallowed, and the save goes on.
              Collections.sort(categoryItems, new SortableItem.OrderComparator());
            }
            catch(Exception e)
            {

            }

            // Codes and names are rebuilt in sorted order, so codes.get(i) is the order value of
            // the i-th sorted item.
            categoryCodes = new ArrayList<Integer>();
            categoryNames = new ArrayList<String>();

            for (loopIndex = 0; loopIndex < categoryItems.size(); loopIndex++)
            {
              categoryCodes.add(categoryItems.get(loopIndex).order);
              categoryNames.add(categoryItems.get(loopIndex).name);
            }

            // Save the new category names array to database
            if (categoryNames.size() == categoryCodes.size())
            {
              for(loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                // insertCategory gets the row's position in the sorted list, counting from 0, as
                // its number.
                ConfigDatabase.insertCategory(database, loopIndex, categoryNames.get(loopIndex));
              }
              
	          // The two template categories go into the key-value store under fixed keys and then
	          // into AppSettings; configChanges goes up by one for each of them.
	          ConfigDatabase.putValue(database,"DefaultCategory",defaultCategory);
	          ConfigDatabase.putValue(database,"UpnpDefaultCategory",upnpDefaultCategory);

              AppSettings.defaultCategory = defaultCategory;
              AppSettings.configChanges++;
              AppSettings.upnpDefaultCategory = upnpDefaultCategory;
              AppSettings.configChanges++;
              AppSettings.categoryNames = categoryNames;
              AppSettings.categoryCodes = categoryCodes;
            }
            database.setTransactionSuccessful();
          }
          catch(Exception e)
          {
            // the save rolled back: the main screen is not told of a saved configuration
            saveFailed = true;
          }
          finally
          {

            database.endTransaction();

          }
        }

        // Cleared after the transaction has ended, so back and close work again.
        saving = false;

        // clear the stored selected password and username
        prefsEditor.clear();
        prefsEditor.commit();

         replyMessage = Message.obtain(null, 9503, 0, 0, "OK");
         try
         {
           if (mainMessenger != null && !saveFailed)
           {
             mainMessenger.send(replyMessage);
           }
         }
         catch(RemoteException e)
         {
         }
        // Sent to the navigation messenger whether or not the save failed.
        replyMessage = Message.obtain(null, 3514, 0, 0, "OK");
        try
        {
          if (navMessenger != null)
          {
            navMessenger.send(replyMessage);
          }
        }
        catch(RemoteException e)
        {
        }
      }
    });

    userSwitch = (Switch) findViewById(R.id.userSwitch);
    // next line needed for focus handling where needed!
    userSwitch.setFocusable(true);
    userSwitch.setFocusableInTouchMode(true);
    userSwitch.requestFocus();
    // Checked enters category mode: the user fields hide, while the category field, the
    // access-level label and all three action buttons show. Unchecked returns to user mode with
    // the user fields shown. Both ways clear every field, uncheck all rows and redraw the table.
    userSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        statusMessage = "";
        if (isChecked)
        {
          // remove items from content list and refresh categories list
          categoryMode = true;
          selectedUserName = "";
          // Clearing the text fields runs their watchers, which store the empty texts in
          // preferences and reset the matching flags.
          userNameInput.setText(selectedUserName);
          password1Input.setText("");
          password2Input.setText("");
          categoryInput.setText("");
          categoryInput.setVisibility(View.VISIBLE);
          userNameInput.setVisibility(View.GONE);
          password1Input.setVisibility(View.GONE);
          password2Input.setVisibility(View.GONE);
          userNameLabel.setVisibility(View.GONE);
          accessLevelLabel.setVisibility(View.VISIBLE);
          password1Label.setVisibility(View.GONE);
          password2Label.setVisibility(View.GONE);
          addButton.setVisibility(View.VISIBLE);
          modifyButton.setVisibility(View.VISIBLE);
          deleteButton.setVisibility(View.VISIBLE);

          userNameInput.invalidate();

          categoryInput.invalidate();


          userNameLabel.invalidate();

          accessLevelLabel.invalidate();

          password1Label.invalidate();

          password2Label.invalidate();

          addButton.invalidate();

          modifyButton.invalidate();

          deleteButton.invalidate();


          password1Input.invalidate();

          password2Input.invalidate();

          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersText2));
          errorText.invalidate();

          // Selections made in user mode are dropped, so category edits start with no row checked.
          for (int loopIndex2 = 0; loopIndex2 < categoryItems.size(); loopIndex2++)
          {
            categoryItems.get(loopIndex2).selected = false;
          }

          refreshCategoryTable();
          categoryInput.requestFocus();
        }
        else
        {
          categoryMode = false;

          userNameInput.setText("");
          password1Input.setText("");
          password2Input.setText("");
          categoryInput.setText("");

          categoryInput.setVisibility(View.GONE);


          accessLevelLabel.setVisibility(View.GONE);

          userNameInput.setVisibility(View.VISIBLE);
          userNameLabel.setVisibility(View.VISIBLE);
          password1Label.setVisibility(View.VISIBLE);
          password2Label.setVisibility(View.VISIBLE);
          password1Input.setVisibility(View.VISIBLE);
          password2Input.setVisibility(View.VISIBLE);

          userNameInput.invalidate();


          categoryInput.invalidate();


          userNameLabel.invalidate();

          accessLevelLabel.invalidate();

          password1Label.invalidate();

          password2Label.invalidate();

          password1Input.invalidate();
          password2Input.invalidate();

          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText2));
          errorText.invalidate();

          for (int loopIndex2 = 0; loopIndex2 < categoryItems.size(); loopIndex2++)
          {
            categoryItems.get(loopIndex2).selected = false;
          }

          refreshCategoryTable();
          userNameInput.requestFocus();
        }

      }
    });

    closeButton = (Button) findViewById(R.id.closeusers);
    
	switch(textSizeLevel)
	{
		case 1:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		break;
		case 3:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		break;
		case 4:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		break;
		case 5:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		break;
		case 6:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		break;
		case 7:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		break;
		case 8:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		break;

		default:closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		break;
	}
    
    // Close replaces the working lists with new empty ones and removes the two templates from the
    // static user lists, copying their categories into the default fields. Unless a save is
    // running, it then messages both messengers, clears the stored texts and cancels the dialog.
    // Nothing is written to the database.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        // The working lists stop aliasing the static ones here, so the removals below affect only
        // the static and AppSettings lists.
        userNameList = new ArrayList<String>();
        userPasswordList = new ArrayList<String>();
        userCategoryList = new ArrayList<String>();
        userPhoneList = new ArrayList<String>();
        userEmailList = new ArrayList<String>();

          // remove the template entries for reference categories and personal categories if they were present!
          boolean upnpFound = false;
          int upnpFoundIndex = 0;
          selectedUserName = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName2);
          for (int loopIndex2 = 0; loopIndex2 < userNames.size(); loopIndex2++)
          {
            if (selectedUserName.equals(userNames.get(loopIndex2)))
            {
              upnpDefaultCategory = userCategories.get(loopIndex2);
              upnpFound = true;
              upnpFoundIndex = loopIndex2;
              loopIndex2 = userNames.size();
            }
          }
          if (upnpFound == true)
          {
            userNames.remove(upnpFoundIndex);
            userPasswords.remove(upnpFoundIndex);
            userCategories.remove(upnpFoundIndex);
            userPhones.remove(upnpFoundIndex);
            userEmails.remove(upnpFoundIndex);
          }

          boolean defaultFound = false;
          int defaultFoundIndex = 0;
          selectedUserName = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersName1);
          for (int loopIndex2 = 0; loopIndex2 < userNames.size(); loopIndex2++)
          {
            if (selectedUserName.equals(userNames.get(loopIndex2)))
            {
              defaultCategory = userCategories.get(loopIndex2);
              defaultFound = true;
              defaultFoundIndex = loopIndex2;
              loopIndex2 = userNames.size();
            }
          }
          if (defaultFound == true)
          {
            userNames.remove(defaultFoundIndex);
            userPasswords.remove(defaultFoundIndex);
            userCategories.remove(defaultFoundIndex);
            userPhones.remove(defaultFoundIndex);
            userEmails.remove(defaultFoundIndex);
          }

          // While saving is set, the click does nothing beyond the template removal above.
          if (saving == false)
          {
            replyMessage = Message.obtain(null, 9504, 0, 0, "OK");

            try
            {
              if (mainMessenger != null)
              {
                mainMessenger.send(replyMessage);
              }
            }
            catch(RemoteException e)
            {
            }
            // remove stored selected password and username
            prefsEditor.clear();
            prefsEditor.commit();

            replyMessage = Message.obtain(null, 3513, 0, 0, "OK");
            try
            {
              if (navMessenger != null)
              {
                navMessenger.send(replyMessage);
              }
            }
            catch(RemoteException e)
            {
            }
            // Cancels the dialog, which also dismisses it.
            UserConfigDialog.this.cancel();
          }
      }
    });

    addButton = (Button) findViewById(R.id.adduser);

	switch(textSizeLevel)
	{
		case 1:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		break;
		case 3:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		break;
		case 4:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		break;
		case 5:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		break;
		case 6:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		break;
		case 7:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		break;
		case 8:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		break;

		default:addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		break;
	}
    
    // Add does nothing while users are loading. In user mode it appends a user whose name has more
    // than one character, is not known yet, has a confirmed password longer than one character and
    // has a valid selectedCategoryIndex. In category mode it renames the first checked row when
    // that row is 2 or later, and otherwise appends a new category.
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0)
      {
        selectedUserName = userNameInput.getText().toString();

        statusMessage = "";
        if (loadingUsers == false)
        {
          // In user mode, a name of fewer than two characters or one already in the list changes
          // nothing and leaves the status empty.
          if (selectedUserName.length() > 1 && categoryMode == false)
          {
            boolean userFound = false;
            for (loopIndex = 0; loopIndex < userNameList.size(); loopIndex++)
            {
              if (selectedUserName.equals(userNameList.get(loopIndex)))
              {
                matchedIndex = loopIndex;
                loopIndex = userNameList.size();
                userFound = true;
              }
            }
            if (userFound == false)
            {
              if (selectedPassword.length() > 1 && selectedCategoryIndex >= 0 && selectedCategoryIndex < categoryItems.size())
              {
                statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText7) + " " + selectedUserName + " " + resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText8);
                
                userNameList.add(selectedUserName);

                userPasswordList.add(selectedPassword);

                // "2" is kept only when no row is checked. The first checked row replaces it and
                // later ones are appended, so rows 0 and 3 give "0+3". Each checked row is
                // unchecked as it is read.
                selectedCategoryIds = "2"; 
                int j=0;
                for(int loopIndex2=0;loopIndex2<categoryItems.size();loopIndex2++)
                {
                  if(categoryItems.get(loopIndex2).selected == true)
                  {
                    if(j>0)
                    {
                      selectedCategoryIds = selectedCategoryIds + "+" + Integer.toString(loopIndex2);
                    }
                    else
                    {
                      selectedCategoryIds = Integer.toString(loopIndex2);
                    }
                    j++;
                    categoryItems.get(loopIndex2).selected = false;
                  }
                }
                userCategoryList.add(selectedCategoryIds);

                // add empty telephone
                String tempPhone = "";
                userPhoneList.add(tempPhone);

                // add empty email
                String tempEmail = "";
                userEmailList.add(tempEmail);

                userNameInput.setText("");
                password1Input.setText("");
                password2Input.setText("");

                // The adapter is built again from a fresh array, so the new name is offered as a
                // suggestion.
                userNameArray = userNameList.toArray(new String[userNameList.size()]);

                userNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, userNameArray);
                userNameInput.setThreshold(1);
                userNameInput.setAdapter(userNameAdapter);
                // position of selection should be at top of list!
                userNameInput.setSelection(0);
                

                // Clearing the password fields above already ran their watchers, which leave
                // selectedPassword empty, so the next add needs the password typed again.
                selectedUserName = "";
                selectedPassword = "";
                selectedCategoryIndex = 0;
                refreshCategoryTable();

              }
              else if (selectedPassword.length() <= 1)
              {
                statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText10) + " " + selectedUserName;
              }
              else if (selectedCategoryIndex < 0 || selectedCategoryIndex >= categoryItems.size())
              {
                statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText9) + " " + selectedUserName;
              }
            }

          }
          else if(categoryMode == true) 
          {
            selectedCategoryName = categoryInput.getText().toString();
            selectedCategoryPos = 0;
            // selectedCategoryPos becomes the first checked row, or 0 when no row is checked.
            for (int loopIndex2 = 0; loopIndex2 < categoryItems.size(); loopIndex2++)
            {
              if (categoryItems.get(loopIndex2).selected == true)
              {
                selectedCategoryPos = loopIndex2;
                loopIndex2 = categoryItems.size();
              }
            }
            // A name shorter than two characters only sets a status text.
            if (selectedCategoryName.length() > 1)
            {
              // For example, with five rows and row 3 the first checked, row 3 is renamed; with
              // only row 1 checked, or none, a sixth row is appended at position 5.
              if (selectedCategoryPos > 1)
              {
                if (selectedCategoryPos < categoryItems.size())
                {
                  // rename the selected category
                  categoryItems.get(selectedCategoryPos).name = selectedCategoryName;
                  categoryItems.get(selectedCategoryPos).selected = false;
                }
                else
                {
                  categoryItems.add(categoryItems.size(), new SortableItem(selectedCategoryPos, selectedCategoryName));
                }
              }
              else
              {
                // Add the new element
                selectedCategoryPos = categoryItems.size();
                categoryItems.add(categoryItems.size(), new SortableItem(selectedCategoryPos, selectedCategoryName));
              }

              // Update the data replacing old category by new category and refresh category selection and also disable upate selection
              categoryCodes = new ArrayList<Integer>();
              categoryNames = new ArrayList<String>();
              // Codes, names and categoryArray are rebuilt from categoryItems so that they match
              // the table, and every row is unchecked.
              for (loopIndex = 0; loopIndex < categoryItems.size(); loopIndex++)
              {
                categoryCodes.add(categoryItems.get(loopIndex).order);
                categoryNames.add(categoryItems.get(loopIndex).name);
                // disable update selection for the new added content
                categoryItems.get(loopIndex).selected = false;
              }
              categoryArray = new String[categoryNames.size()];
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                categoryArray[loopIndex] = categoryNames.get(loopIndex);
              }

              // form the table with category items
              refreshCategoryTable();

              // categoryNames is now a new list object, so a new adapter is needed to offer the
              // current names.
              categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoryNames);
              categoryInput.setThreshold(1);
              categoryInput.setAdapter(categoryAdapter);
              // Clearing the field runs the category watcher, which stores the empty name and
              // hides the password fields.
              categoryInput.setText("");
              categoryInput.invalidate();
            }
            else
            {
              statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText18);
            }

          }

          errorText.setText(statusMessage);
          errorText.invalidate();
        }
      }
    });

    modifyButton = (Button) findViewById(R.id.moduser);
    
	switch(textSizeLevel)
	{
		case 1:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		break;
		case 3:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		break;
		case 4:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		break;
		case 5:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		break;
		case 6:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		break;
		case 7:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		break;
		case 8:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		break;

		default:modifyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		break;
	}
    
    // Modify does nothing while users are loading. In user mode it updates the password and
    // category string of the user named in the field; in category mode it renames the single
    // checked category.
    modifyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        statusMessage = "";
        // update the password and categories of the selected user in the lists!
        selectedUserName = userNameInput.getText().toString();
        if (loadingUsers == false)
        {
          if (categoryMode == false)
          {
            boolean userFound = false;
            int userPos = 0;
            for (int loopIndex2 = 0; loopIndex2 < userNameList.size(); loopIndex2++)
            {
              if (selectedUserName.equals(userNameList.get(loopIndex2)))
              {
                userFound = true;
                userPos = loopIndex2;
                loopIndex2 = userNameList.size();
              }
            }
            if (userFound == true)
            {
              // Only a confirmed password longer than one character replaces the stored one;
              // otherwise the old password stays.
              if (selectedPassword.length() > 1)
              {
                userPasswordList.set(userPos, selectedPassword);
              }
              
              // With no row checked, selectedCategoryIds keeps its previous value, such as the
              // string loaded when the user was picked, so the user's categories stay as they
              // were.
              int selectedCount = 0;
              for (loopIndex = 0; loopIndex < categoryItems.size(); loopIndex++)
              {
                if (categoryItems.get(loopIndex).selected == true)
                {
                  if(selectedCount>0)
                  {
                    selectedCategoryIds = selectedCategoryIds + "+" + Integer.toString(loopIndex);
                  }
                  else
                  {
                    selectedCategoryIds  = Integer.toString(loopIndex);
                  }
                  selectedCount++;
                  // disable update selection for the new added content
                  categoryItems.get(loopIndex).selected = false;
                }
              }

              userCategoryList.set(userPos, selectedCategoryIds);

              statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText11) + " " + selectedUserName + " " + resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText12);
              userNameInput.setText("");
              password1Input.setText("");
              password2Input.setText("");

              userNameArray = userNameList.toArray(new String[userNameList.size()]);

              userNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, userNameArray);
              userNameInput.setThreshold(1);
              userNameInput.setAdapter(userNameAdapter);
              selectedUserName = "";
              selectedPassword = "";
              selectedCategoryIndex = 0;
              refreshCategoryTable();
            }
            else
            {
              statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText10) + " " + selectedUserName;
            }

          }
          else
          {
            selectedCategoryName = categoryInput.getText().toString();
            // A rename needs a name of at least two characters and exactly one checked row; any
            // other case changes nothing and leaves the status empty.
            if (selectedCategoryName.length() > 1)
            {
              // get the position of the selected category
              int selpos = -1;
              int selcount = 0;
              for (int loopIndex2 = 0; loopIndex2 < categoryItems.size(); loopIndex2++)
              {
                if(categoryItems.get(loopIndex2).selected == true) 
                {
                  selpos = loopIndex2;
                  selcount++;
                }
              }
              // exactly one category must be selected
              if(selcount == 1 && selpos >= 0)
              {
                // The checked item's order becomes its code and must lie within categoryNames for
                // the rename to apply. For example, order 4 in a five-name list renames row selpos
                // and sets that row's code to 4.
                selectedCategoryPos = categoryItems.get(selpos).order;
  
                if (selectedCategoryPos >= 0 && selectedCategoryPos < categoryNames.size())
                {
                  categoryNames.set(selpos, selectedCategoryName);
                  categoryCodes.set(selpos, selectedCategoryPos);
                }
                selectedCategoryPos = categoryNames.size();
                // rebuild the displayed category items from the category names
                categoryArray = new String[categoryNames.size()];
                for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
                {
                  categoryArray[loopIndex] = categoryNames.get(loopIndex);
                  // categoryItems is updated with set, so it must already hold as many rows as
                  // categoryNames.
                  SortableItem categoryItem = new SortableItem(loopIndex, categoryArray[loopIndex]);
                  // disable update selection for the modified content
                  categoryItems.set(loopIndex, categoryItem);
                  categoryItems.get(loopIndex).selected = false;
                }
                // Show the modified category in a modified displayed menu
                refreshCategoryTable();
                // A new adapter over categoryNames refreshes the suggestions after the rename.
                categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoryNames);
                categoryInput.setThreshold(1);
                categoryInput.setAdapter(categoryAdapter);
                categoryInput.setText("");
                categoryInput.invalidate();
              }
            }
          }

          errorText.setText(statusMessage);
          errorText.invalidate();
        }
      }
    });

    deleteButton = (Button) findViewById(R.id.deluser);

	switch(textSizeLevel)
	{
		case 1:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		break;
		case 3:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		break;
		case 4:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		break;
		case 5:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		break;
		case 6:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		break;
		case 7:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		break;
		case 8:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		break;

		default:deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		break;
	}
    
    // Delete does nothing while users are loading. In user mode it removes the named user from all
    // five working lists. In category mode it removes the category named in the field, or every
    // checked category when the field holds fewer than two characters, but never rows 0 to 2;
    // users' category strings are renumbered to match.
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        selectedUserName = userNameInput.getText().toString();

        if (loadingUsers == false)
        {
          if (selectedUserName.length() > 1 && categoryMode == false)
          {
            boolean userFound = false;
            for (loopIndex = 0; loopIndex < userNameList.size(); loopIndex++)
            {
              if (selectedUserName.equals(userNameList.get(loopIndex)))
              {
                matchedIndex = loopIndex;
                loopIndex = userNameList.size();
                userFound = true;
              }
            }
            // Removing the same index from all five lists keeps them aligned.
            if (userFound == true)
            {
              userNameList.remove(matchedIndex);
              userPasswordList.remove(matchedIndex);
              userCategoryList.remove(matchedIndex);
              userPhoneList.remove(matchedIndex);
              userEmailList.remove(matchedIndex);
              // validates user deletion
              statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText3) + " " + selectedUserName + " " + resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText14);
              userNameInput.setText("");
              password1Input.setText("");
              password2Input.setText("");

              userNameArray = userNameList.toArray(new String[userNameList.size()]);
              userNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, userNameArray);
              userNameInput.setThreshold(1);
              userNameInput.setAdapter(userNameAdapter);
              selectedUserName = "";
              selectedPassword = "";
              selectedCategoryIndex = 0;

              // proceed category list reset

              categoryCodes = new ArrayList<Integer>();
              categoryNames = new ArrayList<String>();
              // Rebuilt from categoryItems with all rows unchecked, so the deleted user's
              // selection does not carry over.
              for (loopIndex = 0; loopIndex < categoryItems.size(); loopIndex++)
              {
                categoryCodes.add(categoryItems.get(loopIndex).order);
                categoryNames.add(categoryItems.get(loopIndex).name);
                // disable update selection for the new added content
                categoryItems.get(loopIndex).selected = false;
              }
              categoryArray = new String[categoryNames.size()];
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                categoryArray[loopIndex] = categoryNames.get(loopIndex);
              }
              refreshCategoryTable();
            }
            else
            {
              statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText3) + " " + selectedUserName + " " + resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText4);
            }

          }
          else if(categoryMode == true) 
          {
            selectedCategoryName = categoryInput.getText().toString();
            if (selectedCategoryName.length() > 1)
            {
              // the first three categories cannot be deleted
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                // A match among rows 0 to 2 only sets a status text; the search goes on through
                // the rest.
                if (loopIndex < 3)
                {
                  if (categoryNames.get(loopIndex).equals(selectedCategoryName))
                    statusMessage = resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText19);
                }
                else
                {
                  if (categoryNames.get(loopIndex).equals(selectedCategoryName))
                  {
                    // Names and codes are removed at the row index. The row's order is read from
                    // categoryItems before that item is removed below, because the user strings
                    // are renumbered against it.
                    categoryNames.remove(loopIndex);
                    categoryCodes.remove(loopIndex);
                    int removedCode = categoryItems.get(loopIndex).order;
                    // delete the category from the user assignments that contain this category
                    for (int loopIndex2 = 0; loopIndex2 < userCategoryList.size(); loopIndex2++)
                    {
                      selectedCategoryIds = userCategoryList.get(loopIndex2);
                      String[] tokens = selectedCategoryIds.split("[+]");
                      if(tokens.length>0)
                      {
                        String newCategoryIds="";
                        for(int loopIndex3=0; loopIndex3 < tokens.length; loopIndex3++)
                        {
                          // Empty and non-numeric tokens are dropped. For example, removing code 3
                          // from "0+3+4" leaves "0+3".
                          if(tokens[loopIndex3].length() > 0 && tokens[loopIndex3].matches("\\d+(?:\\.\\d+)?"))
                          {
                            int id = Integer.parseInt(tokens[loopIndex3]);
                            // delete the selected category but keep all others, renumbered as the
                            // category codes are below
                            if(id != removedCode)
                            {
                              if (id > removedCode) id--;
                              if(newCategoryIds.length()==0)
                              {
                                newCategoryIds = String.valueOf(id);
                              }
                              else
                              {
                                newCategoryIds = newCategoryIds + "+" + id;
                              }
                            }
                          }
                        }
                        selectedCategoryIds = newCategoryIds;
                      }
                      else
                      {
                        selectedCategoryIds = "";
                      }
                      userCategoryList.set(loopIndex2, selectedCategoryIds); 
                    }

                    categoryItems.remove(loopIndex);
                    loopIndex = categoryNames.size(); // jump out of search loop - category was found!
                  }
                }
              }
              // Update category items
              categoryArray = new String[categoryNames.size()];
              for (int newIndex = 0; newIndex < categoryNames.size(); newIndex++)
              {
                categoryArray[newIndex] = categoryNames.get(newIndex);
              }
              // categoryItems and categoryCodes are rebuilt from the remaining names, with codes
              // 0..n-1 in row order; for example, five names left give codes [0, 1, 2, 3, 4].
              categoryItems = new ArrayList<SortableItem>();

              for (loopIndex = 0; loopIndex < categoryArray.length; loopIndex++)
              {
                categoryItems.add(new SortableItem(loopIndex, categoryArray[loopIndex]));
              }


              // Codes become plain row indices, which is what the renumbered user strings refer
              // to.
              categoryCodes = new ArrayList<Integer>();
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                categoryCodes.add(loopIndex);
              }
              
              refreshCategoryTable();
              // The adapter is attached after both branches, where the field is also cleared.
              categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoryNames);
              categoryInput.setThreshold(1);
            }
            else
            {
              // tempCategoryItems is the same list object as categoryItems, so removing from it
              // also removes from categoryItems.
              tempCategoryItems = categoryItems;
              for (loopIndex = tempCategoryItems.size() - 1; loopIndex >= 0; loopIndex--)
              {
                if (tempCategoryItems.get(loopIndex).selected == true)
                {
                  selectedCategoryName = tempCategoryItems.get(loopIndex).name;
                  // For each checked row, every name from row 3 up that equals the row's name is
                  // removed, walking the name list from the end.
                  for (int loopIndex2 = categoryNames.size() - 1; loopIndex2 >= 0; loopIndex2--)
                  {
                    // the first three categories cannot be deleted
                    if (loopIndex2 >= 3)
                    {
                      statusMessage = "";
                      if (categoryNames.get(loopIndex2).equals(selectedCategoryName))
                      {
                        categoryNames.remove(loopIndex2);
                        // The order is read before the row leaves tempCategoryItems at the end of
                        // this match.
                        int removedCode = categoryItems.get(loopIndex2).order;
                        // delete the category from the user assignments that contain this category
                        for (int loopIndex3 = 0; loopIndex3 < userCategoryList.size(); loopIndex3++)
                        {
                          selectedCategoryIds = userCategoryList.get(loopIndex3);
                          String[] tokens = selectedCategoryIds.split("[+]");
                          if(tokens.length>0)
                          {
                            String newCategoryIds="";
                            for(int loopIndex4=0; loopIndex4 < tokens.length; loopIndex4++)
                            {
                              if(tokens[loopIndex4].length() > 0 && tokens[loopIndex4].matches("\\d+(?:\\.\\d+)?"))
                              {
                                int id = Integer.parseInt(tokens[loopIndex4]);
                                // delete the selected category but keep all others, renumbered as the
                                // category codes are below
                                if(id != removedCode)
                                {
                                  if (id > removedCode) id--;
                                  if(newCategoryIds.length()==0)
                                  {
                                    newCategoryIds = String.valueOf(id);
                                  }
                                  else
                                  {
                                    newCategoryIds = newCategoryIds + "+" + id;
                                  }
                                }
                              }
                            }
                            selectedCategoryIds = newCategoryIds;
                          }
                          else
                          {
                            selectedCategoryIds = "";
                          }
                          userCategoryList.set(loopIndex3, selectedCategoryIds);
                        }

                        categoryCodes.remove(loopIndex2);
                        tempCategoryItems.remove(loopIndex2);
                      }
                    }
                  }
                }

              }
              categoryArray = new String[categoryNames.size()];
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                categoryArray[loopIndex] = categoryNames.get(loopIndex);
              }

              categoryItems = new ArrayList<SortableItem>();

              for (loopIndex = 0; loopIndex < categoryArray.length; loopIndex++)
              {
                categoryItems.add(new SortableItem(loopIndex, categoryArray[loopIndex]));
              }


              categoryCodes = new ArrayList<Integer>();
              for (loopIndex = 0; loopIndex < categoryNames.size(); loopIndex++)
              {
                categoryCodes.add(loopIndex);
              }
              
              refreshCategoryTable();
              categoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, categoryNames);
              categoryInput.setThreshold(1);

            }

            // Both category branches end with the adapter attached and the field cleared, which
            // runs the category watcher.
            categoryInput.setAdapter(categoryAdapter);
            categoryInput.setText("");
            categoryInput.invalidate();

          }


          errorText.setText(statusMessage);
          errorText.invalidate();

        }

      }
    });

    // On each edit of either password field, both texts are stored encoded and compared. Equal
    // texts, including two empty fields, become the confirmed password.
    password1Input.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s)
      {
        password1 = password1Input.getText().toString();
        password2 = password2Input.getText().toString();

        prefsEditor.putString("PASSWORD1", encodeStoredPassword(password1));
        prefsEditor.putString("PASSWORD2", encodeStoredPassword(password2));
        prefsEditor.commit();

        if (password1.equals(password2))
        {
          selectedPassword = password1;
          passwordMatched = true;
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText15));
        }
        else
        {
          // a mismatch leaves no confirmed password
          selectedPassword = "";
          passwordMatched = false;
          // Checks password1 here, while the confirm field's watcher checks password2. The
          // mismatch text appears only from the second character on.
          if (password1.length() > 1)
          {
            errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText16));
          }
        }

        errorText.invalidate();

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // onTextChanged runs before afterTextChanged, so this text stays only when
        // afterTextChanged sets none; for example, typing one character into the first field while
        // the second is empty leaves it shown.
        if (start == 0 && before == 1 && count == 0)
        {

        }
        else
        {
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText17));
          errorText.invalidate();
        }
      }
    });
    // The same steps as the first field's watcher, so editing either field re-evaluates the pair.
    password2Input.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s)
      {
        password1 = password1Input.getText().toString();
        password2 = password2Input.getText().toString();

        prefsEditor.putString("PASSWORD1", encodeStoredPassword(password1));
        prefsEditor.putString("PASSWORD2", encodeStoredPassword(password2));
        prefsEditor.commit();

        if (password1.equals(password2))
        {
          selectedPassword = password1;
          passwordMatched = true;
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText15));
        }
        else
        {
          // a mismatch leaves no confirmed password
          selectedPassword = "";
          passwordMatched = false;
          if (password2.length() > 1)
          {
            errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText16));
          }
        }
        errorText.invalidate();

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if (start == 0 && before == 1 && count == 0)
        {

        }
        else
        {
          errorText.setText(resources.getString(com.lorvivan.exportitweb.R.string.ConfigUsersErrorText17));
          errorText.invalidate();
        }
      }
    });
  }
}
