package com.lorvivan.exportitweb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

import java.util.Locale;

/**
 * Splash activity. It picks the UI language from the saved "LANGUAGE" preference or from the
 * device locale, applies that language to the resources, shows the logo animation, then hands over
 * to the next activity after 4 seconds.
 */
public class SplashScreen extends Activity
{
	public TextView                logoText;
	public SplashScreen            activity                = null;
	
    public Locale                  locale                  = null;
    public String                  language                = "";
    public String                  deviceLanguage          = "en";
    public final String []         supportedLanguages      = {  "af","ar","am","az","be","bg","bn","bs","ca","cs","da","de","el","en","es",
                                                         "et","fa","fi","fr","gu","ha","haw","iw","hi","hr","ht","hu","hy","in","ig","it","ja","jv",
                                                         "ka","kk","km","kn","ko","ku","ku-rIQ","ky","lo","lt","lv","mg","mi","mk","ml","mn","mr",
                                                         "ms","my","nb","ne","nl","ny","pa","pl","ps","pt","ro","ru","sd","si","sk","sl","sm","so",
                                                         "sq","sr","su","sv","sw","ta","te","tg","th","tl","tr","uk","ur","uz","vi","yo","zh","zh-rHK","zh-rTW","zu"
                                                     };
    public int                     languageIndex           = 0;
    public Boolean                 languageFound           = false;
    /** Holds the pending launch of the next screen, dropped when this screen is destroyed. */
    public final Handler           launchHandler           = new Handler();
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        Resources resources = getResources();
        // Retrieve language setting
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext!= null)
        {
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("eXportitWeb", MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                language = sharedPreferences.getString("LANGUAGE", "");
            }
        }
        // Get device language
        deviceLanguage = getResources().getConfiguration().locale.getLanguage();
        // If this language is supported, use it, it it isn't, switch to English
        languageIndex = 0;
        // A saved value shorter than two characters counts as "no preference", so the device
        // language is looked up instead. getLanguage() returns a bare language code, so regional
        // entries such as "ku-rIQ" can only be chosen through a saved preference.
        if (language.length()<2)
        {
            languageFound = false;
            for (int i=0;i<supportedLanguages.length;i++)
            {
                if (supportedLanguages[i].equals(deviceLanguage))
                {
                    languageIndex = i;
                    languageFound = true;
                    // If preference was not set
                    language = deviceLanguage;
                }
            }
        }
        else
        {
            // A saved value of two or more characters is kept as it is, even when it is not in the
            // list; only languageIndex falls back in that case.
            languageFound = false;
            for (int i=0;i<supportedLanguages.length;i++)
            {
                if (supportedLanguages[i].equals(language))
                {
                    languageIndex = i;
                    languageFound = true;
                }
            }
        }
        if (!languageFound)
        {
            // Index 13 is "en" in supportedLanguages. Inserting or removing an entry before it
            // changes this fallback.
            languageIndex=13;
        }
        // Set locale using defaults or using saved configuration values
        if (language.length()<2)
        {
            // This is reached only when neither the preference nor the device language matched, so
            // language becomes "en".
            language = supportedLanguages[languageIndex];   // default=English
        }
        // Resource-qualifier forms like "ku-rIQ" are not valid Locale language codes, so they are
        // split into a language and a region here.
        if (language.equals("ku-rIQ"))   // special case of regional dialect
        {
            locale = new Locale("ku","IQ");
        }
        else
        {
            if (language.equals("zh-rHK"))   // special case of regional dialect
            {
                locale = new Locale("zh","HK");
            }
            else
            {
                if (language.equals("zh-rTW"))   // special case of regional dialect
                {
                    locale = new Locale("zh","TW");
                }
                else
                {
                    locale = new Locale(language);
                }
            }
        }
        // Update configuration
        Locale.setDefault(locale);
        resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int sdkVersion = Build.VERSION.SDK_INT;       // Build.VERSION.SDK_INT returns the API level of the device we are running on
        configuration.setLocale(locale);
        // layout direction RTL for the languages that use it
        if (language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ku-rIQ") ||	language.equals("ps") || language.equals("sd") || language.equals("ur"))
        {
            // Only the direction of this locale is used. Every listed right-to-left language gets
            // the same RTL layout direction.
            configuration.setLayoutDirection(new Locale("ar"));
        }
        // Update resources
        if (activity!= null)
        {
            // This must run before setContentView, otherwise the splash layout is inflated with
            // strings from the previous locale.
            activity.getResources().updateConfiguration(configuration,displayMetrics);
            resources = activity.getResources();
        }
        setContentView(R.layout.splash);
        logoText = (TextView)findViewById(R.id.logoText);
        Animation scale = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
        logoText.startAnimation(scale);
        // From API 23 (M) on, permissions are granted at runtime. Such devices go to
        // CheckForPermissions first, and older ones go straight to eXportitServer.
        if (sdkVersion >= Build.VERSION_CODES.M)
        {
            /* New Handler to start the next activity and close this Splash-Screen after some seconds.*/
            launchHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    /* Create an Intent that will start the permission check activity. */
                    Intent mainIntent = new Intent(SplashScreen.this,CheckForPermissions.class);
                    SplashScreen.this.startActivity(mainIntent);
                    // finish() removes the splash from the back stack, so Back never returns to
                    // it.
                    SplashScreen.this.finish();
                }
            },4000);
        }
        else
        {
            /* New Handler to start the next activity and close this Splash-Screen after some seconds.*/
            launchHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    /* Create an Intent that will start the server activity. */
                    Intent mainIntent = new Intent(SplashScreen.this,eXportitServer.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }
            },4000);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Back or a recreation before the 4 s are up: this screen's launch is not to happen
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
