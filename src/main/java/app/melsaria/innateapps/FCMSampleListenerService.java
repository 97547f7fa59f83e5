/*
 * Handles incoming Firebase data messages in one pass: it reads a JSON payload from the "message"
 * entry, stores three ad flags in the private "Preferences" shared preferences, then either stops
 * or posts a notification through Utilities. Each flag and the click URL come from the top-level
 * data map when the key is there, otherwise from the JSON payload. A message carrying any of the
 * three flag keys only updates settings; any other message becomes a notification with title,
 * description, optional image and web-page flag taken from the payload. All failures are logged
 * and swallowed.
 */
package app.melsaria.innateapps;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class FCMSampleListenerService extends FirebaseMessagingService{

	private final String TAG = FCMSampleListenerService.class.getSimpleName();
	private final String ACTION_VALUE_JSON_TAG			= "action_value";
	private final String IS_ADS_ENABLE				    = "isAdsEnabled";
	private final String IS_SHOW_INTERSTITIAL_NOW		= "isShowInterstitialNow";
	private final String IS_SHOW_VIDEO_NOW				= "isShowVideoNow"; 
	protected static final String NOTIFICATION_TITLE_TAG 	    = "title";
	protected static final String NOTIFICATION_DESCRIPTION_TAG 	= "description";
	protected static final String NOTIFICATION_IMAGE_TAG 		= "image";
	protected static final String NOTIFICATION_IS_WEB_PAGE		= "isWebpage";
	
	@Override
    public void onMessageReceived(RemoteMessage message) {
		try{
	        Map<String, String> msg = message.getData();
	        
	        Log.e("Message: ", msg.toString());
	        String rec_message = null;
	        if (msg == null) return;
	        
	        if(msg.containsKey("message")) {
	        	rec_message = msg.get("message");
	        } else {
	        	rec_message = "";
	        }
	        
	        Log.e("Message: ", rec_message);
	        
	        String title = "";
	        String description = "";
	        String url = "";
	        
	        // A missing "message" entry leaves an empty string, which JSONObject cannot parse, so
	        // the constructor throws and the outer catch ends handling with nothing stored or
	        // shown.
	        JSONObject data = new JSONObject(rec_message);
	        if(msg.containsKey(ACTION_VALUE_JSON_TAG)) {
	        	url = msg.get(ACTION_VALUE_JSON_TAG);
	        } else {
	        	try{
	        		url = data.optString(ACTION_VALUE_JSON_TAG);
		        } catch(Exception e) {
		        	Log.e(TAG, "onMessageReceived(): " + e.toString(), e);
		        	url = "";
		        }
	        }
			
	        SharedPreferences myPrefs = getSharedPreferences("Preferences", 
	                MODE_PRIVATE);
	        SharedPreferences.Editor prefsEditor = myPrefs.edit();
	        boolean isAdsEnable = false;
	        
	        if(msg.containsKey(IS_ADS_ENABLE)) {
	        	prefsEditor.putBoolean("isAdsEnabled", Boolean.parseBoolean(msg.get(IS_ADS_ENABLE)));
	        	prefsEditor.commit();
	        	isAdsEnable = true;
	        } else {
	        	try{
	        		// The flag records whether the key is present, not its value, so
	        		// {"isAdsEnabled":"false"} still suppresses the notification; when the key is
	        		// absent, optString gives "" and parseBoolean writes false.
	        		isAdsEnable = data.has(IS_ADS_ENABLE);
		        	prefsEditor.putBoolean("isAdsEnabled", Boolean.parseBoolean(data.optString(IS_ADS_ENABLE)));
		        	prefsEditor.commit();
		        } catch(Exception e) {
		        	Log.e(TAG,"onMessageReceived(): " + e.toString(), e);
		        }
	        }

	        boolean isIntrAdsEnable = false;
	        
	        if(msg.containsKey(IS_SHOW_INTERSTITIAL_NOW)) {
	        	 // This value is stored under the key "isShowIntersNow", which differs from the
	        	 // message key, so code reading the preference must use this name.
	        	 prefsEditor.putBoolean("isShowIntersNow", Boolean.parseBoolean(msg.get(IS_SHOW_INTERSTITIAL_NOW)));
 				 prefsEditor.commit();
	        	 isIntrAdsEnable = true;
	        } else {
	        	 try{
	        		isIntrAdsEnable = data.has(IS_SHOW_INTERSTITIAL_NOW);
		        	prefsEditor.putBoolean("isShowIntersNow",Boolean.parseBoolean(data.optString(IS_SHOW_INTERSTITIAL_NOW)));
	 				prefsEditor.commit();
		        } catch(Exception e) {
		        	Log.e(TAG,"onMessageReceived(): " + e.toString(), e);
		        }
	        }

	        boolean isVideoAdsEnable = false;
	        
	        if(msg.containsKey(IS_SHOW_VIDEO_NOW)) {
	        	isVideoAdsEnable = true;
	        	prefsEditor.putBoolean("isShowVideoNow", Boolean.parseBoolean(msg.get(IS_SHOW_VIDEO_NOW)));
 				prefsEditor.commit();
	        } else {
	        	try{
	        		isVideoAdsEnable = data.has(IS_SHOW_VIDEO_NOW);
		        	prefsEditor.putBoolean("isShowVideoNow", Boolean.parseBoolean(data.optString(IS_SHOW_VIDEO_NOW)));
	 				prefsEditor.commit();
		        } catch(Exception e) {
		        	Log.e(TAG,"onMessageReceived(): " + e.toString(), e);
		        }
	        }
	        String image = "";
	        boolean isWebPage = false;
	        
	    	title = data.optString(NOTIFICATION_TITLE_TAG);
			description = data.optString(NOTIFICATION_DESCRIPTION_TAG);
			image = data.optString(NOTIFICATION_IMAGE_TAG, "");
			// optBoolean also accepts the strings "true" and "false" and falls back to false for
			// anything else.
			isWebPage = data.optBoolean(NOTIFICATION_IS_WEB_PAGE, false);
	        
	        // Messages that only toggle ad settings show no notification
	        if(isAdsEnable || isIntrAdsEnable || isVideoAdsEnable) {
        		return;
        	}
	        
	        // Example: a payload {"title":"Hi","image":"pic"} with no flag keys first writes false
	        // for all three preferences, then takes the image branch; without "image" it posts the
	        // plain notification instead.
	        if(image.length() > 0) {
	        	Utilities.showImageNotification(this, title, description, url, image, isWebPage);
	        } else {
	        	Utilities.showNotification(this, title, description, url, isWebPage);
	        }
		}catch(Exception e) {
			Log.e(TAG,"onMessageReceived(): " + e.toString(), e);
		}
   }
	
}
