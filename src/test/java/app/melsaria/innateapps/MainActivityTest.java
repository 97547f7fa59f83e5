/*
 * Drives MainActivity under Robolectric through Host. Each test starts it with the ad server
 * answering an ads type (0 for no ads, 1 for custom ads, 2 for Google ads, going by the tests'
 * names), then plays page starts, clicks, main-looper time and preference flags against it. When
 * shown, the Google interstitial and rewarded video classes each open one AlertDialog with a fixed
 * message. So the count of shown dialogs and the latest dialog's message tell which ads appeared.
 * Started activities are read back as intents from the activity's shadow, and the custom banner is
 * read from customAdLayout's first child.
 */
package app.melsaria.innateapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

public class MainActivityTest extends Host {

    /**
     * These match the messages InterstitialAd.show and RewardedVideoAd.show put in their dialogs,
     * so comparing with lastDialog tells the two ads apart.
     */
    static final String INTERSTITIAL = "Google interstitial ad";
    static final String VIDEO = "Google rewarded video ad";

    /**
     * Each interstitial or video show adds exactly one dialog, so this count is the number of
     * Google full-screen ads shown so far in the test.
     */
    static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * commit writes synchronously, so the flag is already stored when the next step reads it.
     */
    static void force(String preference) {
        prefs().edit().putBoolean(preference, true).commit();
    }

    /** The device loses its network, so every ad request gets an empty reply. */
    static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * idleFor moves the main looper's clock ten minutes on and runs the delayed tasks that fall
     * due. The extra idle then runs what those tasks posted to run at once, such as the load
     * callback InterstitialAd.loadAd posts, so a show that waits on that callback happens before
     * the test counts dialogs.
     */
    static void tenMinutes() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails through Host.await after ten seconds when no banner arrives, so tests that call this
     * only for the wait still assert that a banner came.
     */
    static View banner(MainActivity activity) throws Exception {
        await(() -> activity.customAdLayout.getChildCount() > 0);
        return activity.customAdLayout.getChildAt(0);
    }

    /**
     * The peek waits without taking the intent, and getNextStartedActivity then removes it, so a
     * second call sees the next started activity, not this one.
     */
    static Intent started(MainActivity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    // Job 1
    @Test
    public void startShowsHeaderAndPageAndRequestsToken() throws Exception {
        MainActivity activity = start(2).get();
        assertEquals("MelsaRia All-In-One", activity.appTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.shareIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.infoIcon.getVisibility());
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The token is stored in the background. FirebaseInstanceId hands out one random token per
        // run, so the stored GcmRegID must equal it exactly.
        await(() -> prefs().getBoolean("IsGcmRegIDReceived", false));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("GcmRegID", ""));
    }

    // Jobs 2 and 3: the server's type 2, and an empty reply, give Google ads
    @Test
    public void googleModeShowsGoogleBanner() throws Exception {
        MainActivity activity = start(2).get();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
    }

    @Test
    public void emptyAdCheckReplyKeepsGoogleMode() throws Exception {
        // Going offline before start makes the ad check's reply empty even though the server would
        // answer 1, and the app must stay in Google mode.
        offline();
        MainActivity activity = start(1).get();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
    }

    @Test
    public void noAdsModeShowsNoAds() throws Exception {
        MainActivity activity = start(0).get();
        // In Google mode these two page starts would open an interstitial and a video; here
        // neither opens a dialog.
        pageStarts(activity, "index.html");
        pageStarts(activity, "birds.html");
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
        assertEquals(0, dialogs());
    }

    // Job 4
    @Test
    public void indexStartShowsInterstitialOnceThenReloadsEveryTenMinutesWhenForced() throws Exception {
        MainActivity activity = start(2).get();
        pageStarts(activity, "index.html");
        assertEquals(1, dialogs());
        assertEquals(INTERSTITIAL, lastDialog());
        // A second index start and ten minutes pass with no new dialog, because without
        // isShowIntersNow the interstitial shows only once.
        pageStarts(activity, "index.html");
        tenMinutes();
        assertEquals(1, dialogs());
        // With the flag set, each ten-minute tick shows one more interstitial (2, then 3), so the
        // flag stays in effect across reloads.
        force("isShowIntersNow");
        tenMinutes();
        assertEquals(2, dialogs());
        tenMinutes();
        assertEquals(3, dialogs());
    }

