/*
 * Stand-in for the camera's QR scanner (stubs/, not the real scanner): it answers the
 * "com.google.zxing.client.android.SCAN" request of MainActivity and DetailActivity. The text
 * that the QR label holds is typed in; OK returns it as "SCAN_RESULT" with RESULT_OK, Back
 * returns RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText text = new EditText(this);
		text.setHint("QR-CODE");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SCAN_RESULT is returned here, while ZXing's CaptureActivity also adds
				// SCAN_RESULT_FORMAT and other extras.
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}
}
