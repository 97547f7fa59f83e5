/*
 * Static helpers shared by the app's screens and services. They fetch ad data and images over
 * HTTPS, send a Firebase messaging token to a registration endpoint, and build system
 * notifications that reopen MainActivity. The network helpers read the whole response into memory.
 * On failure they return an empty string, null or a default object instead of throwing, so callers
 * must check what comes back. Token registration runs on background threads and tracks its
 * progress in the "Preferences" shared preferences, and sendGCMRegID posts only while the sent
 * flag is false. Image notifications download and downscale their picture off the main thread
 * before the notification is built.
 */
package app.melsaria.innateapps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state, since every member is static; TAG only labels log output.
 */
class Utilities
{
    private static String TAG = "Utilities";



    /**
     * Expects a JSON object whose "data" member holds an array, and reads only the array's first
     * element. Any failure, including the empty string sendHTTPSRequest returns offline, makes the
     * JSONObject constructor throw. The caller then gets a CustomAdInfo on which no setter was
     * called.
     */
    protected static CustomAdInfo getCustomAd(String serverURL, Context mContext)
    {
        CustomAdInfo adInfo = new CustomAdInfo();
        try{
            String adResponse = sendHTTPSRequest(serverURL, mContext);
            Log.e(TAG, "adResponse: " + adResponse);

            JSONObject jsonObject = new JSONObject(adResponse);
            // getString returns the text form of whatever "data" holds, so re-parsing it works
            // whether the server sends a nested array or a string containing JSON.
            JSONArray dataJson = new JSONArray(jsonObject.getString("data"));

            if(dataJson.length() > 0) {
                jsonObject = dataJson.getJSONObject(0);

                // optInt and optString fall back to 0 and "" for missing keys, so an entry without
                // "time" gives a show-time limit of 0.
                adInfo.setAdType(jsonObject.optInt("type"));
                adInfo.setAdImageURL(jsonObject.optString("image_url"));
                adInfo.setAdClickURL(jsonObject.optString("url"));
                adInfo.setBannerAdShowTimeLimit(jsonObject.optInt("time"));
            }
        }catch(Exception ex){
            Log.e(TAG, "getCustomAd()" + ex.getMessage());
        }

        return adInfo;
    }


    // Returns the server's type, or GOOGLE_ADS when the reply is empty or fails
    protected static int getAdsType(String serverURL, Context mContext)
    {
        int adType = MainActivity.GOOGLE_ADS;
        String adResponse;

        try{
            // The request runs and blocks the calling thread exactly as in getCustomAd.
            adResponse = sendHTTPSRequest(serverURL, mContext);

            JSONObject jsonObject = new JSONObject(adResponse);
            JSONArray dataJson = new JSONArray(jsonObject.getString("data"));

            if(dataJson.length() > 0) {
                jsonObject = dataJson.getJSONObject(0);
                adType = jsonObject.optInt("type");
            }
        }catch(Exception ex){
            Log.e(TAG, "getCustomAd()" + ex.getMessage());
        }

        return adType;
    }