    // Job 5
    @Test
    public void birdsStartShowsVideoAndReportsRewardOnceUnlessForced() throws Exception {
        MainActivity activity = start(2).get();
        pageStarts(activity, "birds.html");
        assertEquals(VIDEO, lastDialog());
        // The reward report goes out in the background. devid is the ANDROID_ID that Host sets,
        // and adType and adRewardPoints come from the RewardItem("coins", 10) that
        // RewardedVideoAd.show grants.
        await(() -> StubServers.rewards.size() == 1);
        Map<String, String> reward = StubServers.rewards.get(0);
        assertEquals("device-1", reward.get("devid"));
        assertEquals("YOUR_VIDEO_AD_UNIT_ID", reward.get("adId"));
        assertEquals("coins", reward.get("adType"));
        assertEquals("10", reward.get("adRewardPoints"));

        // A repeat birds start adds no dialog, but once isShowVideoNow is set the next start does.
        pageStarts(activity, "birds.html");
        assertEquals(1, dialogs());
        force("isShowVideoNow");
        pageStarts(activity, "birds.html");
        assertEquals(2, dialogs());
        // With a default of true, this passes only if the key was written as false rather than
        // removed, so showing the forced video clears the flag.
        assertFalse(prefs().getBoolean("isShowVideoNow", true));
    }

    // Job 6
    @Test
    public void customModeShowsJpgBannerThatOpensItsAdUntilItsTimeRunsOut() throws Exception {
        MainActivity activity = start(1).get();
        View banner = banner(activity);
        // The class is compared exactly, so a GifDecoderView, which extends ImageView, would fail
        // here: the first custom banner is a plain image.
        assertEquals(ImageView.class, banner.getClass());
        assertEquals(View.VISIBLE, activity.customAdLayout.getVisibility());
        assertEquals(View.GONE, activity.adView.getVisibility());
        banner.performClick();
        assertEquals("https://www.promohost.example/click.php?ad=banner-jpg", started(activity).getDataString());
        // Thirty seconds of main-looper time end the banner's run. With isAdsEnabled unset, the
        // Google banner does not take its place, unlike in the fallback test below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void customGifBannerPlaysInGifDecoderView() throws Exception {
        // The first start's banner is awaited only so that the second start receives the next
        // banner, which the test expects to be the GIF.
        banner(start(1).get());
        View banner = banner(start(1).get());
        assertTrue(banner instanceof GifDecoderView);
        // setBytes only logs a decode failure and leaves the drawable unset, so a drawable here
        // means the GIF bytes decoded.
        assertTrue(((GifDecoderView) banner).getDrawable() != null);
    }

