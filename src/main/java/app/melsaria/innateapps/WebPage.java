/*
 * Shows one web page in a WebView, loading the URL from the launching intent's "Webpage" extra and
 * using its "ScreenTitle" extra as the activity title. Zoom controls and JavaScript are enabled
 * before loading.
 */
package app.melsaria.innateapps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebPage extends Activity
{
    WebView webpage;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_page);

        webpage = findViewById(R.id.webpage);

        String url = "";
        // An intent without extras leaves the activity's default title in place.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            url = extras.getString("Webpage");
            setTitle(extras.getString("ScreenTitle"));
        }

        WebSettings webSettings = webpage.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webpage.loadUrl(url);
    }
}
