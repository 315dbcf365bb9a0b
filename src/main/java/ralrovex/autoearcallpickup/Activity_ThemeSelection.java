/*
 * Lets the user pick one of five call-screen themes and stores the choice. onCreate binds the
 * views, reads the saved THEME_NO (default 1) and marks that theme through highlightTheme, then
 * wires each of the five theme rows to saveTheme, which writes the number to the default shared
 * preferences and closes the screen. An AdMob interstitial is created and requested in onCreate,
 * requested again whenever one is closed, and shown on back press only if it has already loaded. A
 * Facebook interstitial is built and requested afresh on each onResume. The view and prefs fields
 * are assigned in onCreate, and every other method relies on that having run.
 */
package ralrovex.autoearcallpickup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

public class Activity_ThemeSelection extends Activity {

    /**
     * Default shared preferences of the application, assigned in onCreate; saveTheme writes
     * through it, so it cannot be used before onCreate has run.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean christmasThemeOn;
    int backgroundImageNo;
    /**
     * Accept and reject previews for each theme slot, plus the selection markers that
     * highlightTheme shows and hides.
     */
    ImageView acceptView1, acceptView2, acceptView3,acceptView4,acceptView5, rejectView1, rejectView2, rejectView3,rejectView4,rejectView5,
            themeSelectView1, themeSelectView2, themeSelectView3,themeSelectView4,themeSelectView5;
    LinearLayout themeLayout1, themeLayout2, themeLayout3,themeLayout4,themeLayout5;
    /**
     * Theme read at start, 1 when nothing is saved; it only decides which marker is shown
     * initially.
     */
    int themeNo;
    String photoPath;
    /**
     * Replaced by a new instance on every onResume.
     */
    private InterstitialAd fbInterstitialAd;
    /**
     * Null until onCreate assigns it, which is why showAdMobInterstitial checks for null.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;


    /**
     * Builds a new Facebook interstitial for the unit id in resources and starts loading it; each
     * call replaces the previous reference, so one ad is requested per resume, and the listener
     * callbacks take no action.
     */
    private void loadFacebookInterstitial() {
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Assigns the standard accept and reject images for slots 1 to 4 only when the flag is false;
     * when it is true the views keep what the layout gives them, and slot 5 is not touched here.
     */
    private void setBackgroundImages(boolean christmasTheme) {
        if (!christmasTheme) {
            acceptView1.setBackgroundResource(R.drawable.g1);
            acceptView2.setBackgroundResource(R.drawable.g2);
            acceptView3.setBackgroundResource(R.drawable.g3);
            acceptView4.setBackgroundResource(R.drawable.g4);
            rejectView1.setBackgroundResource(R.drawable.r1);
            rejectView2.setBackgroundResource(R.drawable.r2);
            rejectView3.setBackgroundResource(R.drawable.r3);
            rejectView4.setBackgroundResource(R.drawable.r4);
        }
    }

    /**
     * Creates the AdMob interstitial for the configured unit id without loading it; the caller
     * must store it in adMobInterstitial before loadAdMobAd runs, since onAdClosed reloads through
     * that field.
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial() {
        com.google.android.gms.ads.InterstitialAd adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // request the next interstitial
                loadAdMobAd();
            }

        });
        return adMobAd;
    }

    /**
     * Makes exactly the marker for the given theme visible and hides the other four, e.g. 3 shows
     * only themeSelectView3; any value outside 1 to 5 hides all five, so no theme appears
     * selected.
     */
    private void highlightTheme(int themeNo) {
        switch (themeNo) {
            case 1:
                themeSelectView1.setVisibility(View.VISIBLE);
                themeSelectView2.setVisibility(View.INVISIBLE);
                themeSelectView3.setVisibility(View.INVISIBLE);
                themeSelectView4.setVisibility(View.INVISIBLE);
                themeSelectView5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                themeSelectView1.setVisibility(View.INVISIBLE);
                themeSelectView2.setVisibility(View.VISIBLE);
                themeSelectView3.setVisibility(View.INVISIBLE);
                themeSelectView4.setVisibility(View.INVISIBLE);
                themeSelectView5.setVisibility(View.INVISIBLE);
                break;
            case 3:
                themeSelectView1.setVisibility(View.INVISIBLE);
                themeSelectView2.setVisibility(View.INVISIBLE);
                themeSelectView3.setVisibility(View.VISIBLE);
                themeSelectView4.setVisibility(View.INVISIBLE);
                themeSelectView5.setVisibility(View.INVISIBLE);
                break;

            case 4:
                themeSelectView1.setVisibility(View.INVISIBLE);
                themeSelectView2.setVisibility(View.INVISIBLE);
                themeSelectView3.setVisibility(View.INVISIBLE);
                themeSelectView4.setVisibility(View.VISIBLE);
                themeSelectView5.setVisibility(View.INVISIBLE);
                break;

            case 5:
                themeSelectView1.setVisibility(View.INVISIBLE);
                themeSelectView2.setVisibility(View.INVISIBLE);
                themeSelectView3.setVisibility(View.INVISIBLE);
                themeSelectView4.setVisibility(View.INVISIBLE);
                themeSelectView5.setVisibility(View.VISIBLE);
                break;


            default:
                themeSelectView1.setVisibility(View.INVISIBLE);
                themeSelectView2.setVisibility(View.INVISIBLE);
                themeSelectView3.setVisibility(View.INVISIBLE);
                themeSelectView5.setVisibility(View.INVISIBLE);
                themeSelectView4.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Requests a fresh ad into the existing interstitial; adMobInterstitial must already be set,
     * or this throws NullPointerException.
     */
    private void loadAdMobAd() {
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise nothing happens, and no
     * load is started here.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }
        }
    }

    /**
     * Stores the chosen theme under THEME_NO and closes this screen; commit() writes
     * synchronously, so the value is stored before finish() is called.
     */
    protected void saveTheme(int themeNo) {
        prefsEditor = prefs.edit();
        prefsEditor.putInt("THEME_NO", themeNo);
        prefsEditor.commit();
        finish();
    }


    /**
     * The default back handling finishes the activity first; the interstitial is then shown if it
     * is loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdMobInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_selection);
        adMobInterstitial = createAdMobInterstitial();
        loadAdMobAd();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        acceptView1 = (ImageView) findViewById(R.id.accept1);
        acceptView2 = (ImageView) findViewById(R.id.accept2);
        acceptView3 = (ImageView) findViewById(R.id.accept3);
        acceptView4 = (ImageView) findViewById(R.id.accept4);
        acceptView5 = (ImageView) findViewById(R.id.accept5);
        rejectView1 = (ImageView) findViewById(R.id.reject1);
        rejectView2 = (ImageView) findViewById(R.id.reject2);
        rejectView3 = (ImageView) findViewById(R.id.reject3);
        rejectView4 = (ImageView) findViewById(R.id.reject4);
        rejectView5 = (ImageView) findViewById(R.id.reject5);
        // The holiday flag defaults to false, so with no saved value the standard images are
        // applied.
        christmasThemeOn = prefs.getBoolean("CHRISTMAS_Theme_ON", false);
        setBackgroundImages(christmasThemeOn);
        themeLayout1 = (LinearLayout) findViewById(R.id.t1);
        themeLayout2 = (LinearLayout) findViewById(R.id.t2);
        themeLayout3 = (LinearLayout) findViewById(R.id.t3);
        themeLayout4 = (LinearLayout) findViewById(R.id.t4);
        themeLayout5 = (LinearLayout) findViewById(R.id.t5);
        themeSelectView1 = (ImageView) findViewById(R.id.theme_select1);
        themeSelectView2 = (ImageView) findViewById(R.id.theme_select2);
        themeSelectView3 = (ImageView) findViewById(R.id.theme_select3);
        themeSelectView4 = (ImageView) findViewById(R.id.theme_select4);
        themeSelectView5 = (ImageView) findViewById(R.id.theme_select5);
        // With no saved theme, theme 1 is highlighted.
        themeNo = prefs.getInt("THEME_NO", 1);
        photoPath = prefs.getString("VIDEO_PATH", "");
        backgroundImageNo = prefs.getInt("BACKGROUNG_IMAGE_NO", 1);
        highlightTheme(themeNo);


        // Each row saves its own fixed number from 1 to 5 and closes the screen; the highlight is
        // not updated, because the activity ends.
        themeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme(1);

            }
        });
        themeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme(2);

            }
        });
        themeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme(3);


            }
        });
        themeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme(4);
            }
        });
        themeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheme(5);

            }
        });
    }

    /**
     * A new Facebook interstitial is requested every time the screen comes to the foreground,
     * including the first start right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFacebookInterstitial();
    }
}