    @Test
    public void noCustomBannerFallsBackToGoogleBannerWhenAdsEnabled() throws Exception {
        // The first two starts use up the banners and the third gets none. With isAdsEnabled
        // forced, the third must show the Google banner, which is awaited because it appears
        // asynchronously.
        force("isAdsEnabled");
        banner(start(1).get());
        banner(start(1).get());
        MainActivity activity = start(1).get();
        await(() -> activity.adView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
    }

    // Job 7, and isTablet's threshold
    @Test
    public void customModeIndexStartOpensPhoneInterstitial() throws Exception {
        MainActivity activity = start(1).get();
        // Waiting for the banner lets the banner fetch finish before the page start asks for the
        // interstitial.
        banner(activity);
        pageStarts(activity, "index.html");
        Intent intent = started(activity);
        assertEquals(CustomInterstitialAdScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.promohost.example/click.php?ad=phone", intent.getStringExtra("Ad_Click_URL"));
        // The interstitial picture is written to the app's files as InterstitialAd.png, which
        // CustomInterstitialAdScreen reads.
        assertTrue(activity.getFileStreamPath("InterstitialAd.png").length() > 0);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletGetsTabletInterstitial() throws Exception {
        MainActivity activity = start(1).get();
        banner(activity);
        pageStarts(activity, "index.html");
        assertEquals("https://www.promohost.example/click.php?ad=tablet", started(activity).getStringExtra("Ad_Click_URL"));
    }

    @Test
    public void failedCustomInterstitialFallsBackToGoogle() throws Exception {
        force("isShowIntersNow");
        MainActivity activity = start(1).get();
        banner(activity);
        // Going offline only after the banner has arrived makes just the custom interstitial
        // request fail. The Google interstitial must then appear instead, with no custom screen
        // started.
        offline();
        pageStarts(activity, "index.html");
        // The fallback follows a failed background request, so the dialog is awaited rather than
        // counted at once.
        await(() -> dialogs() == 1);
        assertEquals(INTERSTITIAL, lastDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Job 8
    @Test
    public void shareOffersAppLinkInChooser() throws Exception {
        MainActivity activity = start(2).get();
        activity.shareIcon.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("MelsaRia All-In-One", send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        // The shared text is the app title, a full stop, two spaces and the app's link.
        assertEquals("MelsaRia All-In-One.  http://www.appmaker.example/MelsaRiaAll-In-One.php", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Job 9
    @Test
    public void infoIconOpensInformationPopup() throws Exception {
        MainActivity activity = start(2).get();
        activity.infoIcon.performClick();
        assertEquals(InformationPopup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 10
    @Test
    public void titleTapReloadsIndex() throws Exception {
        MainActivity activity = start(2).get();
        // The page is loaded without onPageStarted, so only the title tap can bring index.html
        // back.
        activity.webView.loadUrl("file:///android_asset/birds.html");
        activity.appTitle.performClick();
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    // Job 11
    static MainActivity notificationLaunch(String url, boolean isWebPage) {
        Intent intent = new Intent(context(), MainActivity.class)
                .putExtra("NotificationClickURL", url)
                .putExtra("NotificationIsWebPage", isWebPage)
                .putExtra("ScreenTitle", "News");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void notificationLaunchOpensUrlInBrowserAndFinishes() throws Exception {
        MainActivity activity = notificationLaunch("https://www.publisher.example/news", false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.publisher.example/news", intent.getDataString());
        // A browser link finishes the activity before the main screen is built, which leaves
        // webView null.
        assertTrue(activity.isFinishing());
        assertNull(activity.webView);
    }

    @Test
    public void notificationLaunchOfWebPageOpensWebPage() throws Exception {
        MainActivity activity = notificationLaunch("https://www.publisher.example/news", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.publisher.example/news", intent.getStringExtra("Webpage"));
        assertEquals("News", intent.getStringExtra("ScreenTitle"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationLaunchWithEmptyUrlShowsMainScreen() throws Exception {
        // An empty URL counts as no link, so the main screen loads as on a normal start.
        MainActivity activity = notificationLaunch("", true);
        assertFalse(activity.isFinishing());
        assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    // Job 12
    @Test
    public void destroyDeletesAdImageBlanksPageAndStopsReloads() throws Exception {
        // The flag is forced so the index start shows an interstitial and the ten-minute reload
        // would keep showing more.
        force("isShowIntersNow");
        ActivityController<MainActivity> controller = start(2);
        MainActivity activity = controller.get();
        pageStarts(activity, "index.html");
        assertEquals(1, dialogs());
        // An empty InterstitialAd.png is made by hand, because Google mode never saves one; this
        // makes its deletion on destroy visible.
        new FileOutputStream(activity.getFileStreamPath("InterstitialAd.png")).close();
        controller.destroy();
        assertFalse(activity.getFileStreamPath("InterstitialAd.png").exists());
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        // After destroy, ten more minutes bring no new dialog, so the reload no longer runs.
        tenMinutes();
        assertEquals(1, dialogs());
    }
}
