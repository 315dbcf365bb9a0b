/*
 * Home screen that switches the incoming and outgoing call services on and off and hosts ads.
 * onCreate loads an AdMob interstitial and a native ad, sets up the image loader and fonts, then
 * reads two boolean flags through PreferenceHelper and mirrors them into two checkboxes. Each
 * checkbox and its surrounding row toggle the stored flag, reading it fresh from storage each
 * time, so the stored value rather than the widget state decides the result. A third row opens
 * MainActivity1 and shows the interstitial if one is ready. A Facebook interstitial is requested
 * on every onResume.
 */
package ralrovex.autoearcallpickup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class Homepage extends Activity {
    RelativeLayout activateLayout1, activateLayout2;
    DisplayImageOptions imageOptions;
    RippleView moreButton;
    TextView titleText, textView1, textView2, textView3;
    RelativeLayout activateLayout3;
    /**
     * Last flag values read from storage; each click handler re-reads the flag before toggling, so
     * these cached values never drive a toggle on their own.
     */
    private boolean incomingServiceOn;
    private boolean outgoingServiceOn;
    /**
     * Process-wide Universal Image Loader singleton; it must be initialized before it displays
     * anything, which onCreate does.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    CheckBox incomingServiceCheck, outgoingServiceCheck;



    /**
     * Builds one AdLoader that accepts either an app-install or a content native ad for the unit
     * id in resources. Whichever arrives is inflated from its own layout and filled. It is then
     * swapped into fl_adplaceholder after removeAllViews, so only one ad is shown at a time.
     * Failures only reach the superclass handler, leaving the placeholder as it was.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.Ad_mob_native_advance));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            }
        });
        // Builder-default video options, passed through the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);


            }


        }).build();
        // A single request; nothing here retries after a failure or refreshes later.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view and fills the headline, body, call to action and
     * icon. It picks video or image for the media area, and shows price, store and rating only
     * when the ad supplies them.
     */
    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        VideoController video = ad.getVideoController();


        video.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });


        // Registering the asset views tells the SDK which child carries which asset; the getters
        // below return exactly these views, so the casts depend on the widget types in the
        // ad_app_install layout.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // show the video when the ad has one, otherwise its first image
        if (video.hasVideoContent()) {

            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {

            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);


            // An empty image list leaves the image view as inflated, as for content ads.
            List<NativeAd.Image> images = ad.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // A missing price, store or rating uses INVISIBLE rather than GONE, so the layout keeps
        // their space and does not shift between ads.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Binding comes after all asset views are set and filled, so the ad is attached to the
        // finished view.
        adView.setNativeAd(ad);
    }

    /**
     * Same pattern for content ads: register the views, fill the text, set the first image if the
     * list is non-empty, show the logo only when present, then bind.
     */
    private void populateContentAd(NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        List<NativeAd.Image> images = ad.getImages();
        // With no images, the image view keeps whatever the layout inflated, since nothing is
        // cleared.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    /**
     * Interstitial state: adMobInterstitial is null until onCreate assigns it, and
     * showAdMobInterstitial guards against that.
     */
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Creates a new Facebook interstitial and starts loading it, replacing the previous reference;
     * it is called on every resume, and its callbacks take no action.
     */
    private void loadFacebookInterstitial() {
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        fbInterstitialAd.loadAd();
    }
    /**
     * Creates the AdMob interstitial without loading it; closing a shown ad requests the next one
     * through loadAdMobAd, which reads the field, so the returned object must be stored there
     * first.
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial() {
        com.google.android.gms.ads.InterstitialAd adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        adMobAd.setAdListener(new AdListener() {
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
     * Throws NullPointerException if called before adMobInterstitial is assigned.
     */
    private void loadAdMobAd() {
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Shows only an ad that has finished loading; if none is ready, the call does nothing.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null) {
            if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            }
        }
    }

    /**
     * Default back handling only; no interstitial is shown when leaving this screen.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_activity);
        // The assignment must come before loadAdMobAd, which dereferences the field.
        adMobInterstitial = createAdMobInterstitial();
        loadAdMobAd();
        loadNativeAds();
        // Initializes the shared image loader with default settings. The display options below use
        // the same loading drawable while loading, for empty URIs and on failure. They cache in
        // memory and on disk, honour EXIF orientation, and decode as RGB_565, which takes 2 bytes
        // per pixel instead of 4.
        imageLoader.init(ImageLoaderConfiguration.createDefault(Homepage.this));
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading).
                        showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        activateLayout1 = (RelativeLayout) findViewById(R.id.activate_rel);

        activateLayout2 = (RelativeLayout) findViewById(R.id.activate_rel2);
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        moreButton = (RippleView) findViewById(R.id.more);
        titleText = (TextView) findViewById(R.id.title_txt);
        incomingServiceCheck = (CheckBox) findViewById(R.id.incomingservice_unlock1);
        // Both boxes start unchecked and are set from the stored flags further down.
        incomingServiceCheck.setChecked(false);
        outgoingServiceCheck = (CheckBox) findViewById(R.id.outgoingservice_unlock1);
        outgoingServiceCheck.setChecked(false);
        // The font is loaded from the assets folder by its exact file name.
        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "BELLOTA-REGULAR.OTF");
        textView1.setTypeface(myTypeface);
        textView2.setTypeface(myTypeface);
        textView3.setTypeface(myTypeface);
        titleText.setTypeface(myTypeface);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });
        moreButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

            }
        });




        activateLayout3 = (RelativeLayout) findViewById(R.id.activate_rel3);
        // "ON" holds the incoming call service state, "buliyan" the outgoing one
        outgoingServiceOn = PreferenceHelper.isEnabled("buliyan", Homepage.this);
        incomingServiceOn = PreferenceHelper.isEnabled("ON", Homepage.this);
        // Mirrors each stored flag into its checkbox.
        if (incomingServiceOn) {
            incomingServiceCheck.setChecked(true);
        } else {
            incomingServiceCheck.setChecked(false);
        }
        if (outgoingServiceOn) {
            outgoingServiceCheck.setChecked(true);
        } else {
            outgoingServiceCheck.setChecked(false);
        }


        // A CheckBox toggles itself on click before this listener runs; setChecked then overwrites
        // that with the inverse of the stored flag, so box and storage end up equal. For example,
        // with the flag stored as true, a tap flips the box to false, the handler reads true, sets
        // the box to false and stores false.
        incomingServiceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomingServiceOn = PreferenceHelper.isEnabled("ON", Homepage.this);


                if (incomingServiceOn) {

                    incomingServiceCheck.setChecked(false);
                    PreferenceHelper.setEnabled("ON", false, Homepage.this);


                } else {

                    incomingServiceCheck.setChecked(true);
                    PreferenceHelper.setEnabled("ON", true, Homepage.this);

                }


            }
        });
        // Tapping the row runs the same toggle as the checkbox, but here the box has not toggled
        // itself, so setChecked is the only change to it.
        activateLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incomingServiceOn = PreferenceHelper.isEnabled("ON", Homepage.this);


                if (incomingServiceOn) {

                    incomingServiceCheck.setChecked(false);
                    PreferenceHelper.setEnabled("ON", false, Homepage.this);


                } else {

                    incomingServiceCheck.setChecked(true);
                    PreferenceHelper.setEnabled("ON", true, Homepage.this);

                }


            }
        });

        // Outgoing counterpart of the incoming toggle, keyed on buliyan; the checkbox's own toggle
        // is again overwritten by the inverse of the stored value.
        outgoingServiceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outgoingServiceOn = PreferenceHelper.isEnabled("buliyan", Homepage.this);


                if (outgoingServiceOn) {

                    outgoingServiceCheck.setChecked(false);
                    PreferenceHelper.setEnabled("buliyan", false, Homepage.this);


                } else {

                    outgoingServiceCheck.setChecked(true);
                    PreferenceHelper.setEnabled("buliyan", true, Homepage.this);

                }


            }
        });
        // Row toggle for the outgoing flag, behaving like the outgoing checkbox.
        activateLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outgoingServiceOn = PreferenceHelper.isEnabled("buliyan", Homepage.this);


                if (outgoingServiceOn) {

                    outgoingServiceCheck.setChecked(false);
                    PreferenceHelper.setEnabled("buliyan", false, Homepage.this);


                } else {

                    outgoingServiceCheck.setChecked(true);
                    PreferenceHelper.setEnabled("buliyan", true, Homepage.this);

                }


            }
        });

        // Starts MainActivity1, then shows the interstitial if one is ready; when none is loaded,
        // navigation still happens without an ad.
        activateLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Homepage.this, MainActivity1.class);
                startActivity(i);
                showAdMobInterstitial();
            }
        });





    }

    /**
     * A new Facebook interstitial is requested each time this screen returns to the foreground,
     * including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFacebookInterstitial();
    }
}
