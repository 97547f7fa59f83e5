/*
 * Shows a bundled HTML page in a WebView and places banner, interstitial and rewarded video ads
 * around it. On launch, a notification URL in the intent is handed to the browser or to WebPage
 * and the activity finishes; otherwise the WebView is set up, CheckAds runs, and a GCM token is
 * requested if none is stored yet. CheckAds.onPostExecute sets four ad flags, and every later ad
 * decision reads them: banners load at once, interstitials load when index.html starts, and video
 * loads when birds.html starts. Custom ads are fetched on worker threads and fall back to AdMob
 * ads, with view work posted through runOnUiThread. Preference keys can force ads regardless of
 * the flags.
 */
package app.melsaria.innateapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.LinkedHashMap;

/**
 * Implements View.OnClickListener for the header icons and RewardedVideoAdListener, so the
 * rewarded video callbacks further down are delivered to this activity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener,RewardedVideoAdListener {

    /**
     * Name of the private SharedPreferences file read in onCreate and loadVideoAds; it holds the
     * GCM received flag and the preference keys that force ads.
     */
    protected static final String PREFRENCE_FILE_NAME = "Preferences";

    // Flag tags for Push Notifications
    protected static final String NOTIFICATION_CLICK_URL_TAG = "action_value";
    protected static final String NOTIFICATION_TITLE_TAG = "title";
    protected static final String NOTIFICATION_DESCRIPTION_TAG = "description";
    /**
     * Intent extra keys: onCreate reads the click URL, the web-page flag and the title, and
     * handleNotificationAction writes the URL and the title into the WebPage intent.
     */
    protected static final String NOTIFICATION_CLICK_URL_BUNDLE_TAG = "NotificationClickURL";
    protected static final String NOTIFICATION_IS_WEB_PAGE_BUNDLE_TAG = "NotificationIsWebPage";
    protected static final String WEB_PAGE_BUNDLE_TAG = "Webpage";
    protected static final String WEB_PAGE_SCREEN_TITLE_TAG = "ScreenTitle";

    /**
     * Preference keys and request parameter names for GCM registration; onCreate reads the
     * received flag to decide whether to ask Utilities for a token again.
     */
    protected static final String SN_IS_GCM_REG_ID_RECEIVED = "IsGcmRegIDReceived";
    protected static final String SN_IS_GCM_REG_ID_SENT_TO_SERVER = "IsGcmRegIDSentToServer";
    protected static final String SN_GCM_REG_ID = "GcmRegID";
    protected static final String GCM_REG_ID_PARAMETER = "regId";
    protected static final String DEVICE_ID_PARAMETER = "devid";
    protected static final String GCM_EMAIL_PARAMETER = "email";
    protected static final String PACKAGE_PARAMETER = "appid";
    protected static final String NAME_PARAMETER = "name";
    protected static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    protected static final String GCM_REG_API = "https://www.appmaker.example/pushnotificationapi/registerappuser.php";

    private final String TAG = "MainActivity";
    private final boolean IS_DEBUGGING_ENABLE = false;
    /**
     * Static reference set in onCreate; worker threads pass it to Utilities.getUniqueDeviceID, and
     * it always points at the most recently created instance.
     */
    static MainActivity mainActivity;
    private final String CUSTOM_BANNER_AD_LINK = "https://www.promohost.example/showmobileads.php?d=1";
    private final String CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK = "https://www.promohost.example/showmobileads.php?d=2";
    private final String CUSTOM_INTERSTITIAL_TABLET_AD_LINK = "https://www.promohost.example/showmobileads.php?d=3";
    private final String CHECK_FOR_ADS_URL = "https://www.promohost.example/checkforads.php";
    /**
     * One of these is appended to every custom ad URL, chosen by isLandscapeMode when the URL is
     * built.
     */
    private final String LANDSCAPE_PARAMETER_AND_VALUE = "o=L";
    private final String PORTRAIT_PARAMETER_AND_VALUE = "o=P";
    /**
     * Threshold for the sum of screen height and width in pixels, used by isTablet; a 480x800
     * screen sums to 1280 and counts as a smartphone, while 800x1280 sums to 2080 and counts as a
     * tablet.
     */
    private final int TABLET_RESOLUTION = 1792;
    protected static final int LOLLIPOP_API_LEVEL = 21;
    /**
     * Ad type codes returned by Utilities.getAdsType and compared in CheckAds.onPostExecute;
     * NO_ADS is also compared with CustomAdInfo.getAdType() to decide whether a custom ad arrived.
     */
    public static final int INNATE_APPS = 1;
    public static final int GOOGLE_ADS = 2;
    public static final int NO_ADS = 0;
    /**
     * These flags are only set in CheckAds.onPostExecute and are all false until it finishes. The
     * interstitial and video flags are also cleared after an ad is shown, so later loads then
     * depend on the preference overrides.
     */
    private boolean isInnateAdsEnabled;
    private boolean isGoogleAdsEnabled;
    private boolean isInterstitialAdEnabled;
    private boolean isVideoAdEnabled;

    LinearLayout mainView;
    TextView refresh;
    TextView back;
    TextView forward;
    TextView appTitle;
    ImageView shareIcon;
    ImageView infoIcon;
    WebView webView;
    SharedPreferences sharedPreferences;
    LinearLayout customAdLayout;
    AdView adView;
    /**
     * Filled on a worker thread in showCustomBannerAd and read on the UI thread by the Runnable
     * that the same call posts.
     */
    byte[] adImageBytes;

    // Interstitial Google Ad
    private final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String GOOGLE_APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Replaced by a new instance on every qualifying call to loadGoogleInterstitialAds; its
     * listener shows the ad as soon as it loads.
     */
    private InterstitialAd interstitial;

    // Video Ad variables
    private final String VIDEO_AD_UNIT_ID = "YOUR_VIDEO_AD_UNIT_ID";
    private RewardedVideoAd mRewardedVideoAd;

    // Used to show google ads after some time
    Handler interstitialHandler = new Handler();
    /**
     * 10 × 60000 = 600000 ms between interstitial reload attempts.
     */
    private final int INTERSTITIAL_AD_RELOAD_TIME = 10 * 60000; // 10 minutes in milliseconds

    // To remove the banner based on time limit
    private Runnable bannerRunnable = new Runnable() {
        // Posted by showCustomBannerAd once a custom banner's time limit runs out;
        // loadGoogleBannerAds then hides the custom layout, and it shows the AdView only if Google
        // ads or IS_ADS_ENABLED allow it.
        public void run() {
            loadGoogleBannerAds();
        }
    };

    // Reloads the interstitial ad periodically
    private Runnable interstitialRunnable = new Runnable() {
        // Each run posts itself again, so once it is started it fires every ten minutes until
        // onDestroy removes it from interstitialHandler.
        public void run() {
            loadGoogleInterstitialAds();
            interstitialHandler.postDelayed(this, INTERSTITIAL_AD_RELOAD_TIME);
        }
    };

    // Used to delete interstitial ad from storage
    protected static final String INTERSTIAL_AD_IMAGE = "InterstitialAd.png";
    /**
     * Parameter names for the reward report sent from onRewarded to REPORT_VIDEO_API.
     */
    protected static final String AD_ID_PARAMETER = "adId";
    protected static final String AD_TYPE_PARAMETER = "adType";
    protected static final String AD_REWARD_PARAMETER = "adRewardPoints";
    protected static final String SUCCESS = "Success";
    protected static final String REPORT_VIDEO_API = "https://www.appmaker.example/adcompleted.php";

    // Google ad
    protected static final String IS_SHOW_INTERSTITIAL_NOW = "isShowIntersNow";
    protected static final String IS_SHOW_VIDEO_NOW = "isShowVideoNow";
    protected static final String IS_ADS_ENABLED = "isAdsEnabled";

    @SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in setup is only logged, so the activity stays with whatever was already
        // initialized.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            mainActivity = this;

            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, GOOGLE_APP_ID);

            // Becomes false when a notification URL is handled; the activity has then already
            // called finish() and the widgets are never looked up.
            boolean isShowDefaultScreen = true;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String notificationClickURL = extras.getString(NOTIFICATION_CLICK_URL_BUNDLE_TAG);
                boolean isWebPage = extras.getBoolean(NOTIFICATION_IS_WEB_PAGE_BUNDLE_TAG, false);
                String screenTitle = extras.getString(WEB_PAGE_SCREEN_TITLE_TAG, "");

                // A null or empty URL falls through to the normal screen, so a plain launch with
                // unrelated extras behaves like a normal start.
                if (!TextUtils.isEmpty(notificationClickURL)) {
                    handleNotificationAction(notificationClickURL, isWebPage, screenTitle);
                    isShowDefaultScreen = false;
                }
            }

            // Get Shared Preference to get application default settings and user selected settings
            sharedPreferences = getSharedPreferences(PREFRENCE_FILE_NAME, MODE_PRIVATE);

            // sharedPreferences is loaded before this branch so it is set on both paths; the
            // widget fields stay null when the branch is skipped, which is why onClick and
            // onDestroy check webView for null.
            if (isShowDefaultScreen) {
                // Widgets
                mainView = findViewById(R.id.mainView);
                adView = findViewById(R.id.adView);
                customAdLayout = findViewById(R.id.customAdLayout);
                shareIcon = findViewById(R.id.shareIcon);
                infoIcon = findViewById(R.id.infoIcon);
                webView = findViewById(R.id.webView);
                appTitle = findViewById(R.id.appTitle);

                shareIcon.setOnClickListener(this);
                infoIcon.setOnClickListener(this);
                appTitle.setOnClickListener(this);

                WebSettings settings = webView.getSettings();

                // JavaScript is needed for the bundled asset pages loaded into this WebView.
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);// Showing Zoom controls

                // If the build version is Jelly Bean MR1 (17) or greater, allow the auto play
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                // Ad loading is driven by page starts: the URL's last path segment decides which
                // kind of ad to try.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.e(TAG, "URL: "+url);

                        // Starting index.html tries an interstitial, the custom one in INNATE_APPS
                        // mode and otherwise the Google one; each of those paths checks its own
                        // flags again before loading.
                        if(url.endsWith("index.html")) {
                            if(isInnateAdsEnabled)
                                startInterstitialAdLoadingProcess();
                            else if(isGoogleAdsEnabled)
                                loadGoogleInterstitialAds();
                        }
                        else if(url.endsWith("birds.html") && isGoogleAdsEnabled) {
                            // Video is only tried in Google mode, and loadVideoAds additionally
                            // needs isVideoAdEnabled or IS_SHOW_VIDEO_NOW.
                            loadVideoAds();
                        }
                    }
                });

                // This page starts loading before CheckAds is started, so on this first start of
                // index.html the ad flags can still be false and only the preference overrides can
                // bring up an interstitial.
                webView.loadUrl("file:///android_asset/index.html");

                /**
                 * Checks for Ads on URL.
                 **/
                new CheckAds().execute();

                // Request the GCM token until one has been received
                if (!sharedPreferences.getBoolean(SN_IS_GCM_REG_ID_RECEIVED, false))
                    Utilities.getGCMRegistrationToken("", MainActivity.this);
            }
        } catch (Exception exception) {
            Log.e(TAG, "onCreate(): " + exception.toString());
        }
    }

    /**
     * Loads all Ads.
     */
    public void loadAds() {
        // Load AdMob ads
        loadGoogleBannerAds();
        // Each loader checks its own flags and preferences, so calling this while every flag is
        // false loads nothing unless a preference forces it.
        loadGoogleInterstitialAds();
        loadVideoAds();
    }

    /**
     * Handles notification action on click.
     *
     * @param notificationClickAction Notification click action
     */
    private void handleNotificationAction(String notificationClickAction, boolean isWebPage, String screenTitle) {
        try {
            // A plain URL goes to the external browser; a web-page URL opens WebPage with the URL
            // and screen title as extras.
            if(!isWebPage)
                Utilities.openURLInBrowser(notificationClickAction, MainActivity.this);
            else {
                Intent webPageIntent = new Intent(MainActivity.this, WebPage.class);
                webPageIntent.putExtra(WEB_PAGE_BUNDLE_TAG, notificationClickAction);
                webPageIntent.putExtra(WEB_PAGE_SCREEN_TITLE_TAG, screenTitle);
                startActivity(webPageIntent);
            }

            // Both branches finish this activity, so a notification launch never shows the main
            // screen; if an exception is thrown first, finish() is skipped and the activity stays
            // open.
            finish();

        } catch (Exception exception) {
            Log.e(TAG, "handleNotificationAction(): " + exception.toString());
        }
    }

    /**
     * Shows information pop-up in the html screen.
     */
    private void showInformationPopup() {
        startActivity(new Intent(MainActivity.this, InformationPopup.class));
    }

    /**
     * Shares the application on other apps.
     */
    private void share() {
        // The share text is the app name followed by a fixed link; the subject holds the app name
        // alone.
        String shareContent = getText(R.string.app_name).toString() + ".  http://www.appmaker.example/MelsaRiaAll-In-One.php";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT,shareContent);
        // A chooser is used so the user picks the target app, titled with the share_title string.
        startActivity(Intent.createChooser(sendIntent, getText(R.string.share_title).toString()));
    }

    /**
     * Starts the Ad loading process.
     */
    private void startBannerAdLoadingProcess() {
        try {
            // This is called only from CheckAds for INNATE_APPS, so the custom branch is the one
            // taken there.
            if (isInnateAdsEnabled) {
                // Creates thread for loading the ad
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Built and fetched on a worker thread; the URL carries the device id
                            // and package name, plus the orientation value added just below.
                            String customBannerAdURL = CUSTOM_BANNER_AD_LINK+"&devid="+Utilities.getUniqueDeviceID(mainActivity)+"&appid="+getPackageName();

                            // Checks phone orientation and set the link accordingly
                            if (isLandscapeMode())
                                customBannerAdURL += "&" + LANDSCAPE_PARAMETER_AND_VALUE;
                            else
                                customBannerAdURL += "&" + PORTRAIT_PARAMETER_AND_VALUE;

                            Log.e(TAG, "Banner ad URL: " + customBannerAdURL);

                            CustomAdInfo customAdInfo = Utilities.getCustomAd(customBannerAdURL, MainActivity.this);

                            boolean isDefaultAD = true;

                            // Checks that an ad was received and its type is not "no ads"
                            if (customAdInfo != null && customAdInfo.getAdType() != NO_ADS) {
                                isDefaultAD = false;
                                showCustomBannerAd(customAdInfo);
                            }

                            if(isDefaultAD)
                                loadGoogleBannerAds(); // Loads google ad as a backup ad
                        } catch (Exception exception) {
                            Log.e(TAG, "startBannerAdLoadingProcess() Thread: " + exception.getMessage());
                        }
                    }
                }).start();

            } else if (isGoogleAdsEnabled) {
                // Calling Google banner ads
                loadGoogleBannerAds();
            } else {
                // With neither ad source enabled, both banner areas are hidden.
                if(adView != null)
                    adView.setVisibility(View.GONE);

                if(customAdLayout != null)
                    customAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            Log.e(TAG, "startBannerAdLoadingProcess(): " + exception.getMessage());
        }
    }

    /**
     * Returns true if landscape mode else false for portrait mode.
     *
     * @return true if landscape mode else false
     */
    private boolean isLandscapeMode() {
        boolean isLanscape = false;
        try {
            // The configuration's orientation is the screen's own, whatever the display's natural
            // orientation; any failure defaults to portrait.
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                isLanscape = true;

        } catch (Exception exception) {
            Log.e(TAG, "getScreenOrientation(): " + exception.toString());
        }

        return isLanscape;
    }

    /**
     * Shows the custom banner ad.
     */
    private void showCustomBannerAd(final CustomAdInfo customAdInfo) {
        try {
            // Gets the byte array of image file
            adImageBytes = Utilities.getBitmapAdBytesArray(customAdInfo.getAdImageURL());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e(TAG, "Loding custom banner ads");

                        // A URL ending in .jpg is decoded as a still bitmap; any other ending is
                        // handed to GifDecoderView as animated image bytes.
                        if(customAdInfo.getAdImageURL().endsWith(".jpg")) {
                            ImageView img = new ImageView(MainActivity.this);

                            // Load the image
                            img.setImageBitmap(BitmapFactory.decodeByteArray(adImageBytes, 0, adImageBytes.length));
                            img.setScaleType(ImageView.ScaleType.FIT_XY);

                            // Add image view to custom ad layout
                            customAdLayout.addView(img);
                            customAdLayout.setVisibility(View.VISIBLE);

                            // Attaching url to image view
                            img.setTag(customAdInfo.getAdClickURL());
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utilities.openURLInBrowser(v.getTag().toString(), MainActivity.this);
                                }
                            });
                        } else {
                            GifDecoderView gifDecoderView = new GifDecoderView(MainActivity.this);

                            gifDecoderView.setBytes(adImageBytes);

                            gifDecoderView.startAnimation();
                            gifDecoderView.setAdjustViewBounds(true);
                            customAdLayout.addView(gifDecoderView);
                            customAdLayout.setVisibility(View.VISIBLE);

                            // Attaching url to image view
                            gifDecoderView.setTag(customAdInfo.getAdClickURL());

                            gifDecoderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utilities.openURLInBrowser(v.getTag().toString(), MainActivity.this);
                                }
                            });
                        }

                        // The AdView is hidden so only the custom banner shows while it is up.
                        if(adView != null)
                            adView.setVisibility(View.GONE);

                        // The limit is in seconds and is multiplied to milliseconds, so 30 becomes
                        // 30000 ms; bannerRunnable then swaps the banner through
                        // loadGoogleBannerAds. It is posted to the main thread through
                        // interstitialHandler, from which onDestroy removes it.
                        interstitialHandler.postDelayed(bannerRunnable, customAdInfo.getBannerAdShowTimeLimit() * 1000);
                    } catch (Exception exception) {
                        Log.e(TAG, "showCustomBannerAd(): " + exception.toString(), exception);
                    }
                }
            });
        } catch (Exception exception) {
            Log.e(TAG, "showCustomBannerAd(): " + exception.getMessage());
        }
    }

    /**
     * Loads AdMob ads.
     */
    private void loadGoogleBannerAds() {
        try {
            // IS_ADS_ENABLED forces Google banners even when CheckAds chose custom ads or none.
            boolean isShowAdsAlways = sharedPreferences.getBoolean(IS_ADS_ENABLED, false);
            if (isGoogleAdsEnabled || isShowAdsAlways) {
                // Posted to the UI thread because this method is also called from the worker
                // thread in startBannerAdLoadingProcess and from bannerRunnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdRequest.Builder builder = new AdRequest.Builder();

                        // Each request is tagged for child-directed treatment, as are the
                        // interstitial and video requests below.
                        builder.tagForChildDirectedTreatment(true);

                        AdRequest adRequest = builder.build();

                        adView.loadAd(adRequest);
                        adView.setVisibility(View.VISIBLE);

                        if(customAdLayout != null)
                            customAdLayout.setVisibility(View.GONE);
                    }
                });

            } else {
                // With banners disabled only the custom layout is hidden; the AdView's visibility
                // is left unchanged.
                if(customAdLayout != null)
                    customAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            Log.e(TAG, "loadGoogleBannerAds(): " + exception.toString());
        }
    }

    /**
     * Loads google large interstitial ad.
     */
    private void loadGoogleInterstitialAds() {
        try {
            boolean isShowAdsAlways = sharedPreferences.getBoolean(IS_ADS_ENABLED, false);
            boolean isShowInterstitialNow = sharedPreferences.getBoolean(IS_SHOW_INTERSTITIAL_NOW, false);

            // In Google mode this is true the first time after CheckAds; once an interstitial has
            // shown and cleared isInterstitialAdEnabled, later calls, including those from
            // interstitialRunnable, load only when one of the two preferences is true.
            if ((isGoogleAdsEnabled && isInterstitialAdEnabled) || isShowAdsAlways || isShowInterstitialNow) {
                Log.e(TAG, "Going to load Google Intersitial");

                // A fresh InterstitialAd is created for each load and replaces any previous one.
                interstitial = new InterstitialAd(MainActivity.this);
                interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

                AdRequest.Builder builder = new AdRequest.Builder();

                builder.tagForChildDirectedTreatment(true);

                AdRequest adRequest = builder.build();

                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The ad is shown as soon as it loads rather than being held for a later
                        // moment.
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                            // Clearing the flag stops further index.html starts from loading
                            // another one; the reload is then left to interstitialRunnable,
                            // scheduled just below.
                            isInterstitialAdEnabled = false;

                            // Call loadGoogleInterstitialAds() after fixed time limit; a pending
                            // run is replaced, so only one reload stays scheduled
                            interstitialHandler.removeCallbacks(interstitialRunnable);
                            interstitialHandler.postDelayed(interstitialRunnable, INTERSTITIAL_AD_RELOAD_TIME);
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // A failed load is only logged; nothing retries until the next page start
                        // or scheduled run.
                        Log.d(TAG, "errorCode: "+errorCode);
                    }
                });
            }
        } catch (Exception exception) {
            Log.e(TAG, "loadGoogleInterstitialAds(): " + exception.toString());
        }
    }

    /**
     * Starts the interstitial ad loading process.
     */
    private void startInterstitialAdLoadingProcess() {
        try {
            // In INNATE_APPS mode this is true from CheckAds until the first custom interstitial
            // is launched.
            if (isInterstitialAdEnabled) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Log.e(TAG, "Going to load Interstitial Intersitial");
                            // The tablet or smartphone link is picked by isTablet, then the device
                            // id, package name and orientation are appended in the same way as for
                            // banners.
                            String customInterstitialAdURL;

                            // Checks the device type (tablet or smartphone)
                            if (isTablet())
                                customInterstitialAdURL = CUSTOM_INTERSTITIAL_TABLET_AD_LINK+"&devid="+Utilities.getUniqueDeviceID(mainActivity)+"&appid="+getPackageName();
                            else
                                customInterstitialAdURL = CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK+"&devid="+Utilities.getUniqueDeviceID(mainActivity)+"&appid="+getPackageName();

                            // Checks phone orientation and set the link accordingly
                            if (isLandscapeMode())
                                customInterstitialAdURL += "&" + LANDSCAPE_PARAMETER_AND_VALUE;
                            else
                                customInterstitialAdURL += "&" + PORTRAIT_PARAMETER_AND_VALUE;

                            Log.e(TAG, "Interstitial ad URL: " + customInterstitialAdURL);

                            // Returns null or an ad of type NO_ADS when no custom interstitial is
                            // available; both cases take the Google fallback below.
                            final CustomAdInfo customAdInfo = Utilities.getCustomAd(customInterstitialAdURL, MainActivity.this);

                            boolean isDefaultAD = true;

                            // Checks that an ad was received and its type is not "no ads"
                            if (customAdInfo != null && customAdInfo.getAdType() != NO_ADS) {
                                isDefaultAD = false;

                                // A second worker thread saves the ad image under
                                // INTERSTIAL_AD_IMAGE, the file that onDestroy deletes, before
                                // anything is shown.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final boolean isInterstitialAdImageSaved = Utilities.saveInterstitialAdImage(customAdInfo.getAdImageURL(), INTERSTIAL_AD_IMAGE, MainActivity.this);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Only a saved image launches
                                                        // CustomInterstitialAdScreen, with the click URL in
                                                        // the "Ad_Click_URL" extra; a failed save falls back
                                                        // to a Google interstitial.
                                                        if(isInterstitialAdImageSaved) {
                                                            Intent intent = new Intent(MainActivity.this, CustomInterstitialAdScreen.class);
                                                            intent.putExtra("Ad_Click_URL", customAdInfo.getAdClickURL());

                                                            // Launch custom interstitial ad
                                                            startActivity(intent);
                                                            // Clearing the flag makes later index.html starts
                                                            // skip the custom path; the ten-minute runnable then
                                                            // goes through loadGoogleInterstitialAds, not this
                                                            // method.
                                                            isInterstitialAdEnabled = false;

                                                            // Schedule the next interstitial ad after the reload time
                                                            interstitialHandler.postDelayed(interstitialRunnable, INTERSTITIAL_AD_RELOAD_TIME);
                                                        } else
                                                            loadGoogleInterstitialAds(); // Loads google ad as a backup ad
                                                    } catch (Exception exception) {
                                                        Log.e(TAG, "startInterstitialAdLoadingProcess() runOnUiThread: " + exception.toString());
                                                    }
                                                }
                                            });
                                        } catch (Exception exception) {
                                            Log.e(TAG, "startInterstitialAdLoadingProcess(): " + exception.toString());
                                        }
                                    }
                                }).start();
                            }

                            // The fallback runs on the UI thread because it creates and shows an
                            // InterstitialAd; in INNATE_APPS mode it loads only when a preference
                            // forces interstitials.
                            if(isDefaultAD) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            loadGoogleInterstitialAds(); // Loads google ad as a backup ad
                                        } catch (Exception exception) {
                                            Log.e(TAG, "startInterstitialAdLoadingProcess() runOnUiThread: " + exception.toString());
                                        }
                                    }
                                });
                            }
                        } catch (Exception exception) {
                            Log.e(TAG, "startInterstitialAdLoadingProcess(): " + exception.toString());
                        }
                    }
                }).start();
            }
        } catch (Exception exception) {
            Log.e(TAG, "startInterstitialAdLoadingProcess(): " + exception.toString());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // appTitle has no case of its own and only gets the page reload below.
            switch (view.getId()) {
                case R.id.shareIcon:
                    share();
                    break;
                case R.id.infoIcon:
                    showInformationPopup();
                    break;
                default:
                    break;
            }

            // After every click the page is blanked and index.html loaded again, which starts
            // index.html anew and re-enters the interstitial check in onPageStarted.
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.loadUrl("file:///android_asset/index.html");
            }
        } catch (Exception exception) {
            Log.e(TAG, "onClick(): " + exception.toString());
        }
    }

    /**
     * Checks the device type. Return true if tablet else false
     *
     * @return  true if device is tablet
     */
    private boolean isTablet() {

        // Returns false when reading the metrics fails, so the smartphone link is used.
        boolean isTablet = false;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Finding the sum of both screen resolution
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            // Example: a 600x1024 screen sums to 1624, below 1792, so it is treated as a
            // smartphone.
            if ((screenHeight + screenWidth) >= TABLET_RESOLUTION)
                isTablet = true;
        } catch (Exception exception) {
            Log.e(TAG, "isTablet(): " + exception.toString());
        }

        return isTablet;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onDestroy() {
        try {
            // Cleanup deletes the saved interstitial image, blanks the WebView, removes
            // interstitialRunnable and bannerRunnable, so the handler no longer loads ads for a
            // destroyed activity, and releases the rewarded video ad that holds it as listener.
            super.onDestroy();

            // Deleting saved ad
            deleteFile(INTERSTIAL_AD_IMAGE); // Deleting saved interstitial ad from the storage

            if (webView != null)
                webView.loadUrl("about:blank");

            // Stops the interstitial handler
            interstitialHandler.removeCallbacks(interstitialRunnable);
            interstitialHandler.removeCallbacks(bannerRunnable);

            if (mRewardedVideoAd != null)
                mRewardedVideoAd.destroy(this);

        } catch (Exception exception) {
            Log.e(TAG, "onDestroy(): " + exception.toString());
        }
    }

    /**
     * Converts dp to pixels.
     *
     * @param dp
     * @return  return pixel
     */
    public int convertToPx(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5, plus
        // 0.5 gives 5.0, so 5 px.
        return(int)((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Loads the Google rewarded video ad.
     */
    private void loadVideoAds() {
        try {
            // The preferences are fetched again here rather than relying on the field set in
            // onCreate.
            sharedPreferences = getSharedPreferences(PREFRENCE_FILE_NAME, MODE_PRIVATE);
            boolean isShowVideoNow = sharedPreferences.getBoolean(IS_SHOW_VIDEO_NOW, false);

            // IS_SHOW_VIDEO_NOW forces a load even when CheckAds did not enable video.
            if (isShowVideoNow || isVideoAdEnabled) {
                Log.e(TAG, "Going to load Google Video ad");

                // Use an activity context to get the rewarded video instance.
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                // This activity is the listener, so the onRewarded* callbacks below receive this
                // ad's events.
                mRewardedVideoAd.setRewardedVideoAdListener(this);

                AdRequest adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true)
                        .build();

                mRewardedVideoAd.loadAd(VIDEO_AD_UNIT_ID, adRequest);
            }
        } catch (Exception exception) {
            Log.e(TAG, "loadVideoAds(): " + exception.toString());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The video is shown as soon as it loads; clearing isVideoAdEnabled stops later birds.html
        // starts from loading another unless the preference forces it.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            isVideoAdEnabled = false;
        }

        try {
            // The force flag is reset after every load, whether or not the ad was shown, and
            // commit() writes it synchronously.
            SharedPreferences.Editor editor = sharedPreferences.edit(); //editor to get control in your sharedPreferences
            editor.putBoolean(IS_SHOW_VIDEO_NOW, false);
            editor.commit();
        } catch (Exception exception) {
            Log.e(TAG, "onRewardedVideoAdLoaded(): " + exception.toString());
        }
    }

    @Override
    public void onRewardedVideoAdOpened() { }

    @Override
    public void onRewardedVideoStarted() { }

    @Override
    public void onRewardedVideoAdClosed() { }

    @Override
    public void onRewarded(final RewardItem rewardItem) {
        // The reward is reported from a worker thread so the request stays off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps the parameters in insertion order: device id, ad unit id,
                // reward type, then reward amount as a string.
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put(DEVICE_ID_PARAMETER, Utilities.getUniqueDeviceID(mainActivity));
                params.put(AD_ID_PARAMETER, VIDEO_AD_UNIT_ID);
                params.put(AD_TYPE_PARAMETER, rewardItem.getType());
                params.put(AD_REWARD_PARAMETER, rewardItem.getAmount()+"");
                Utilities.sendHttpsPOSTRequest(REPORT_VIDEO_API, params);
            }
        }).start();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() { }

    /**
     * A failed video load is ignored; another attempt happens only on a later birds.html start
     * that passes the checks in loadVideoAds.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) { }

    @Override
    public void onRewardedVideoCompleted() { }

    /**
     * This class checks the ads URL for custom ads, else Google ads are used.
     */
    class CheckAds extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // Defaults to GOOGLE_ADS, so any exception leaves the app in Google mode.
            int adType = GOOGLE_ADS;
            try {
                // Holds the request URL with the device id and package name appended;
                // Utilities.getAdsType receives it and returns one of the three ad type codes.
                String checkForAdsURL = CHECK_FOR_ADS_URL+"?devid="+Utilities.getUniqueDeviceID(mainActivity)+"&appid="+getPackageName();
                Log.e(TAG, "Ad request response: "+checkForAdsURL);

                adType = Utilities.getAdsType(checkForAdsURL, MainActivity.this);
                Log.e(TAG, "Ad request response: "+adType);
            } catch (Exception exception) {
                Log.e(TAG, "doInBackground(): " + exception.toString());
            }

            return adType;
        }

        @Override
        protected void onPostExecute(Integer adType) {
            // Runs on the UI thread after doInBackground; these assignments are the only place the
            // ad flags are turned on.
            if(adType == INNATE_APPS) {
                isInnateAdsEnabled = true;
                isGoogleAdsEnabled = false;
                isInterstitialAdEnabled = true;
                isVideoAdEnabled = false;

                // Custom banners start now; custom interstitials wait for the next start of
                // index.html.
                startBannerAdLoadingProcess();
            } else if(adType == GOOGLE_ADS) {
                isInnateAdsEnabled = false;
                isGoogleAdsEnabled = true;
                isInterstitialAdEnabled = true;
                // Google banners load at once, while interstitial and video wait for the
                // index.html and birds.html page starts.
                isVideoAdEnabled = true;

                // Calling Google banner ads
                loadGoogleBannerAds();
            } else {
                // Any other code turns every ad off and loads no banner, leaving both banner views
                // as the layout defines them.
                isInnateAdsEnabled = false;
                isGoogleAdsEnabled = false;
                isInterstitialAdEnabled = false;
                isVideoAdEnabled = false;
            }
        }
    }
}
