/*
 * Runs when the Firebase instance ID token is refreshed: it fetches the new token, hands it with
 * this service as context to Utilities.getGCMRegistrationToken, then logs that it arrived.
 */
package app.melsaria.innateapps;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMSampleInstanceIDListenerService extends FirebaseInstanceIdService {

	@Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utilities.getGCMRegistrationToken(refreshedToken, this);
        Log.e("IcmSampleInstanceI: ","refreshedToken received");
    }
	
}
