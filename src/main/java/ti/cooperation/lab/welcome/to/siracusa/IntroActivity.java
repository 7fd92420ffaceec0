/*
 * Start screen with three image buttons, each of which closes this screen and opens MainActivity,
 * PreferActivity or MappaActivity with a matching "act" extra and its own slide animation. Because
 * every button calls finish() first, this screen is not left underneath the one it opens.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class IntroActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		ImageView iv_start = (ImageView)findViewById(R.id.iv_Start);
		ImageView iv_mappa = (ImageView)findViewById(R.id.imageViewMappa);
		ImageView iv_preferiti = (ImageView)findViewById(R.id.imageViewListaPreferiti);
		iv_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				intent.putExtra("act", "intro");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		iv_preferiti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Intent intent = new Intent(getApplicationContext(),PreferActivity.class);
				intent.putExtra("act", "prefer");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			}
		});
		
		iv_mappa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Intent intent = new Intent(getApplicationContext(),MappaActivity.class);
				intent.putExtra("act", "mappa");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	/**
	 * Back only finishes the screen and reports the key as handled; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean gestito = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			gestito = super.onKeyDown(keyCode, event);
		}
		return gestito;
	}
	
}