    /**
     * Returns the full body of a GET only when the device reports a network and the server answers
     * 200. Being offline, getting a non-200 code or hitting any exception all give "", so callers
     * cannot tell these cases apart. It blocks until the body is fully read.
     */
    protected static String sendHTTPSRequest(String serverURL, Context mContext)
    {
        String response = "";
        try{
            if(isNetworkAvailable(mContext)) {
                URL url = new URL(serverURL);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    int bytes = 0, bufferSize = 1024; byte[] buffer = new byte[bufferSize];
                    ByteArrayOutputStream body = new ByteArrayOutputStream(bufferSize);
                    InputStream in = connection.getInputStream();
                    while ((bytes = in.read(buffer, 0, bufferSize)) != -1) {
                        // The chunks are gathered and decoded once with the platform default
                        // charset, so a character split between two reads stays whole.
                        body.write(buffer, 0, bytes);
                    }
                    response = body.toString();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendHTTPSRequest()" + e.getMessage());
        }
        return response;
    }



    /**
     * Copies the image into app-private storage under fileName. openFileOutput creates or
     * truncates that file before the request is even made; both streams are closed.
     */
    protected static boolean saveInterstitialAdImage(String sUrl, String fileName, Context mContext)
    {
        boolean isSaved = false;
        try(FileOutputStream fOut = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)){
            URL url = new URL(sUrl);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                int bytes = 0, bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                InputStream is = connection.getInputStream();

                while ((bytes = is.read(buffer, 0, bufferSize)) != -1) {
                    fOut.write(buffer, 0, bytes);
                }
                is.close();
            }

            fOut.flush();

            // Only a 200 reply counts as saved; any other status or an exception leaves it false.
            isSaved = responseCode == HttpsURLConnection.HTTP_OK;
        }catch(Exception ex){
            Log.e(TAG, "saveInterstitialAdImage()" + ex.toString());
        }
        return isSaved;
    }



    /**
     * Downloads the whole body into memory in 10 KB reads. A non-200 response yields an empty
     * array rather than null; only an exception gives null. Unlike sendHTTPSRequest, it does not
     * check connectivity first.
     */
    protected static byte[] getBitmapAdBytesArray(String serverURL)
    {
        byte[] bytesArray = null;
        try{
            URL url = new URL(serverURL);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                int bytes = 0, bufferSize = 10240;  byte[] buffer = new byte[bufferSize];
                InputStream inputstream = connection.getInputStream();
                while((bytes = inputstream.read(buffer, 0, bufferSize)) != -1)
                    bytearrayoutputstream.write(buffer, 0, bytes);
            }

            bytesArray = bytearrayoutputstream.toByteArray();
        } catch (Exception e) {
            bytesArray = null;
            Log.e(TAG, "getBitmapAdBytesArray()" + e.getMessage());
        }
        return bytesArray;
    }



    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as
     * lowercase hex. Signum 1 makes BigInteger treat the digest as positive, and the format pads
     * leading zeros, so the result always has 32 characters. A null input throws inside the try,
     * and the result is "".
     */
    protected static String getMD5(String valToConvert)
    {
        String md5 = "";
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(valToConvert.getBytes());

            BigInteger bi = new BigInteger(1, md.digest());
            md5 = String.format("%032x", bi);
        }catch(Exception ex){
            System.out.println("Exception: " + ex + " PDFViewActivity : getMD5()");
        }
        return md5;
    }



    /**
     * ACTION_VIEW lets the system pick any activity that handles the URI. If none can, the
     * resulting exception is only logged.
     */
    protected static void openURLInBrowser(String url, Context mContext)
    {
        try{
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(i);
        }catch(Exception ex){
            Log.e(TAG, "openURLInBrowser(): " + ex.toString());
        }
    }



    /**
     * A network that is still connecting already counts as available, so a request may fail right
     * after this returns true. Any exception, such as one from a missing network-state permission,
     * leaves the result false.
     */
    protected static boolean isNetworkAvailable(Context mContext)
    {
        boolean networkAvailable = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                networkAvailable = true;
            else
                networkAvailable = false;

        } catch (Exception e) {
            Log.e(TAG, "isNetworkAvailable(): " + e.toString());
        }

        return networkAvailable;
    }



    /**
     * Stores a messaging token and then starts its upload, all on a new thread. An empty token
     * argument makes it fetch the current Firebase token instead; if that is also empty, nothing
     * is written. Storing a token always resets IsGcmRegIDSentToServer to false, so even an
     * unchanged token is posted again.
     */
    protected static void getGCMRegistrationToken(final String token, final Context ctx)
    {
        try
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        String InstanceId = token;
                        if (TextUtils.isEmpty(InstanceId))
                            InstanceId = FirebaseInstanceId.getInstance().getToken();

                        if (!TextUtils.isEmpty(InstanceId))
                        {
                            SharedPreferences sharedPreferences = ctx.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("GcmRegID", InstanceId);
                            editor.putBoolean("IsGcmRegIDReceived", true);
                            editor.putBoolean("IsGcmRegIDSentToServer", false);
                            // commit writes synchronously, which is acceptable because this runs
                            // off the main thread. The reset flag it saves is what lets
                            // sendGCMRegID go ahead.
                            editor.commit();

                            sendGCMRegID(sharedPreferences, ctx);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getGCMRegistrationToken(): " + e.toString(), e);
                    }
                }
            }).start();
        }catch (Exception e) {
            Log.e(TAG, "getGCMRegistrationToken(): " + e.toString(), e);
        }
    }



    /**
     * Posts the stored token once. It returns at once if IsGcmRegIDSentToServer is already true,
     * and sets that flag only when the server replies exactly "Success". Any other reply or
     * failure leaves the flag false, so a later call retries. The flag is checked on the caller's
     * thread but the post runs on a further new thread, so two quick calls can both post.
     */
    private static void sendGCMRegID(final SharedPreferences sharedPreferences, final Context ctx)
    {
        try
        {
            if (!sharedPreferences.getBoolean("IsGcmRegIDSentToServer", false))
            {
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            String regID = sharedPreferences.getString("GcmRegID", "");

                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            // LinkedHashMap keeps insertion order, so the encoded body lists the
                            // fields in this order. The "name" field carries the device ID and the
                            // "email" field carries the project_id string.
                            params.put("name", Utilities.getUniqueDeviceID(ctx));
                            params.put("email", ctx.getResources().getString(R.string.project_id));
                            params.put("regId", regID);
                            params.put("appid", ctx.getPackageName());

                            // Blocking call; an empty reply means the request failed or the server
                            // answered with something other than 200.
                            String gcmResponse = Utilities.sendHttpsPOSTRequest("https://www.appmaker.example/pushnotificationapi/registerappuser.php", params);

                            Log.d(TAG, "gcmResponse: " + gcmResponse);

                            if (!TextUtils.isEmpty(gcmResponse) && gcmResponse.equals("Success"))
                            {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("IsGcmRegIDSentToServer", true);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "sendGCMRegID(): " + e.toString(), e);
                        }
                    }
                }).start();
            }
        }catch (Exception e) {
            Log.e(TAG, "sendGCMRegID(): " + e.toString(), e);
        }
    }



    /**
     * Prefers the hardware serial and falls back to the Settings.Secure ANDROID_ID when the serial
     * is empty or "unknown". Newer Android versions report "unknown" for Build.SERIAL to apps, so
     * the fallback is the usual path there.
     */
    protected static String getUniqueDeviceID(Context ctx)
    {
        String deviceID = "";

        try
        {
            deviceID = Build.SERIAL;

            boolean isSerialNumberInvalid = TextUtils.isEmpty(deviceID) || deviceID.equals("unknown");

            if (isSerialNumberInvalid)
                deviceID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch(Exception e)
        {
            Log.e(TAG, "getUniqueDeviceID(): " + e.toString(), e);
        }

        return deviceID;
    }



    /**
     * Sends params form-encoded as the POST body, with 20-second connect and read timeouts. It
     * returns the body only for a 200 reply; any other status or any exception gives "". Unlike
     * sendHTTPSRequest, it does not check connectivity first.
     */
    protected static String sendHttpsPOSTRequest(String httpsURL, LinkedHashMap<String, String> params)
    {
        String response = "";

        try
        {
            URL url = new URL(httpsURL);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20000);
            connection.setDoOutput(true);

            // getOutputStream opens the connection, so every request setting above must be applied
            // before this call.
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(getPostQuery(params));
            writer.flush();
            writer.close();
            outputStream.close();

            InputStream inputstream = null;
            // getResponseCode waits for the server's reply after the body has been written and
            // closed.
            if(connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
                inputstream = connection.getInputStream();

            if(inputstream != null) {
                int bytes = 0, bufferSize = 1024; byte[] buffer = new byte[bufferSize];
                ByteArrayOutputStream body = new ByteArrayOutputStream(bufferSize);
                while ((bytes = inputstream.read(buffer, 0, bufferSize)) != -1) {
                    body.write(buffer, 0, bytes);
                }
                response = body.toString();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "sendHttpsPOSTRequest(): " + e.toString(), e);
        }

        return response;
    }



    /**
     * Joins key=value pairs with & in map order, URL-encoding both sides as UTF-8 so spaces become
     * +. For example, {"a":"x y","b":"1"} yields "a=x+y&b=1". A null key or value makes encode
     * throw, and the catch then returns whatever was built so far.
     */
    private static String getPostQuery(LinkedHashMap<String, String> params)
    {
        StringBuilder postData = new StringBuilder();

        try
        {
            boolean first = true;

            for (Map.Entry<String, String> param : params.entrySet())
            {
                if (first)
                    first = false;
                else
                    postData.append("&");

                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            Log.e(TAG, "POST data: " + postData);
        }
        catch(Exception e)
        {
            Log.e(TAG, "getPostQuery(): " + e.toString(), e);
        }

        return postData.toString();
    }



    /**
     * Shows a text notification that opens MainActivity, passing the click URL, web-page flag and
     * title as extras. On Android O and later it first creates a high-importance channel whose ID
     * is the package name, the same channel showImageNotification uses. It always posts with ID 1,
     * so each new notification replaces the previous one.
     */
    protected static void showNotification(Context context, String title, String description, String notificationClickURL, boolean isWebpage)
    {
        try
        {
            String CHANNEL_ID = null;
            NotificationCompat.Builder notificationBuilder = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID = context.getPackageName();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence name = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;

                // Create mChannel
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mNotificationManager.createNotificationChannel(mChannel);

                // Notification Builder for Android O
                notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            } else
                notificationBuilder = new NotificationCompat.Builder(context);

            // Set Icon Based on SDK Version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_small_lollipop);
            else
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_small_pre_lollipop);

            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

            // Title
            notificationBuilder.setContentTitle(title);

            // Description
            notificationBuilder.setContentText(description);

            // Create Intent
            Intent notifIntent = new Intent(context, MainActivity.class);
            notifIntent.putExtra("NotificationClickURL", notificationClickURL);
            notifIntent.putExtra("NotificationIsWebPage", isWebpage);
            notifIntent.putExtra("ScreenTitle", title);

            // Create PendingIntent
            PendingIntent notifPendingIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Set Sound
            Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setSound is called only when the system supplies a default notification sound URI.
            if (notificationSoundURI != null)
                notificationBuilder.setSound(notificationSoundURI);

            // Show Notification on Click
            notificationBuilder.setContentIntent(notifPendingIntent);

            // Build Notification
            Notification notification = notificationBuilder.build();

            // AutoHide Notification
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Execute Notification using NotificationManager
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
        }
        catch (Exception e)
        {
            Log.e(TAG, "showNotification(): " + e, e);
        }
    }



    /**
     * Downloads the image and returns it downsampled toward photoWidth by photoHeight. It returns
     * null on a non-200 reply, a decode failure or any exception.
     */
    protected static Bitmap getScaledBitmapFromSecureURL(final String photoURL, final int photoWidth, final int photoHeight)
    {
        Bitmap scaledBitmap = null;
        try
        {
            URL url = new URL(photoURL);

            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            InputStream inputStream = null;
            if(connection.getResponseCode() == HttpsURLConnection.HTTP_OK)
                inputStream = connection.getInputStream();

            if (inputStream != null) {
                scaledBitmap = getScaledBitmapFromInputStream(inputStream, photoWidth, photoHeight);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "getScaledBitmapFromSecureURL(): " + e.toString(), e);
        }

        return scaledBitmap;
    }



    /**
     * Buffers the whole stream in memory because the bytes are decoded twice. The first pass uses
     * inJustDecodeBounds to read only the image size; the second decodes for real with the
     * computed inSampleSize. This method closes the input stream itself.
     */
    protected static Bitmap getScaledBitmapFromInputStream(InputStream inputStream, final int photoWidth, final int photoHeight)
    {
        Bitmap scaledBitmap = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
            int bytes = 0, bufferSize = 10240;  byte[] buffer = new byte[bufferSize];

            while((bytes = inputStream.read(buffer, 0, bufferSize)) != -1)
                bytearrayoutputstream.write(buffer, 0, bytes);

            inputStream.close(); inputStream = null;

            byte[] bytesArray = bytearrayoutputstream.toByteArray();

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, photoWidth, photoHeight);
            options.outWidth = photoWidth; options.outHeight = photoHeight;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Returns null if the bytes are not a decodable image.
            scaledBitmap = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length, options);
        }
        catch(Exception e)
        {
            Log.e(TAG, "getScaledBitmapFromInputStream(): " + e.toString(), e);
        }

        return scaledBitmap;
    }



    /**
     * Takes an integer divisor from the side that limits the fit. If the image is relatively wider
     * than the target, width decides; otherwise height does. For example, 2000x1000 into 500x500
     * gives ratios 2.0 > 1.0, so the result is 2000/500 = 4. Integer division rounds down, and
     * BitmapFactory treats values below 1 as 1. A zero in the deciding target dimension throws
     * ArithmeticException, which is caught, leaving 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int inSampleSize = 1;

        try
        {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            final float defaultRatio = (float) width / (float) height;
            final float requiredRatio = (float) reqWidth / (float) reqHeight;

            if (defaultRatio > requiredRatio) {
                inSampleSize = width / reqWidth;
            }
            else {
                inSampleSize = height / reqHeight;
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "calculateInSampleSize(): " + e.toString(), e);
        }

        return inSampleSize;
    }



    /**
     * Reads the default display's width in pixels through the window service; returns 0 if that
     * fails.
     */
    protected static int getScreenWidth(Context context)
    {
        int width = 0;

        try
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        catch(Exception e)
        {
            Log.e(TAG, "getScreenWidth(): " + e.toString(), e);
        }

        return width;
    }


    /**
     * Runs on a new thread because it downloads the picture first. The picture is sized to the
     * screen width and the view_pager_height dimension. It then shows a big-picture notification
     * that opens MainActivity with the same extras as showNotification. A failed download leaves
     * imageBitmap null, and that null is passed to the builder as is.
     */
    protected static void showImageNotification(final Context context, final String notificationTitle, final String notificationDesc, final String notificationClickURL, final String big_image_url, final boolean isWebpage)
    {
        try
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        Bitmap imageBitmap = getScaledBitmapFromSecureURL(big_image_url, getScreenWidth(context), context.getResources().getDimensionPixelSize(R.dimen.view_pager_height));

                        String CHANNEL_ID = context.getPackageName();

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("NotificationClickURL", notificationClickURL);
                        intent.putExtra("NotificationIsWebPage", isWebpage);
                        intent.putExtra("ScreenTitle", notificationTitle);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            CharSequence name = context.getString(R.string.app_name);
                            // Same channel ID and importance as showNotification, so both kinds of
                            // notification share one channel.
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                            mNotificationManager.createNotificationChannel(mChannel);
                        }

                        // Notification Builder
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationDesc)
                                .setLargeIcon(imageBitmap)
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imageBitmap).bigLargeIcon(null));

                        // Build Notification
                        Notification notification = builder.build();

                        // AutoHide Notification
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        // Show Notification
                        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).notify(1, notification);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "showImageNotification(): " + e.toString(), e);
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            Log.e(TAG, "showImageNotification(): " + e.toString(), e);
        }
    }

}
