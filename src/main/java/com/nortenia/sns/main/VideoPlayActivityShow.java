/*
 * Prepares a full-screen window, attaches playback controls to a VideoView and starts the video.
 * Both the end of playback and button3 end the activity.
 */
package com.nortenia.sns.main;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nortenia.sns.R;

/**
 * Plays the video at extra "url" full screen; closes when it ends or on the close button.
 */
public class VideoPlayActivityShow extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; asking later throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoplayshow);
		VideoView vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		// Finishing on completion means the screen never rests on the last frame; watching again
		// needs a new launch.
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		vv.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start may come before the video is prepared; VideoView begins playback once it is ready.
		vv.start();
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
