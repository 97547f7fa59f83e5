/*
 * The start: Robolectric, the app's host here, creates the real MainActivity through its lifecycle
 * with the servers in stubs/ up and the device's ANDROID_ID set (Robolectric leaves it null, a
 * device never does), lets the main looper and the background work finish, and prints what the
 * main screen then shows. Run by the README's start command; not part of the test run.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.melsaria.innateapps.MainActivity;
import app.melsaria.innateapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServers.start();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View adView = activity.findViewById(R.id.adView);
            ViewGroup customAdLayout = activity.findViewById(R.id.customAdLayout);
            System.out.println("Title:  " + ((TextView) activity.findViewById(R.id.appTitle)).getText());
            System.out.println("Page:   " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
            System.out.println("Banner: " + (adView.getVisibility() == View.VISIBLE ? "Google AdView, " + ((TextView) adView).getText()
                    : customAdLayout.getVisibility() == View.VISIBLE ? "custom, " + customAdLayout.getChildAt(0).getClass().getSimpleName()
                    : "none"));
        } finally {
            StubServers.stop();
        }
    }
}
