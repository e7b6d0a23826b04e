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
 * TV variant of SplashScreen. The language selection and configuration update are the same; only
 * the logo animation differs (zoom_out).
 */
public class SplashScreenTV extends Activity
{
	public TextView                logoText;
	public SplashScreenTV          activity                = null;
	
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
        // An empty or one-character preference means none was saved, so the device language is
        // matched against the list. Regional codes like "zh-rTW" never come from getLanguage().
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
            // A saved preference of two or more characters is kept even if it is absent from the
            // list; only languageIndex falls back.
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
            // Position 13 of supportedLanguages holds "en". Keep this index in step if the array
            // changes.
            languageIndex=13;
        }
        // Set locale using defaults or using saved configuration values
        if (language.length()<2)
        {
            language = supportedLanguages[languageIndex];   // default=English
        }
        // "-r" region qualifiers are not valid Locale language codes, so they are mapped to a
        // language plus a country.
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
            // All listed right-to-left languages share this locale only to obtain the RTL layout
            // direction.
            configuration.setLayoutDirection(new Locale("ar"));
        }
        // Update resources
        if (activity!= null)
        {
            // The configuration update has to precede setContentView, so that the splash layout
            // uses the chosen language.
            activity.getResources().updateConfiguration(configuration,displayMetrics);
            resources = activity.getResources();
        }
        setContentView(R.layout.splash);
        logoText = (TextView)findViewById(R.id.logoText);
        Animation scale = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out);
        logoText.startAnimation(scale);
        
        // On API 23 and later, permissions are requested at runtime, so CheckForPermissions runs
        // first. Earlier levels start eXportitServer directly.
        if (sdkVersion >= Build.VERSION_CODES.M)
        {
            /* New Handler to start the next activity and close this Splash-Screen after some seconds.*/
            launchHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    /* Create an Intent that will start the permission check activity. */
                    Intent mainIntent = new Intent(SplashScreenTV.this,CheckForPermissions.class);
                    SplashScreenTV.this.startActivity(mainIntent);
                    // Finishing keeps the splash out of the back stack.
                    SplashScreenTV.this.finish();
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
                    Intent mainIntent = new Intent(SplashScreenTV.this,eXportitServer.class);
                    SplashScreenTV.this.startActivity(mainIntent);
                    SplashScreenTV.this.finish();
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
