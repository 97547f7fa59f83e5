/*
 * Checks two Utilities helpers directly: the form-encoded HTTPS POST, sent to the reward endpoint
 * of StubServers, and the bitmap sample-size calculation.
 */
package app.melsaria.innateapps;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

import stubs.StubServers;

public class UtilitiesTest extends Host {

    @Test
    public void postSendsFieldsFormEncoded() {
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        // The values hold a space, &, =, + and a non-ASCII letter, which only survive if each is
        // escaped. The server's decoded record must equal the map.
        fields.put("devid", "a b&c");
        fields.put("adId", "x=y+z");
        fields.put("adType", "münze");
        fields.put("adRewardPoints", "10");
        assertEquals("Success", Utilities.sendHttpsPOSTRequest(MainActivity.REPORT_VIDEO_API, fields));
        assertEquals(fields, new HashMap<>(StubServers.rewards.get(0)));
    }

    @Test
    public void inSampleSizeFollowsTheSideThatLimitsTheFit() {
        BitmapFactory.Options wide = new BitmapFactory.Options();
        wide.outWidth = 2000;
        wide.outHeight = 1000;
        // For the wide image, 2000/500 = 4 beats 1000/500 = 2, giving 4. For the tall image,
        // 3000/500 = 6 beats 2, giving 6, which is not rounded to a power of two.
        assertEquals(4, Utilities.calculateInSampleSize(wide, 500, 500));
        BitmapFactory.Options tall = new BitmapFactory.Options();
        tall.outWidth = 1000;
        tall.outHeight = 3000;
        assertEquals(6, Utilities.calculateInSampleSize(tall, 500, 500));
    }
}
