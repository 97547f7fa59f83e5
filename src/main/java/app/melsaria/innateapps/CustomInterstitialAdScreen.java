/*
 * Shows a full-screen image ad read from the app's private files and handles two taps: the close
 * image finishes the activity, while the ad image opens the click URL received in the starting
 * intent and then finishes. onCreate must store that URL before onClick can use it.
 */
package app.melsaria.innateapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;

public class CustomInterstitialAdScreen extends Activity implements View.OnClickListener{

	private final String TAG = "CustomInterstitialAdScreen";
	ImageView interstitialAdView;
	ImageView crossImage;
	private String adClickURL;
        
	protected static final String AD_CLICK_URL = "Ad_Click_URL";
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			setContentView(R.layout.custom_interstitial_ad_screen);

			Bundle bundleData = getIntent().getExtras();
			if(bundleData != null) {
				// Without extras or without this key, adClickURL stays null and is still passed on
				// when the ad is tapped.
				adClickURL = bundleData.getString(AD_CLICK_URL);
			}

			interstitialAdView = findViewById(R.id.customIntersAd);
			crossImage = findViewById(R.id.adCloseButton);

			interstitialAdView.setOnClickListener(this);
			crossImage.setOnClickListener(this);
		
			showCustomInterstitialAd();
		
		} catch(Exception e) {
			Log.e(TAG,"onCreate(): " + e.toString());
		}
		
	}

	private void showCustomInterstitialAd() {
		try{
			// A missing file makes openFileInput throw, so the error is logged and the ad view
			// stays blank while the close button still works.
			FileInputStream adImageStream = openFileInput("InterstitialAd.png");
			Bitmap adImage = BitmapFactory.decodeStream(adImageStream);
			adImageStream.close();
			interstitialAdView.setImageBitmap(adImage);
		} catch(Exception e) {
			Log.e(TAG,"showCustomInterstitialAd(): " + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
				case R.id.adCloseButton:
					finish();
					break;
		
				case R.id.customIntersAd:
					
					Utilities.openURLInBrowser(adClickURL, this);
					finish();
					break;
		
				default:
					break;
			};
		} catch(Exception e) {
			Log.e(TAG,"onClick(): " + e.toString());
		}
	}

}
