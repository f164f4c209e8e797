/*
 * Shows the bundled HTML help in a WebView, choosing the Tehran page set when the launching intent
 * names Tehran.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.garmeria.util.CityBounds;

import java.util.Locale;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        final WebView webView = (WebView) findViewById(R.id.webview);
        final CityBounds.City city = (CityBounds.City) getIntent().getSerializableExtra("ARG_CITY");
        final String path = city == CityBounds.City.Tehran ? "tehran/" : "";
        webView.loadUrl(String.format(Locale.US, "file:///android_asset/help/%sindex.html", path));
    }
}
