/*
 * Streams an MP4 named by the video extra, showing a loading dialog until the player is prepared
 * or reports an error. The qr-code extra is kept only so the back key can reopen DetailActivity
 * for the same entry.
 */
package ti.cooperation.lab.welcome.to.siracusa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	private  static final String SERVER_CMS = "http://cms.city-guide.example/City/app/";
	private VideoView video;
	private ProgressDialog progressDialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		progressDialog = ProgressDialog.show(this, "",
                "Loading...", true);
		Intent intent = getIntent();
		// The address is the server base plus "video/", the extra and ".mp4", so an extra of "x"
		// ends in "video/x.mp4".
		String url_video= SERVER_CMS+"video/"+intent.getStringExtra("video")+".mp4";
		url = intent.getStringExtra("qr-code");

		Log.i("video",url_video);
		Log.i("url",url);

		video = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(video);
		mediaController.setMediaPlayer(video);
		video.setMediaController(new MediaController(this));

		Uri uri = Uri.parse(url_video);
		video.setVideoURI(uri);
		video.requestFocus();
		// Playback starts only once the stream is prepared, which also closes the dialog.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

		    @Override
		    public void onPrepared(MediaPlayer mp) {
		        progressDialog.dismiss();
		        video.start();
		    }
		});
		// A stream that fails to load takes the loading dialog down too, and VideoView shows its error.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

		    @Override
		    public boolean onError(MediaPlayer mp, int what, int extra) {
		        progressDialog.dismiss();
		        return false;
		    }
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Stops the stream, finishes this screen and reopens DetailActivity; the key still goes on
		// to the default handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			video.stopPlayback();
			
			Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
			intent.putExtra("qr-code", url);
			finish();
			startActivity(intent);

		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog in case the screen closes before the stream is prepared or fails.
		progressDialog.dismiss();
		super.onDestroy();
	}


}
