/*
 * Shows the page for a scanned QR code in a WebView and lets the user add it to or remove it from
 * a saved list. onCreate builds the main address from the "qr-code" extra, loads the ";"-separated
 * list from shared preferences, and picks the add or remove icon by matching the page key against
 * that list. After every page load, the WebView client picks which toolbar icons are visible from
 * the loaded address and rebinds the more, section and menu buttons to addresses derived from it.
 * The back key, the list toggle and the scan button all read the shared fields url_web and
 * myPrefer, which onCreate sets first.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Locale;

public class DetailActivity extends Activity{
	private WebView web;
	/**
	 * url_web is the main page address with "&app" and the language suffix added; url_secondario
	 * holds the last address built by the more or section button; myPrefer is the saved list, one
	 * entry per page, each ended by ";".
	 */
	private String url_web, url_secondario, myPrefer;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * goPreferiti is true when the screen was opened from the saved list, so the back key returns
	 * to PreferActivity instead of MainActivity.
	 */
	private Boolean cancelHistory = false, goPreferiti;
	private ImageView iv_inquadra,iv_preferiti, iv_more, iv_sezione, iv_menu;
	private WebSettings webSettings;
	private ProgressBar progress;
	private CheckConnection connection;
	/**
	 * onCreate appends a two-letter language code, giving for example "&lang=it"; its length is
	 * later used to cut this suffix off url_web again.
	 */
	private String language = "&lang=";
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		connection = new CheckConnection(getApplicationContext());
		
		Intent intent = getIntent();
		url_web = intent.getStringExtra("qr-code");
		// Adds "&app" only when it is missing, so "...?id=5" becomes "...?id=5&app" and then
		// "...?id=5&app&lang=it"; the key comparison below slices up to the first "&".
		if(url_web.contains("&app") == false){url_web = url_web + "&app";}
		/* LANGUAGE CODE APPEND */
		language = language + Locale.getDefault().getLanguage().substring(0, 2);
		url_web = url_web + language;
		//-------- from preferiti ----------//
		goPreferiti = intent.getBooleanExtra("go-preferiti", false);

		Log.i("<---------- INTENT ---------->", url_web);
		
		/* PREFERITI */
		prefs = getSharedPreferences("welcomeSiracusa", MODE_PRIVATE);
		// The editor is kept in a field because the list toggle writes and commits through it.
		editor = prefs.edit();
		myPrefer = prefs.getString("preferiti", "");
		Log.i("PREFER", myPrefer.length()+"");
		// Normalizes the stored list so every entry ends with ";": a list longer than five
		// characters without a trailing ";" gets one, and any ";;" collapses to ";".
		if(myPrefer.length() > 5){
			if(myPrefer.substring(myPrefer.length()-1).contentEquals(";") == false){ 
				myPrefer = myPrefer + ";";
			}
		}
		if(myPrefer.contains(";;")){
			myPrefer = myPrefer.replace(";;", ";");
		}
		Log.i("--------------preferiti--------------", myPrefer);
		
		/* DICHIARAZIONI GRAFICHE */
		web = (WebView)findViewById(R.id.webViewContent);
		progress = (ProgressBar)findViewById(R.id.progressBarWeb);
		
		iv_inquadra = (ImageView)findViewById(R.id.imageViewInquadra2);
		iv_preferiti = (ImageView)findViewById(R.id.imageViewPreferiti);
		iv_more = (ImageView)findViewById(R.id.imageViewMore);
		iv_sezione = (ImageView)findViewById(R.id.imageViewSezione);
		iv_menu = (ImageView)findViewById(R.id.imageViewMenu);
		
		// JavaScript is on; zoom controls start off and are switched on only for content and
		// section pages after they load.
		webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		
		Log.i("url_web", url_web);
		Log.i("myPrefer", myPrefer);
		/* CONTROLLO SE IL QR-CODE GIA' ESISTE */
		if(myPrefer.contains(";")){
			String tmp[] = myPrefer.split(";");
			for(int t = 0; t < tmp.length; t++){
				// The page key is the slice from the first "=" up to the first "&": for
				// "...?id=5&app&lang=it" it is "=5", and a stored "...?id=5&app" yields "=5" too,
				// so the remove icon is set and the loop stops; otherwise the last entry checked
				// leaves the add icon.
				if(url_web.substring(url_web.indexOf("="), url_web.indexOf("&")).contentEquals(tmp[t].substring(tmp[t].indexOf("="), tmp[t].indexOf("&")))){
					Log.i("PREF", "SI PREFERITI");
					iv_preferiti.setImageResource(R.drawable.preferiti_remove);
					break;
				} else{
					Log.i("PREF", "NO PREFERITI");
					iv_preferiti.setImageResource(R.drawable.preferiti);
				}
			}
		}
		
		// The WebView client, the first load and the scan and list listeners are set up only when
		// connected; offline, only a toast is shown and those buttons get no listeners.
		if(connection.isConnected()){
		web.setWebViewClient(new WebViewClient(){
											@Override
											public void onPageFinished(WebView view, final String url) {
												super.onPageFinished(view, url);
												
												web.setVisibility(View.VISIBLE);
												progress.setVisibility(View.GONE);
												webSettings.setBuiltInZoomControls(false);
												
												/* normalizza l'indirizzo principale: spazi codificati, niente ";" */
												if(url_web.contains(" ")){
													url_web = url_web.replace(" ", "%20");
												}
												if(url_web.contains(";")){
													url_web = url_web.replace(";", "");
												}
												Log.i("url", url);
												// The contains("?") checks come first because
												// substring would throw on an index of -1; equal
												// queries from "?" onward mean the main page is
												// showing, so only scan and the list button stay
												// visible.
												if(url.contains("?") && url_web.contains("?") && url.substring(url.indexOf("?")).contentEquals(url_web.substring(url_web.indexOf("?")))){
													iv_inquadra.setVisibility(View.VISIBLE);
													iv_preferiti.setVisibility(View.VISIBLE);
													iv_more.setVisibility(View.GONE);
													iv_sezione.setVisibility(View.GONE);
													iv_menu.setVisibility(View.GONE);
													webSettings.setBuiltInZoomControls(false);
												}
												// Content pages turn zoom on and swap the list
												// button for the more button, even if the main page
												// check above matched.
												if(url.contains("content/")){
													webSettings.setBuiltInZoomControls(true);
													iv_preferiti.setVisibility(View.GONE);
													iv_more.setVisibility(View.VISIBLE);	
												}
												/****************** BACK BUTTON DISPLAY *********************/
												
												/********* se è INTERNO ************/
												String rifPano = url.substring(url.indexOf("=")+1);
												String[] panorama = getResources().getStringArray(R.array.panorama);
												for(int k = 0; k < panorama.length; k++){
													if(rifPano.contentEquals(panorama[k])){
														iv_preferiti.setVisibility(View.GONE);
														iv_sezione.setVisibility(View.VISIBLE);
														break;
													}
												}
												
												/********* se è SEZIONE ************/
												if(url.contains("_.html") || url.contains("_sezione")){
													
													webSettings.setBuiltInZoomControls(true);
													iv_preferiti.setVisibility(View.GONE);
													iv_more.setVisibility(View.GONE);
													iv_sezione.setVisibility(View.GONE);
													iv_menu.setVisibility(View.VISIBLE);
												}
												
												
												/******************************************** BUTTON FUNCTION *******************************************/
												
												/* ---- APRIRE URL SECONDARIO [ da cerca di più in all-->more ] ------ */
												iv_more.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														// Turns the short page into its full form, for
														// example "a_short.html" becomes "a_.html", which
														// the section check above then treats as a section
														// page.
														url_secondario = url.replace("_short", "_");
														Log.i("url_secondario", url_secondario);
														web.setVisibility(View.GONE);
														progress.setVisibility(View.VISIBLE);
														web.loadUrl(url_secondario);						
													}
												});
												
												/* ---- SEZIONE [ appare solo nelle interne ] ------ */
												iv_sezione.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														String rifPano = url.substring(url.indexOf("=")+1);
														String[] panorama = getResources().getStringArray(R.array.panorama);
														String[] sezione = getResources().getStringArray(R.array.sezione);
														for(int k = 0; k < panorama.length; k++){
															if(rifPano.contentEquals(panorama[k])){
																// R.array.panorama and R.array.sezione are paired by
																// index: the matching panorama entry in the url is
																// replaced by the section entry at the same
																// position.
																url_secondario = url.replace(panorama[k], sezione[k]);
																break;
															}
														}
														Log.i("sezione", url_secondario);
														web.setVisibility(View.GONE);
														progress.setVisibility(View.VISIBLE);
														web.loadUrl(url_secondario);						
													}
												});
												
												/* ---- MENU [ appare nelle sezioni ] ------ */
												iv_menu.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														web.setVisibility(View.GONE);
														progress.setVisibility(View.VISIBLE);
														// Returns to the main page by reloading url_web.
														web.loadUrl(url_web);	
													}
												});
											}//onpagefinished
											/********* inizio TOUCH LINK -------------------------------------------------------------------------** */
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												// Every tapped link hides the page and shows the
												// progress bar until onPageFinished; a "/video/"
												// link closes this screen and opens VideoActivity
												// with the text after the first "=" and the main
												// address, then the base class result lets the
												// WebView handle the link.
												Log.i("---indirizzo---",url);
												web.setVisibility(View.GONE);
												progress.setVisibility(View.VISIBLE);
												if(url.contains("/video/")){
													finish();
													Intent intent = new Intent(getApplicationContext(),VideoActivity.class);
													intent.putExtra("video", url.substring(url.indexOf("=")+1));
													intent.putExtra("qr-code", url_web);
													startActivity(intent);
												}
												return super.shouldOverrideUrlLoading(view, url);
											}
												/********* fine TOUCH LINK -------------------------------------------------------------------------** */
										});
			web.loadUrl(url_web);
		/******************************************** BUTTON FUNCTION *******************************************/
		
		/*   -------- QR-CODE CAMERA ------------ */
		iv_inquadra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(connection.isConnected()){
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.setPackage(getPackageName());
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					// Request code 0 is the one onActivityResult checks, and setPackage keeps the
					// scan intent inside this app's own package.
					startActivityForResult(intent, 0);
				} else {Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();}
			}
		});
		
		//-------- AGGIUNGI O RIMUOVI DA PREFERITI------------
		iv_preferiti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(url_web.contains(" ")){url_web = url_web.replace(" ", "%20");}
				
				// The entry is url_web without the language suffix: "...?id=5&app&lang=it" minus
				// eight characters gives "...?id=5&app"; if the list holds it, it is removed and a
				// leading ";" or doubled ";;" is cleaned up, otherwise it is appended.
				if(myPrefer.contains(url_web.substring(0,url_web.length()-language.length()))){
					//----------- rimuovi -------------------
					Toast.makeText(getApplicationContext(), getString(R.string.no_preferiti), Toast.LENGTH_SHORT).show();
					myPrefer = myPrefer.replace(url_web.substring(0,url_web.length()-language.length()), "");
					if(myPrefer.indexOf(";") == 0){
						myPrefer = myPrefer.substring(1);
					}
					if(myPrefer.contains(";;")){
						myPrefer = myPrefer.replace(";;", ";");
					}
					iv_preferiti.setImageResource(R.drawable.preferiti);
				} else{
					//----------- aggiungi-------------------
					Toast.makeText(getApplicationContext(), getString(R.string.add_preferiti), Toast.LENGTH_SHORT).show();
					String tmp = url_web.substring(0,url_web.length()-language.length());
					// Appends ";" only when the entry has none, so entries stay separated.
					if(tmp.contains(";")==false) tmp = tmp + ";";
					myPrefer = myPrefer + tmp;
					iv_preferiti.setImageResource(R.drawable.preferiti_remove);
				}
				editor.putString("preferiti", myPrefer);
				// commit writes the list synchronously, so a screen opened next reads the updated
				// value.
				editor.commit();
				Log.i("--------------preferiti--------------", myPrefer);
				
			}
		});
		
		} else { Toast.makeText(getApplicationContext(), "NO INTERNET CONNECTION",Toast.LENGTH_LONG).show();}
	}
	
	
	/* CLICK TASTO BACK -------------------------------------------------------*/
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean gestito = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// tmp is url_web's query from "?" onward, in the form onPageFinished compares, used to
			// tell whether the main page is showing.
			String tmp = url_web.substring(url_web.indexOf("?")).replace(" ", "%20");
					if(tmp.contains(";")){
						tmp = tmp.substring(0, tmp.length()-1);
					}
			// With no address loaded, for example when offline at start, back leaves for
			// IntroActivity.
			if(web.getUrl() == null){
				finish();
				startActivity(new Intent(getApplicationContext(), IntroActivity.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			}
			Log.i("tmp", tmp+": "+tmp.length());
			if(web.getUrl().contains("?")){
				Log.i("web.getUrl()", web.getUrl().substring(web.getUrl().indexOf("?")));
			}
			// On the main page, back clears history and leaves for the list or the scan screen
			// depending on goPreferiti; on any other page it reloads the main page instead of
			// going back one step.
			if(web.getUrl().contains("?") && web.getUrl().substring(web.getUrl().indexOf("?")).contentEquals(tmp)){
				web.clearHistory();
				finish();
				if(goPreferiti){
					startActivity(new Intent(getApplicationContext(), PreferActivity.class));
				} else{
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
				}
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				gestito = super.onKeyDown(keyCode, event);
			} else{
				web.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				web.loadUrl(url_web);
			}
			break;
		default:
			gestito = super.onKeyDown(keyCode, event);
		}
		return gestito;
	}

	//---------------------------------- QR-CODE RESULT --------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 is the scan; on success this screen always finishes first, and a new
		// DetailActivity opens only when the result contains the fixed host string, otherwise a
		// toast is shown.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				Log.i("<---------- LETTURA ---------->", contents);
				finish();
				if(contents.contains("app.citytour.example")){
					Intent intnt = new Intent(getApplicationContext(),DetailActivity.class);
					intnt.putExtra("qr-code", contents);
					startActivity(intnt);
				}else{
					Toast.makeText(getApplicationContext(), "QR-CODE not permitted!", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Scansione Annullata",Toast.LENGTH_SHORT).show();
			}
		} else{Log.e("ERRORE SCANSIONE",Integer.toString(resultCode));
		Toast.makeText(getApplicationContext(), "Errore in scansione. Riprovare.",Toast.LENGTH_LONG).show();}
	}
}
