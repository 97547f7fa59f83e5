/*
 * Shows the info_popup layout and makes its subscribe image open a fixed web address in whatever
 * app handles ACTION_VIEW for it.
 */
package app.melsaria.innateapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class InformationPopup extends Activity {

	ImageView subscribe;
	private final String TAG = "InformationPopup";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.info_popup);
		
			subscribe = findViewById(R.id.subscribe);
			
			subscribe.setOnClickListener(new View.OnClickListener() {                
				@Override
				public void onClick(View v) {
					try{
						Uri uri = Uri.parse("http://www.publisher.example/?app");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
						// Failures such as no app being able to view the address are caught and
						// logged here, so the tap does not crash the popup.
						startActivity(browserIntent);
					} catch(Exception e) {
						Log.e(TAG,"onCreate(): " + e.getMessage());
					}
				}
			});
		} catch(Exception e) {
			Log.e(TAG,"onCreate(): " + e.getMessage());
		}
	}
}
