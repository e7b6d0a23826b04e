/*
 * Shows two lists drawn from a fixed language table: the languages the split-install manager
 * reports as installed, and the other short codes, which can be ticked for download. onCreate
 * builds the parallel name, index and checked lists, and populateFullList and populateCurrentList
 * turn them into views whose ids are list positions. Pressing Add starts a message loop on
 * ReplyHandler. INSTALL_THREAD_START requests the language at progressIndex, and INSTALL_RESULT or
 * INSTALL_ERROR records the outcome in a progress dialog and sends the next start. Once every
 * selection is handled, REFRESH_LISTS rebuilds the lists and schedules finishRunnable to close the
 * session.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AddLanguageDialog extends Dialog
{
  private static final String LOG_TAG = "eXportitAddLang";
  /**
   * Capacity of the per-list button arrays, which the populate methods index by list position, so
   * neither list may hold more entries than this; the language table itself has 88.
   */
  private static final int MAX_LANGUAGES = 99;

  /**
   * Message codes handled by ReplyHandler, which only need to differ from each other. An install
   * run cycles START, then RESULT or ERROR, then START again until REFRESH_LISTS, which later
   * triggers FINISH_INSTALL_THREAD.
   */
  private static final int MESSAGE_INSTALL_THREAD_START = 2101;
  private static final int MESSAGE_INSTALL_RESULT = 2102;
  private static final int MESSAGE_INSTALL_ERROR = 2103;
  private static final int MESSAGE_FINISH_INSTALL_THREAD = 2104;
  private static final int MESSAGE_REFRESH_LISTS = 2105;
  private static final int MESSAGE_UNINSTALL_THREAD_START = 2106;
  private static final int MESSAGE_UNINSTALL_RESULT = 2107;
  private static final int MESSAGE_UNINSTALL_ERROR = 2108;

  public final Context context;
  /**
   * Fixed at 4, so every text-size switch takes case 4: title 18sp, and message, buttons and list
   * rows 14sp.
   */
  public final int textSizeLevel = 4;
  /**
   * Parallel to languageLabels: position i in both arrays is the same language, and that position
   * is the id stored in LanguageItem.languageId and in every index list. Codes of four or more
   * characters, such as zh-rTW, are matched against installed languages but are never offered for
   * adding; haw, with three, is offered.
   */
  public final String[] languageCodes =
  {
  "af",//Afrikaans
  "ar",//Arabic
  "am",//Amharic
  "az",//Azerbaijani
  "be",//Belarusian
  "bg",//Bulgarian
  "bn",//Bengali
  "bs",//Bosnian
  "ca",//Catalan
  "cs",//Czech
  "da",//Danish
  "de",//German
  "el",//Greek
  "en",//English
  "es",//Spanish
  "et",//Estonian
  "fa",//Persian
  "fi",//Finnish
  "fr",//French
  "gu",//Gujarati
  "ha",//Hausa
  "haw",//Hawaiian
  "iw",//Hebrew
  "hi",//Hindi
  "hr",//Croatian
  "ht",//Haitian Creole
  "hu",//Hungarian
  "hy",//Armenian
  "in",//Indonesian
  "ig",//Igbo
	"it",//Italian
	"ja",//Japanese
  "jv",//Javanese
  "ka",//Georgian
  "kk",//Kazak
  "km",//Khmer
  "kn",//Kannada
  "ko",//Korean
  "ku",//Kurdish
	"ku-rIQ",//Sorani Kurdish
  "ky",//Kyrgyz
  "lo",//Lao
  "lt",//Lithuanian
  "lv",//Latvian
  "mg",//Malagasy
  "mi",//Maori
  "mk",//Macedonian
  "ml",//Malayalam
  "mn",//Mongolian
  "mr",//Marathi
  "ms",//Malay
  "my",//Burmese
  "nb",//Norwegian
  "ne",//Nepali
  "nl",//Dutch
  "ny",//Chichewa
  "pa",//Punjabi
  "pl",//Polish
  "ps",//Pashto
  "pt",//Portuguese
  "ro",//Romanian
  "ru",//Russian
  "sd",//Sindhi
  "si",//Sinhala
  "sk",//Slovak
  "sl",//Slovenian
  "sm",//Samoan
  "so",//Somali
  "sq",//Albanian
  "sr",//Serbian
  "su",//Sundanese
  "sv",//Swedish
  "sw",//Swahili
  "ta",//Tamil
  "te",//Telugu
  "tg",//Tajik
  "th",//Thai
  "tl",//Tagalog
  "tr",//Turkish
  "uk",//Ukrainian
  "ur",//Urdu
  "uz",//Uzbek
  "vi",//Vietnamese
  "yo",//Yoruba
  "zh",//Chinese
	"zh-rHK",//Traditional Chinese
	"zh-rTW",//Taiwan Chinese
  "zu"//Zulu
  };
  /**
   * Display text for the code at the same position; both arrays must keep the same length and
   * order, because the lists store only positions.
   */
  public final String[] languageLabels =
  {
  "af - Afrikaans",
  "ar - Arabic",
  "am - Amharic",
  "az - Azerbaijani",
  "be - Belarusian",
  "bg - Bulgarian",
  "bn - Bengali",
  "bs - Bosnian",
  "ca - Catalan",
  "cs - Czech",
  "da - Danish",
  "de - German",
  "el - Greek",
  "en - English ",
  "es - Spanish",
  "et - Estonian",
  "fa - Persian",
  "fi - Finnish",
  "fr - French",
  "gu - Gujarati",
  "ha - Hausa",
  "haw - Hawaiian",
  "he - Hebrew",
  "hi - Hindi",
  "hr - Croatian",
  "ht - Haitian Creole",
  "hu - Hungarian",
  "hy - Armenian",
  "id - Indonesian",
  "ig - Igbo",
	"it - Italian",
	"ja - Japanese",
  "jv - Javanese",
  "ka - Georgian",
  "kk - Kazak",
  "km - Khmer",
  "kn -Kannada",
  "ko - Korean",
  "ku - Kurdish",
	"ku - Sorani",//Kurdish
  "ky - Kyrgyz",
  "lo - Lao",
  "lt - Lithuanian",
  "lv - Latvian",
  "mg - Malagasy",
  "mi - Maori",
  "mk - Macedonian",
  "ml - Malayalam",
  "mn - Mongolian",
  "mr - Marathi",
  "ms - Malay",
  "my - Burmese",
  "nb - Norwegian",
  "ne - Nepali",
  "nl - Dutch",
  "ny - Chichewa",
  "pa - Punjabi",
  "pl - Polish",
  "ps - Pashto",
  "pt - Portuguese",
  "ro - Romanian",
  "ru - Russian",
  "sd - Sindhi",
  "si - Sinhala",
  "sk - Slovak",
  "sl - Slovenian",
  "sm - Samoan",
  "so - Somali",
  "sq - Albanian",
  "sr - Serbian",
  "su - Sundanese",
  "sv - Swedish",
  "sw - Swahili",
  "ta - Tamil",
  "te - Telugu",
  "tg - Tajik",
  "th - Thai",
  "tl - Tagalog",
  "tr - Turkish",
  "uk - Ukrainian",
  "ur - Urdu",
  "uz - Uzbek",
  "vi - Vietnamese",
  "yo - Yoruba",
  "zh - Chinese",
  "zh-HK Trad.Chinese",
  "zh-TW Trad.Chinese",
  "zu - Zulu"
  };
  public String itemName;
  /**
   * These lists are static, so every dialog instance shares one set, and the focus runnables read
   * them directly. The name, index and checked entries at one position describe one row, and
   * onCreate and REFRESH_LISTS replace all of them together.
   */
  public static ArrayList<String> availableNames = new ArrayList<String>();
  public static ArrayList<Integer> availableIndexes = new ArrayList<Integer>();
  public static ArrayList<Boolean> availableChecked = new ArrayList<Boolean>();
  public static ArrayList<String> currentNames = new ArrayList<String>();
  public static ArrayList<Integer> currentIndexes = new ArrayList<Integer>();
  public static ArrayList<Boolean> currentChecked = new ArrayList<Boolean>();
  /**
   * Table positions of the ticked available rows, in list order, captured when Add is pressed;
   * progressIndex walks through this list.
   */
  public static ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
  public static Set<String> installedLanguages = new HashSet<String>();
  public RadioGroup fullRadioGroup;
  public ScrollView fullScrollView;
  public RadioGroup currentRadioGroup;
  public ScrollView currentScrollView;
  /**
   * Checked by the Add button; it starts true and is set true again whenever an available box is
   * ticked.
   */
  public boolean canAdd;
  /**
   * True from the Add press until REFRESH_LISTS, so further Add presses are ignored while a run is
   * in progress.
   */
  public boolean installing;
  public CheckBox[] fullRadioButtons;
  public RadioButton[] currentRadioButtons;

  public ArrayList<LanguageItem> languageItems;
  public int itemIndex;
  public int loopIndex;
  public int scanIndex;
  /**
   * Set from AppSettings.mainActivity in onCreate; ReplyHandler builds its split-install manager
   * from it.
   */
  public Activity activity = null;
  /**
   * Created on the first install or uninstall step and kept afterwards, so REFRESH_LISTS can read
   * the installed set from the same manager.
   */
  public SplitInstallManager installManager = null;
  /**
   * Wraps a ReplyHandler built during field initialisation, so messages are handled on the looper
   * of the thread that constructs the dialog. send only queues them, and the RemoteException
   * catches around each send exist because send declares that exception.
   */
  public final Messenger replyMessenger = new Messenger(new ReplyHandler());
  public Message reply;

  public Handler handler;
  public TextView messageView = null;
  public TextView titleView = null;
  public Button cancelButton = null;
  public Button addButton = null;
  public Resources r;

  public String progressText;
  public ProgressDialog progressDialog;
  /**
   * Position in selectedIndexes of the language now being installed; it is reset to 0 on Add and
   * advanced once per RESULT or ERROR.
   */
  public int progressIndex;
  /**
   * Position in currentIndexes used by the uninstall step; the constructor fixes it at 99.
   */
  public final int deleteIndex;

  /**
   * Posted with a 3000 ms delay at the end of REFRESH_LISTS, and removed in onStop.
   */
  public final Runnable finishRunnable;
  /**
   * Registered with installManager before each request and unregistered by FINISH_INSTALL_THREAD.
   */
  public final SplitInstallStateUpdatedListener installStateListener;

