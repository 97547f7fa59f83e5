/*
 * Tests push handling by starting the app's Firebase services with the intents the push service
 * would send. The instance-ID service turns its start into onTokenRefresh. The messaging service
 * turns the intent's string extras into the message data. Results are read from the shared
 * preferences, the registrations StubServers recorded, and the shadow NotificationManager, with
 * background work awaited through Host.await.
 */
package app.melsaria.innateapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.StubServers;

public class PushTest extends Host {

    /**
     * startCommand runs onStartCommand, which the service's base class turns into onTokenRefresh.
     */
    static void refreshToken() {
        Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(FCMSampleInstanceIDListenerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Takes alternating keys and values. Only String extras reach the message data, and an odd
     * number of arguments throws on data[i + 1].
     */
    static void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2)
            intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(FCMSampleListenerService.class, intent).create().startCommand(0, 1);
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // Job 16
    @Test
    public void tokenRefreshStoresTokenAndRegistersIt() throws Exception {
        refreshToken();
        await(() -> prefs().getBoolean("IsGcmRegIDSentToServer", false));
        assertTrue(prefs().getBoolean("IsGcmRegIDReceived", false));
        String token = prefs().getString("GcmRegID", "");
        // Registrations are keyed by the token and the package name joined with a space. name
        // carries the device's ANDROID_ID and email carries the project ID.
        Map<String, String> registration = StubServers.registrations.get(token + " app.melsaria.innateapps");
        assertEquals("device-1", registration.get("name"));
        assertEquals("YOUR_PROJECT_ID", registration.get("email"));
    }

    @Test
    public void registrationIsSentOnlyOnSuccess() throws Exception {
        // With no ANDROID_ID the token is still received, but the registration must not count as
        // sent.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        refreshToken();
        await(() -> prefs().getBoolean("IsGcmRegIDReceived", false));
        // Two seconds give the background send time to finish. With a default of true, the
        // assertion then passes only if the flag was written as false.
        Thread.sleep(2000);
        assertFalse(prefs().getBoolean("IsGcmRegIDSentToServer", true));
    }

    // Job 17: a flag at the top level, and one inside "message"
    @Test
    public void adSettingPushWritesPreferencesAndShowsNothing() {
        // isShowIntersNow is absent from the push, yet with a default of true it must have been
        // stored as false. An ad-setting push posts no notification.
        push("isAdsEnabled", "true", "message", "{\"isShowVideoNow\":\"true\",\"title\":\"Hi\"}");
        assertTrue(prefs().getBoolean("isAdsEnabled", false));
        assertTrue(prefs().getBoolean("isShowVideoNow", false));
        assertFalse(prefs().getBoolean("isShowIntersNow", true));
        assertEquals(0, notifications().size());
    }

    @Test
    public void flagKeyWithFalseValueStillShowsNothing() {
        // isShowInterstitialNow in the message sets the isShowIntersNow preference. The key's
        // presence alone makes this an ad-setting push, even with a false value.
        push("message", "{\"isShowInterstitialNow\":\"false\",\"title\":\"Hi\"}");
        assertFalse(prefs().getBoolean("isShowIntersNow", true));
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushWithoutMessageStoresAndShowsNothing() {
        // Without a message field even a top-level flag is ignored: nothing is stored and nothing
        // is shown.
        push("isAdsEnabled", "true", "title", "Hi");
        assertFalse(prefs().contains("isAdsEnabled"));
        assertEquals(0, notifications().size());
    }

    // Job 18
    @Test
    public void notificationPushOpensMainActivityWithItsLink() {
        push("message", "{\"title\":\"News\",\"description\":\"Read it\",\"action_value\":\"https://www.publisher.example/n\",\"isWebpage\":\"true\"}");
        // The notification has ID 1, and its tap opens MainActivity with the extras that
        // MainActivityTest.notificationLaunch supplies.
        Notification notification = notifications().getNotification(1);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.publisher.example/n", open.getStringExtra("NotificationClickURL"));
        assertTrue(open.getBooleanExtra("NotificationIsWebPage", false));
        assertEquals("News", open.getStringExtra("ScreenTitle"));
    }

    @Test
    public void imagePushShowsPictureScaledToScreenWidth() throws Exception {
        push("message", "{\"title\":\"Pic\",\"description\":\"d\",\"action_value\":\"u\",\"image\":\"https://www.promohost.example/push.png\"}");
        // The picture is downloaded in the background, so the notification is awaited. The picture
        // is expected to be 320 by 100 pixels.
        await(() -> notifications().getNotification(1) != null);
        Bitmap picture = notifications().getNotification(1).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(320, picture.getWidth());
        assertEquals(100, picture.getHeight());
    }
}
