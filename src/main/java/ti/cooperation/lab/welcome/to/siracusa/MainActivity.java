/*
 * Scan screen: the camera button starts the QR scan only when a connection is present, and the
 * result opens DetailActivity for accepted codes. Back returns to IntroActivity with a slide
 * animation, and because both routes call finish() this screen never stays underneath.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends Activity {
		private ImageView camera;
		private CheckConnection connection;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	
	/* CONNESSIONE E FOTOCAMERA -----------------------------------------------------------------*/
	camera = (ImageView)findViewById(R.id.imageViewInquadra);
	connection = new CheckConnection(getApplicationContext());
	
	// Offline, no scan starts and a toast is shown instead.
	camera.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(connection.isConnected()){
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.setPackage(getPackageName());
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				// setPackage keeps the scan intent inside this app's own package, and request code
				// 0 is what onActivityResult checks for.
				startActivityForResult(intent, 0);
			} else{Toast.makeText(getApplicationContext(), "Connessione Internet Assente", Toast.LENGTH_LONG).show();	}
		}
	});
}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				Log.i("<---------- LETTURA ---------->", contents);
				// This screen finishes before the host check, so a rejected code also closes it
				// and only the toast remains.
				finish();
				// Only results containing the fixed host string are passed on as the "qr-code"
				// extra that DetailActivity reads.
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
	
	/*TASTO BACK*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean gestito = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back replaces this screen with IntroActivity instead of falling through to the
			// default behaviour.
			finish();
			startActivity(new Intent(getApplicationContext(), IntroActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			gestito = super.onKeyDown(keyCode, event);
		}
		return gestito;
	}
}
