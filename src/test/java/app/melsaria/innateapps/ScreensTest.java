/*
 * Tests three secondary activities on their own: the custom interstitial screen, the information
 * popup and the web page screen. Robolectric builds each from the intent the main screen or a
 * notification would send. The interstitial tests write, or leave out, the InterstitialAd.png file
 * in the app's files, which is where the screen reads its picture from.
 */
package app.melsaria.innateapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends Host {

    /**
     * Starts the screen with the phone ad's click URL, the one MainActivityTest expects for a
     * phone-sized screen.
     */
    static CustomInterstitialAdScreen interstitial() {
        Intent intent = new Intent(context(), CustomInterstitialAdScreen.class).putExtra("Ad_Click_URL", "https://www.promohost.example/click.php?ad=phone");
        return Robolectric.buildActivity(CustomInterstitialAdScreen.class, intent).setup().get();
    }

    // Job 13
    @Test
    public void interstitialScreenShowsSavedAdThatOpensItsLink() throws Exception {
        // Puts the picture where the main screen saves it. The source path is read relative to the
        // test's working directory.
        try (OutputStream out = context().openFileOutput("InterstitialAd.png", 0)) {
            out.write(Files.readAllBytes(Paths.get("stubs/data/interstitial.png")));
        }
        CustomInterstitialAdScreen screen = interstitial();
        ImageView ad = screen.findViewById(R.id.customIntersAd);
        assertNotNull(ad.getDrawable());
        // Tapping the ad opens its click URL and closes the screen.
        ad.performClick();
        assertEquals("https://www.promohost.example/click.php?ad=phone", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interstitialScreenWithoutImageStaysBlankAndCloses() {
        CustomInterstitialAdScreen screen = interstitial();
        // With no saved file the ad view has no picture, and the close button finishes the screen
        // without opening any link.
        assertNull(((ImageView) screen.findViewById(R.id.customIntersAd)).getDrawable());
        screen.findViewById(R.id.adCloseButton).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // Job 14
    @Test
    public void subscribeOpensPublisherSite() {
        // Built with no extras; the subscribe button opens the publisher's site in a browser.
        Activity popup = Robolectric.buildActivity(InformationPopup.class).setup().get();
        popup.findViewById(R.id.subscribe).performClick();
        Intent intent = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.publisher.example/?app", intent.getDataString());
    }

    // Job 15
    @Test
    public void webPageLoadsGivenPageUnderGivenTitle() {
        Intent intent = new Intent(context(), WebPage.class)
                .putExtra("Webpage", "https://www.publisher.example/n")
                .putExtra("ScreenTitle", "News");
        Activity page = Robolectric.buildActivity(WebPage.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webpage);
        assertEquals("https://www.publisher.example/n", shadowOf(webView).getLastLoadedUrl());
        // The ScreenTitle extra becomes the activity's title, and the page view gets JavaScript
        // and built-in zoom.
        assertEquals("News", page.getTitle().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
    }
}
