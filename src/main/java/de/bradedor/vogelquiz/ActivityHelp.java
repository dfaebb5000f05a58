/*
 * Shows a local HTML help page in a WebView. The page is chosen by the key passed in
 * EXTRA_MESSAGE.
 */
package de.bradedor.vogelquiz;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class ActivityHelp extends ActivityFullscreen {

	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 Intent intent = getIntent();
		 String msg = intent.getStringExtra(ActivityMain.EXTRA_MESSAGE);
		
	        // Define layout     
	        setContentView(R.layout.activity_donate);
	        setToolBar();

	        webView = (WebView) findViewById(R.id.webView1);
	        // The asset name joins the key and the system language string, for example key "help"
	        // gives html_help_<lang>.html.
	        webView.loadUrl("file:///android_asset/html_"+msg+"_"+Bird.Lang.getLangStrRealSystem()+".html");
	}

}
