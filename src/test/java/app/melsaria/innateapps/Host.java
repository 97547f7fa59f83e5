package app.melsaria.innateapps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;

/** The host's part for the tests: the servers up, the device's ANDROID_ID, the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @AfterClass
    public static void down() {
        StubServers.stop();
    }

    @Before
    public void device() {
        StubServers.reset();
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until done says so, while background threads do their work. */
    static void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts MainActivity with the ad server answering adsType, and lets CheckAds finish. */
    static ActivityController<MainActivity> start(int adsType) throws Exception {
        StubServers.adsType = adsType;
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The WebView starts a page, as the user's link or the app asked. */
    static void pageStarts(MainActivity activity, String page) {
        String url = "file:///android_asset/" + page;
        activity.webView.loadUrl(url);
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, url, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
