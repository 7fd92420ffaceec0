/*
 * Shows a fixed map page in a WebView, keeping the view hidden behind a progress bar until a page
 * finishes loading. The start button and the back key both clear the WebView cache, close this
 * screen and open the next one: MainActivity for start, IntroActivity for back.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class MappaActivity extends Activity {
	private ProgressBar bar;
	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mappa);
		
		ImageView start = (ImageView)findViewById(R.id.iv_start2);
		bar = (ProgressBar)findViewById(R.id.progressBarMappa);
		wv = (WebView)findViewById(R.id.webView1);
		// Starts in loading state: progress bar shown, WebView hidden.
		bar.setVisibility(View.VISIBLE);
		wv.setVisibility(View.GONE);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Every finished load, the first one included, hides the progress bar and reveals the map.
		wv.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					bar.setVisibility(View.GONE);
					wv.setVisibility(View.VISIBLE);
				}
		});
		wv.loadUrl("http://cms.citytour.example/Siracusa/app/mappa/qrmap_it.html?x=37.063790&y=15.292648&z=13");
		
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the cache, including disk files, before leaving for the scan screen.
				wv.clearCache(true);
				finish();
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean gestito = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back also clears the cache, then returns to IntroActivity and reports the key as
			// handled.
			wv.clearCache(true);
			finish();
			startActivity(new Intent(getApplicationContext(), IntroActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			gestito = super.onKeyDown(keyCode, event);
		}
		return gestito;
	}
}