@Override
public final void onCreate(Bundle savedInstanceState)
{
	// Must come before setContentView, because a window feature cannot be requested once content
	// has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	// The installed set is read only on Lollipop and later; older versions start with an empty
	// item list and use the fallback below.
	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	{	
	    SplitInstallManager manager = SplitInstallManagerFactory.create(context);
	    if(manager != null)
	    {
	      languageItems = new ArrayList<LanguageItem>();
	      // Replaces the shared static set with the codes the manager currently reports.
	      installedLanguages = manager.getInstalledLanguages();

	      if(!installedLanguages.isEmpty())
	      {
	       for(String languageCode : installedLanguages) 
	        {
	          if(languageCode.length() > 0)
	          {
	          // Each installed code is matched by exact string against the table, and codes not in
	          // the table are dropped. Example: an installed set of fr and xx yields a single
	          // item, id 18, for fr.
	          int index = -1;
	          for(int i = 0; i < languageCodes.length; i++) 
	          {
	            if(languageCodes[i].equals(languageCode))
	            {
	              index = i;
	            }
	          }
	          if(index >= 0)
	          {
	            String languageLabel = languageLabels[index];
	            LanguageItem s = new LanguageItem(index, languageCode, languageLabel);
	            languageItems.add(s);
	          }
	          }
	        }
	      }
	    }
	    else
	      languageItems = new ArrayList<LanguageItem>();
	}
	else//old Android version < LOLLIPOP
	  languageItems = new ArrayList<LanguageItem>();

    // Sorting by table position puts the current list in table order. Example: installed zh and
    // fr, ids 84 and 18, come out as fr then zh.
    if(languageItems.size() > 0)
    {
    	LanguageItemComparator alphabetizer = new LanguageItemComparator();
    	Collections.sort(languageItems, alphabetizer);
    }

    //fall back to the stored language list
    if(languageItems == null)
      languageItems = AppSettings.languageItems;
    // An empty result is replaced by AppSettings.languageItems, which does not pass through the
    // sort above.
    if(languageItems.size() == 0)
      languageItems = AppSettings.languageItems;
		    
    // The static lists still hold rows from any earlier instance, so they are replaced before
    // being filled.
    availableNames = new ArrayList<String>();
    currentNames = new ArrayList<String>();
    availableIndexes = new ArrayList<Integer>();
    availableChecked = new ArrayList<Boolean>();
    currentIndexes = new ArrayList<Integer>();
    currentChecked = new ArrayList<Boolean>();

    r = context.getResources();
    activity = AppSettings.mainActivity;

	if(languageItems != null)
	{
		if(languageItems.size() > 0)
		{
	        for(int i = 0; i < languageItems.size(); i++)
	        {
	          // Copies each item's id and name into the current list, and every current row starts
	          // unchecked.
	          itemIndex = languageItems.get(i).languageId;
	  		  String temp1 = languageItems.get(i).languageCode;
	  		  itemName = languageItems.get(i).languageName;
	  		  boolean temp2 = languageItems.get(i).initialized;

	  		  currentNames.add(itemName);
	  		  currentIndexes.add(itemIndex);
	  		  currentChecked.add(false);
	        }

           if(currentIndexes.size() > 0)
           {
            // A table entry goes to the available list only if it is not already current and its
            // code has fewer than four characters. Example: with only fr (18) installed, the 88
            // entries minus fr and minus ku-rIQ, zh-rHK and zh-rTW leave 84 available rows.
            for(int i = 0; i < languageLabels.length; i++)
            {
              boolean found = false;
              for(scanIndex = 0; scanIndex < currentIndexes.size(); scanIndex++)
                if(currentIndexes.get(scanIndex) == i)
                  found = true;

           	  if(!found)//not found in current so add to available
           	  {
                if(languageCodes[i].length() < 4)//skip sub versions
                {
           	  	  availableNames.add(languageLabels[i]);
           	  	  availableIndexes.add(i);
           	  	  availableChecked.add(false);
           	  	}
	          }
            }
           }
           else//no current
           {
             for(int i = 0; i < languageLabels.length; i++)
			 {
                if(languageCodes[i].length() < 4)//skip sub versions
                {
           	   		availableNames.add(languageLabels[i]);
           	      availableIndexes.add(i);
           	  	  availableChecked.add(false);
           	  	}
			 }
           }
		}
	    else
	    {
           // When there are no items at all, every label, regional ones included, is listed as
           // current, and nothing is offered for adding.
           for(int i = 0; i < languageLabels.length; i++)
		   {
              currentNames.add(languageLabels[i]);
              currentIndexes.add(i);
              currentChecked.add(false);
		   }
	    }
	}
	else//last ditch fallback
	{
      // A null item list offers all 85 short codes for adding and leaves the current list empty.
      for(int i = 0; i < languageLabels.length; i++)
	  {
        if(languageCodes[i].length() < 4)//skip sub versions
        {
           availableNames.add(languageLabels[i]);
           availableIndexes.add(i);
           availableChecked.add(false);
          }
	  }
	}

    //Show the custom dialog box
    setContentView(R.layout.add_language_dialog);
    // These lookups find views only after setContentView above has inflated the layout.
    titleView = (TextView) findViewById(R.id.dialogtitle);
    messageView = (TextView) findViewById(R.id.message);
    cancelButton = (Button) findViewById(R.id.progressCancel);
    addButton = (Button) findViewById(R.id.add);
    addButton.setText(r.getString(R.string.add_language_add));
    fullRadioGroup = (RadioGroup) findViewById(R.id.fullList);
    fullScrollView = (ScrollView) findViewById(R.id.child_scroll1);//this is the outside binder
    //special handling for child scroll
    fullScrollView.setOnTouchListener(new FullScrollTouchListener());
    currentRadioGroup = (RadioGroup) findViewById(R.id.currentList);
    currentScrollView = (ScrollView) findViewById(R.id.child_scroll2);//this is the outside binder
    //special handling for child scroll
    currentScrollView.setOnTouchListener(new CurrentScrollTouchListener());

    // Each level raises every size by 2sp, and unknown levels use the same sizes as level 2.
    switch(textSizeLevel)
    {
	  case 1:
		  titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		  
		  messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);		  
		  cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);		  
		  break;
	  case 2:
		  titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		  
		  messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
		  cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
		  break;
	  case 3:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		  
		  break;
	  case 4:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);		  
		  break;
	  case 5:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);		  
		  break;
	  case 6:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);		  
		  break;
	  case 7:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);		  
		  break;
	  case 8:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);		  
		  break;
	  default:
	      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);	
	      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
	      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
		  addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);		  
		  break;
	}  

  cancelButton.setOnClickListener(
    new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      dismiss();//dialog closed no return value
      }
    });

  addButton.setOnClickListener(
    new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      // A press acts only when canAdd is set and no run is active; REFRESH_LISTS clears installing
      // again.
      if(v != null)
      {
        if(canAdd)
        {
          if(!installing)
          {
            installing = true;
			selectedIndexes = new ArrayList<Integer>();
			// Collects the table positions of ticked rows in list order. Example: ticking de and
			// fr gives [11, 18].
			for(loopIndex = 0; loopIndex < availableChecked.size(); loopIndex++)
			{
			  if(availableChecked.get(loopIndex))//this is checked
			    selectedIndexes.add(availableIndexes.get(loopIndex));
			}
			// Restarts at the first selection, since START uses this index to pick the language.
			progressIndex = 0;
				// FINISH_INSTALL_THREAD sets progressDialog back to null, so a new run normally
				// gets a fresh dialog and header.
				if(progressDialog == null)
				{
					progressDialog = new ProgressDialog(context);
					progressDialog.setTitle(r.getString(R.string.add_language_title));
					progressText = r.getString(R.string.add_language_add);
					for(loopIndex = 0; loopIndex < selectedIndexes.size(); loopIndex++)
					{
					  // The header names the selected codes, for example the add label followed by
					  // de fr and a newline; a result line for each language is appended later.
					  progressText += " " + languageCodes[selectedIndexes.get(loopIndex)];
					}
					progressText += "\n";
					progressDialog.setMessage(progressText);
					progressDialog.textSizeLevel = textSizeLevel;
					// Not cancelable, so the dialog stays open until FINISH_INSTALL_THREAD
					// dismisses it.
					progressDialog.setCancelable(false);
		            progressDialog.getWindow().setGravity(Gravity.CENTER);
					// A failure to show is only logged, and the install run still starts below.
					try
					{
					  progressDialog.show();
					}
					catch(Exception e)
					{
					  Log.v(LOG_TAG, "showCurrentProgressDialog1 show exception " + e.toString());
					}
				}
				//send kickoff first message to install thread
                reply = Message.obtain(null, MESSAGE_INSTALL_THREAD_START, 0, 0, "OK");
		        // Posting the first START lets the run go on one message at a time instead of
		        // inside this click.
		        if(replyMessenger != null)
		        {
		          try
		          {
		            replyMessenger.send(reply);
		          }
		          catch (RemoteException e) {}
		        }
        	}
        }
      }
      }
    });
  
    //Bind the lists
    if(fullRadioGroup != null && fullScrollView != null)
    {
      // Fills the views only when the layout supplied both the group and its scroll view.
      populateFullList();
      }

    if(currentRadioGroup != null && currentScrollView != null)
    {
      populateCurrentList();
      }
  }

 /**
  * Uses its argument as the dialog's context, with a translucent theme and no title bar. The field
  * initialisers, including replyMessenger and its ReplyHandler, run before this body.
  */
 public AddLanguageDialog(eXportitServer eXportitServername)
 {
    super(eXportitServername, android.R.style.Theme_Translucent_NoTitleBar);
    context = eXportitServername;
    installManager = null;
    
    fullRadioGroup = null;
    currentRadioGroup = null;
    // Sized to MAX_LANGUAGES; the populate methods replace both arrays on each rebuild.
    fullRadioButtons = new CheckBox[MAX_LANGUAGES];
    currentRadioButtons = new RadioButton[MAX_LANGUAGES];

    languageItems = new ArrayList<LanguageItem>();
    itemIndex = 0;
    itemName = "";

    progressDialog = null;
    progressText = "";
    progressIndex = 0;
    // REFRESH_LISTS replaces this handler and posts finishRunnable on the new one; onStop clears
    // whichever handler is current.
    handler = new Handler();
    canAdd = true;
    // The uninstall step acts only when this value is a valid position in currentIndexes.
    deleteIndex = 99;
    installing = false;

    //closes the install session after the lists are refreshed
    finishRunnable = new Runnable()
    {
      @Override
      public final void run()
      {
        // Sending through the messenger makes the close run on ReplyHandler like every other step;
        // the handler does not read arg1.
        reply = Message.obtain(null, MESSAGE_FINISH_INSTALL_THREAD, 1, 0, "OK");
        if(replyMessenger != null)
        {
          try
          {
            replyMessenger.send(reply);
          }
          catch (RemoteException | RuntimeException e) {}
        }
      }
    };

    // Only logs each session state change. It sends nothing to ReplyHandler, so the install loop
    // is never advanced from here.
    installStateListener = new SplitInstallStateUpdatedListener()
    {
      @Override
      public final void onStateUpdate(SplitInstallSessionState state)
      {
        Integer sessionId = state.sessionId();
        List<String> moduleNames = state.moduleNames();
        int status = state.status();
        long bytesDownloaded = state.bytesDownloaded();
        long totalBytes = state.totalBytesToDownload();
        String firstModuleName = "";
        // Guards the first-name lookup when a session reports no module names.
        if(moduleNames.size() > 0)
          firstModuleName = moduleNames.get(0);

        switch(status)
        {
          case SplitInstallSessionStatus.DOWNLOADING://2
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: DOWNLOADING for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION://8
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: REQUIRES_USER_CONFIRMATION for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.INSTALLED://5
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: INSTALLED for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.DOWNLOADED://3
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: DOWNLOADED for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.INSTALLING://4
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: INSTALLING for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.PENDING://1
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: PENDING for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.CANCELED://7
            Log.v(LOG_TAG, "SplitInstallStateUpdatedListener Status: CANCELED for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            break;

          case SplitInstallSessionStatus.FAILED://6
          {
            // The error code is logged only after installManager has been created.
            if(installManager != null)
            {
              installManager.getSessionState(sessionId);
              Log.v(LOG_TAG, "Error: " + state.errorCode() + "for sessionId " + sessionId + " " + firstModuleName + " " + bytesDownloaded + "/" + totalBytes);
            }
            break;
          }

          default:
            break;
        }
      }
    };
 }

/**
 * Runs install and uninstall as a chain of messages: each case does one step and then sends the
 * next code to replyMessenger. The cases that start a task return without sending anything, and
 * the chain resumes when a RESULT or ERROR message arrives, so only one language is requested at a
 * time.
 */
public final class ReplyHandler extends Handler
{
  @Override
  public final void handleMessage(Message msg)
  {
  // Stays -99 when no error code can be read, and appears as UNKNOWN in the progress text.
  int errorCode = -99;
  switch (msg.what)
  {
  case (MESSAGE_INSTALL_THREAD_START):
    {
      String thisModuleName = "";
      if(msg.obj != null && msg.obj instanceof String)
        thisModuleName = (String) msg.obj;

      // While selections remain, the next one is requested; otherwise the run moves on to
      // REFRESH_LISTS. Example with [11, 18]: START at 0 installs de, a RESULT moves to 1 for fr,
      // and START at 2 refreshes. With nothing ticked, the first START refreshes straight away.
      if(progressIndex < selectedIndexes.size())
      {
        int languageIndex = selectedIndexes.get(progressIndex);
        String languageCode = languageCodes[languageIndex];
        // Created on first use from the main activity and kept, so REFRESH_LISTS later reads from
        // this same manager.
        if(installManager == null)
        {
          installManager = SplitInstallManagerFactory.create(activity);
          installManager.registerListener(installStateListener);
        }

        SplitInstallRequest request;
		// Locale.forLanguageTag needs API 21, so older versions build the locale from the bare
		// code instead.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
          try
          {
	        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            Locale languageLocale = Locale.forLanguageTag(languageCode);
	        builder.addLanguage(languageLocale);
            request = builder.build();
          }
          catch (Exception e)
          {
  		    // Any builder failure leaves request null, and the code below reports that as an ERROR
  		    // with code -99.
  		    Log.v(LOG_TAG, "InstallLanguage SplitInstallRequest exception " + e.toString());
  		    request = null;
          }
        }
		else//Android 4 and below
		{
	      SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
          Locale languageLocale = new Locale(languageCode);
	      builder.addLanguage(languageLocale);
		  request = builder.build();
		}

        String errorMessage;
        if(request != null)
        {
          if(installManager != null)
          {
            installManager.registerListener(installStateListener);
   	        try
  	        {
              // Once the task exists, its success and failure listeners take over, and this case
              // returns without advancing progressIndex.
              Task<Integer> task = installManager.startInstall(request);
              if(task != null)
              {
                task.addOnSuccessListener(new InstallSuccessListener(AddLanguageDialog.this));
                task.addOnFailureListener(new InstallFailureListener(AddLanguageDialog.this));
                return;
              }
              errorMessage = "InstallLanguage SplitInstallRequest startInstall Task is NULL!!! ";
	        }
	        catch(Exception e)
	        {
	          // A SplitInstallException gives its code to the ERROR step, with progressIndex in
	          // arg1 and the code in arg2; -99 stays if the code cannot be read.
	          if(e instanceof SplitInstallException)
	          {
	            try
	            {
	              errorCode = ((SplitInstallException) e).getErrorCode();
	            }
	            catch (Exception e1a) {}
	            reply = Message.obtain(null, MESSAGE_INSTALL_ERROR, progressIndex, errorCode, "OK");
	            if(replyMessenger != null)
	            {
	              try
	              {
	                replyMessenger.send(reply);
	              }
	              catch (RemoteException e2) {}
	            }
	            return;
	          }
	          errorMessage = "InstallLanguage SplitInstallRequest startInstall exception " + e.toString();
	        }
          }
          else//installManager is null
            errorMessage = "InstallLanguage request is null!!!";
        }
        else//request is null
          errorMessage = "InstallLanguage request is null!!!";
        // Other failures, a null request or a null task end this language as an ERROR step with
        // code -99, so the run moves on.
        Log.v(LOG_TAG, errorMessage);
        reply = Message.obtain(null, MESSAGE_INSTALL_ERROR, progressIndex, errorCode, "OK");
        try
        {
          replyMessenger.send(reply);
        }
        catch (RemoteException e) {}
        return;
      }

      //all selected languages handled so refresh the lists
      Message next = Message.obtain(null, MESSAGE_REFRESH_LISTS, 0, 0, "OK");
      if(replyMessenger != null)
      {
        try
        {
          replyMessenger.send(next);
        }
        catch (RemoteException e) {}
      }
	}
	break;

  case (MESSAGE_INSTALL_RESULT):
  {
    // arg2 is the result flag: any nonzero value is reported as success and 0 as error.
    int result = msg.arg2;
    if(progressDialog != null)
    {
      // The bounds check skips the text line when progressIndex is already past the selections,
      // but the index still advances below.
      if(progressIndex >= 0 && progressIndex < selectedIndexes.size())
      {
        int resultStringId = R.string.add_language_error;
        if(result != 0)
          resultStringId = R.string.add_language_success;
        // Appends one line per language, for example de followed by the success or error label.
        progressText = progressText + " " + languageCodes[selectedIndexes.get(progressIndex)] + " " + r.getString(resultStringId) + "\n";
        if(progressDialog != null)
          progressDialog.setMessage(progressText);
      }
    }
    // Advancing and sending START continues with the next selection, or refreshes once every
    // selection is done.
    progressIndex++;
    Message next = Message.obtain(null, MESSAGE_INSTALL_THREAD_START, 0, 0, "OK");
    if(replyMessenger != null)
    {
      try
      {
        replyMessenger.send(next);
      }
      catch (RemoteException e) {}
    }
  }
  break;

  case (MESSAGE_INSTALL_ERROR):
  {
    // arg2 carries the error code. The table below names the known codes and leaves the name empty
    // for any other code. Example: -6 appends the language's line ending in -6 NETWORK_ERROR.
    errorCode = msg.arg2;

    String errorMessage = "";
    switch(errorCode)
    {
      case -100:
        errorMessage = "INTERNAL_ERROR";
        break;
      case -99:
        errorMessage = "UNKNOWN";
        break;
      case -13:
        errorMessage = "SPLITCOMPAT_COPY_ERROR";
        break;
      case -12:
        errorMessage = "SPLITCOMPAT_EMULATION_ERROR";
        break;
      case -11:
        errorMessage = "SPLITCOMPAT_VERIFICATION_ERROR";
        break;
      case -10:
        errorMessage = "INSUFFICIENT_STORAGE";
        break;
      case -9:
        errorMessage = "SERVICE_DIED";
        break;
      case -8:
        errorMessage = "INCOMPATIBLE_WITH_EXISTING_SESSION";
        break;
      case -7:
        errorMessage = "ACCESS_DENIED";
        break;
      case -6:
        errorMessage = "NETWORK_ERROR";
        break;
      case -5:
        errorMessage = "API_NOT_AVAILABLE";
        break;
      case -4:
        errorMessage = "SESSION_NOT_FOUND";
        break;
      case -3:
        errorMessage = "INVALID_REQUEST";
        break;
      case -2:
        errorMessage = "MODULE_UNAVAILABLE";
        break;
      case -1:
        errorMessage = "ACTIVE_SESSIONS_LIMIT_EXCEEDED";
        break;
      case 0:
        errorMessage = "NO_ERROR";
        break;
      default:
        break;
    }

    if(progressDialog != null)
    {
      if(progressIndex >= 0 && progressIndex < selectedIndexes.size())
      {
	    progressText = progressText + " " + languageCodes[selectedIndexes.get(progressIndex)] + " " + r.getString(R.string.add_language_error) + " " + errorCode + " " + errorMessage + "\n";
        if(progressDialog != null)
          progressDialog.setMessage(progressText);
      }
    }

    // A failure still advances the index, so one bad language does not stop the rest of the run.
    progressIndex++;
    Message next = Message.obtain(null, MESSAGE_INSTALL_THREAD_START, 0, 0, "OK");
    if(replyMessenger != null)
    {
      try
      {
        replyMessenger.send(next);
      }
      catch (RemoteException e) {}
    }
	}
	break;

  case (MESSAGE_FINISH_INSTALL_THREAD)://Finish Install Thread and update managers
    {
	  // Stops the session-state logging; a later START registers the listener again.
	  if(installManager != null)
		installManager.unregisterListener(installStateListener);

	  if(progressDialog != null)
	  {
	    try
	    {
		  if(progressDialog.isShowing())
		    progressDialog.dismiss();
		}
		catch(Exception e) {}
		
	    progressText = "";
		// Null lets the next Add press build a new dialog with a fresh header.
		progressDialog = null;//reset progressDialog
	  }
    }
    break;

  case (MESSAGE_REFRESH_LISTS):
  {
    // Clearing installing enables Add again before the lists are rebuilt.
    installing = false;
    availableNames = new ArrayList<String>();
    currentNames = new ArrayList<String>();
    availableIndexes = new ArrayList<Integer>();
    availableChecked = new ArrayList<Boolean>();
    currentIndexes = new ArrayList<Integer>();
    currentChecked = new ArrayList<Boolean>();

    // The lists are rebuilt from the installed set only when a manager exists. With nothing ticked
    // on the first run, no manager has been created, and the previous languageItems are reused.
    if(installManager != null)
    {
      languageItems = new ArrayList<LanguageItem>();
      installedLanguages = installManager.getInstalledLanguages();
      if(!installedLanguages.isEmpty())
      {
        for(String languageCode : installedLanguages)
        {
          if(languageCode.length() > 0)
          {
            int index = -1;
            // Uses the same exact-string match as onCreate, with the shared loopIndex field as the
            // counter.
            for(loopIndex = 0; loopIndex < languageCodes.length; loopIndex++)
            {
              if(languageCodes[loopIndex].equals(languageCode))
                index = loopIndex;
            }
            if(index >= 0)
            {
              String languageLabel = languageLabels[index];
              LanguageItem s = new LanguageItem(index, languageCode, languageLabel);
              languageItems.add(s);
            }
          }
        }
      }
    }

    // Same split as onCreate: installed rows go to the current list and other short codes to the
    // available list, or every label goes to the current list when no item matched.
    if(languageItems != null)
    {
      if(languageItems.size() > 0)
      {
        for(int i = 0; i < languageItems.size(); i++)
        {
          itemIndex = languageItems.get(i).languageId;
          String temp1 = languageItems.get(i).languageCode;
          itemName = languageItems.get(i).languageName;
          boolean temp2 = languageItems.get(i).initialized;

          currentNames.add(itemName);
          currentIndexes.add(itemIndex);
        }

        if(currentIndexes.size() > 0)
        {
          for(int i = 0; i < languageLabels.length; i++)
          {
            boolean found = false;
            for(int j = 0; j < currentIndexes.size(); j++)
              if(currentIndexes.get(j) == i)
                found = true;

            if(!found)//not found in current so add to available
            {
              if(languageCodes[i].length() < 4)//skip sub versions
              {
                availableNames.add(languageLabels[i]);
                availableIndexes.add(i);
                availableChecked.add(false);
              }
            }
          }
        }
        else//no current
        {
          for(int i = 0; i < languageLabels.length; i++)
          {
            if(languageCodes[i].length() < 4)//skip sub versions
            {
              availableNames.add(languageLabels[i]);
              availableIndexes.add(i);
              availableChecked.add(false);
            }
          }
        }
      }
      else
      {
        for(int i = 0; i < languageLabels.length; i++)
        {
          currentNames.add(languageLabels[i]);
          currentIndexes.add(i);
          currentChecked.add(false);
        }
      }
    }
    else
    {
      for(int i = 0; i < languageLabels.length; i++)
      {
        if(languageCodes[i].length() < 4)//skip sub versions
        {
          availableNames.add(languageLabels[i]);
          availableIndexes.add(i);
          availableChecked.add(false);
        }
      }
    }

    // Rebuilds the views, so newly installed languages move from the add list to the current list.
    if(fullRadioGroup != null && fullScrollView != null)
      populateFullList();

    if(currentRadioGroup != null && currentScrollView != null)
      populateCurrentList();

    //close the progress dialog after a short delay
    handler = new Handler();
    // The 3000 ms delay keeps the finished progress text on screen before FINISH_INSTALL_THREAD
    // closes it.
    handler.postDelayed(finishRunnable, 3000L);
  }
  break;

  // Requests a deferred uninstall of the current-list language at deleteIndex.
  case (MESSAGE_UNINSTALL_THREAD_START)://Start Delete Thread
    {
      if(deleteIndex >= 0 && deleteIndex < currentIndexes.size())
      {
        int languageIndex = currentIndexes.get(deleteIndex);
        String languageCode = languageCodes[languageIndex];
        if(installManager == null)
          installManager = SplitInstallManagerFactory.create(activity);
    
        if(installManager != null)
        {
          List<Locale> languages = new ArrayList<Locale>();
          // Here the locale comes from new Locale on every API level, unlike the install path.
          languages.add(new Locale(languageCode));
          String errorMessage;
	      if(languages.size() > 0)
          {
            if(installManager != null)
            {
	          installManager.registerListener(installStateListener);
				
              try
              {
                Task<Void> task = installManager.deferredLanguageUninstall(languages);
                if(task != null)
                {
                  task.addOnSuccessListener(new InstallSuccessListener(AddLanguageDialog.this));
                  task.addOnFailureListener(new InstallFailureListener(AddLanguageDialog.this));
                  // As with install, a started task returns without sending a message, and
                  // UNINSTALL_RESULT or UNINSTALL_ERROR continues the chain.
                  return;
                }
                Log.v(LOG_TAG, "DeleteLanguage SplitInstallRequest DELETE Task is NULL!!! ");
                return;
	          }
			  catch (Exception e3)
			  {
			    if(e3 instanceof SplitInstallException)
			    {
	              try
	              {	    		    
	        	    errorCode = ((SplitInstallException) e3).getErrorCode();
	        	  }
	        	  catch (Exception e2a) {}
  		          // A SplitInstallException is passed on with deleteIndex and its code, or -99 if
  		          // the code cannot be read. Any other exception is only logged and ends the step
  		          // without a refresh.
  		          reply = Message.obtain(null, MESSAGE_UNINSTALL_ERROR, deleteIndex, errorCode, "OK");
			      if(replyMessenger != null)
			      {
  		            try
			        {
  		              replyMessenger.send(reply);
			        }
		            catch (RemoteException e) {}
			      }
			      return;
			    }
  	            errorMessage = "DeleteLanguage SplitInstallRequest DELETE exception " + e3.toString();
	          }
			}
            else//installManager is null
  	          errorMessage = "DeleteLanguage language table is empty!!!";
		  }
  	      else//language list is empty
  	        errorMessage = "DeleteLanguage language table is empty!!!";
  	      Log.v(LOG_TAG, errorMessage);
  	      return;
	    }
      }
	}
	break;

  case (MESSAGE_UNINSTALL_RESULT):
  {
    // A finished uninstall refreshes both lists.
    Message next = Message.obtain(null, MESSAGE_REFRESH_LISTS, 0, 0, "OK");
    if(replyMessenger != null)
    {
      try
      {
        replyMessenger.send(next);
      }
      catch (RemoteException e) {}
    }
  }
  break;

  case (MESSAGE_UNINSTALL_ERROR):
  {
    // Only the list refresh follows the stored code; nothing is added to the progress text.
    errorCode = msg.arg2;
    Message next = Message.obtain(null, MESSAGE_REFRESH_LISTS, 0, 0, "OK");
    if(replyMessenger != null)
    {
      try
      {
        replyMessenger.send(next);
      }
      catch (RemoteException e) {}
    }
  }
  break;

  default:
    break;
  }
  }
}

  /**
   * Rebuilds the add list with one CheckBox per availableNames entry, using the entry's list
   * position as the view id so FullListCheckListener can map a tick back to availableChecked. The
   * old views are removed first.
   */
  public final void populateFullList()
  {
    fullRadioGroup.removeAllViews();
    fullRadioButtons = new CheckBox[MAX_LANGUAGES];
    
    //Create the CheckBox(es) and add them to the RadioGroup, which only ties RadioButtons together
    for (int i = 0; i < availableNames.size(); i++)
    {
      fullRadioButtons[i] = new CheckBox(context);
      
      fullRadioButtons[i].setTextColor(Color.rgb(10,10,10));
      fullRadioButtons[i].setText(availableNames.get(i));
      fullRadioButtons[i].setId(i);//ids are list indexes
      fullRadioGroup.addView(fullRadioButtons[i]);
      fullRadioButtons[i].setOnCheckedChangeListener(new FullListCheckListener());

      switch(textSizeLevel)
      {
    	case 1:
            fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            break;
    	case 2:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
          break;
    	case 3:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
          break;
    	case 4:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
          break;
    	case 5:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
          break;
    	case 6:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          break;
    	case 7:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
          break;
    	case 8:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
          break;
    	default:
          fullRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
          break;
      }
     
      // The first row takes focus, so focus navigation starts at the top of the list.
      if(i == 0)
        fullRadioButtons[i].requestFocus();
    }

    //listen for lost focus to force scrollbar active 
    fullRadioGroup.setOnFocusChangeListener(new FullListFocusListener(this));

    //Refresh view
    fullRadioGroup.invalidate();
	fullRadioGroup.requestLayout();
    fullRadioGroup.setFocusable(true);

      fullRadioGroup.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the installed list the same way, with RadioButtons whose ids are positions in
   * currentNames; CurrentListCheckListener keeps them unchecked.
   */
  public final void populateCurrentList()
  {
      currentRadioGroup.removeAllViews();
      currentRadioButtons = new RadioButton[MAX_LANGUAGES];
      
      //Create the RadioButton(s) and add them to the RadioGroup
      for (int i = 0; i < currentNames.size(); i++)
      {
        currentRadioButtons[i] = new RadioButton(context);
        
        currentRadioButtons[i].setTextColor(Color.rgb(10,10,10));
        currentRadioButtons[i].setText(currentNames.get(i));
        currentRadioButtons[i].setId(i);//ids are list indexes
        currentRadioGroup.addView(currentRadioButtons[i]);
        currentRadioButtons[i].setOnCheckedChangeListener(new CurrentListCheckListener());

        switch(textSizeLevel)
        {
      	case 1:
              currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
              break;
      	case 2:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            break;
      	case 3:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            break;
      	case 4:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            break;
      	case 5:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            break;
      	case 6:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            break;
      	case 7:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            break;
      	case 8:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            break;
      	default:
            currentRadioButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            break;
        }
       
        if(i == 0)
          currentRadioButtons[i].requestFocus();
      }

      //listen for lost focus to force scrollbar active 
      currentRadioGroup.setOnFocusChangeListener(new CurrentListFocusListener(this));

      //Refresh view
      currentRadioGroup.invalidate();
  	currentRadioGroup.requestLayout();
      currentRadioGroup.setFocusable(true);

        currentRadioGroup.setVisibility(View.VISIBLE);
  }

  /**
   * Keeps the installed list read-only by undoing every check at once. Unchecking fires this
   * listener again with false, which sets the same state and stops there.
   */
  public final class CurrentListCheckListener implements CompoundButton.OnCheckedChangeListener
  {       
  	@SuppressLint("ResourceType")
  	@Override
      public final void onCheckedChanged(CompoundButton _rb, boolean isChecked)
      {
        int rbi;//current id
  
  	  rbi = _rb.getId();
  	  
  	  // Ids are positions in currentNames, so this range check guards the array lookup.
  	  if(rbi >= 0 && rbi < currentNames.size())//dont exceed # current labels
  	  {
  	    //current list buttons always stay unchecked
  	    currentRadioButtons[_rb.getId()].setChecked(false);
      }
  	}
  }

  /**
   * Copies each box's state into availableChecked at the box's id; a tick also re-enables Add and
   * resets its label.
   */
  public final class FullListCheckListener implements CompoundButton.OnCheckedChangeListener
  {       
  	@SuppressLint("ResourceType")
  	@Override
      public final void onCheckedChanged(CompoundButton _rb, boolean isChecked)
      {
        int rbi;//list id
  
        // Only a tick sets canAdd; clearing a box leaves it unchanged.
        if(isChecked)
        {
          canAdd = true;
  	      addButton.setText(r.getString(R.string.add_language_add));
  	      addButton.invalidate();
        }
  	   
  	  rbi = _rb.getId();
  	  
  	  if(rbi >= 0 && rbi < availableChecked.size())//dont exceed # available labels
  	  {
  	    //multiple available buttons can be checked at a time
  	    fullRadioButtons[_rb.getId()].setChecked(isChecked);
  
  	    int i = _rb.getId();
  	    availableChecked.set(i, isChecked);
      }
  	}
  }

/**
 * Orders items by table position, not by code text, and the table is not strictly alphabetical (ar
 * comes before am). Ids of items built from the table stay within 0 to 87, so the subtraction
 * cannot overflow.
 */
public final class LanguageItemComparator implements Comparator<LanguageItem>
{
	@Override
	public final int compare(LanguageItem lhs, LanguageItem rhs)
	{
		return lhs.languageId - rhs.languageId;
	}
}

  @Override
  public final void onStart()
  {
	super.onStart();
  }

  /**
   * Cancels a pending finishRunnable and any other posts on the current handler, so the delayed
   * close does not run after the dialog stops.
   */
  @Override
  public final void onStop()
  {
	super.onStop();
	
    if(handler != null)
    {
      handler.removeCallbacks(finishRunnable);
      handler.removeCallbacksAndMessages(null);
    }

  }

}
