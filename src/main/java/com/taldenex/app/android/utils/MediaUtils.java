/*
 * Holds one MediaPlayer for the app's notification sound. getInstance creates it on the first
 * call, play restarts it from the beginning, and onDestroy releases it so that the next
 * getInstance builds a new one.
 */
package com.taldenex.app.android.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.nortenia.sns.R;

/** Plays the "new data" sound (raw/newdatatoast). */
public class MediaUtils {
	private static MediaUtils instance;
	private final MediaPlayer player;

	private MediaUtils(Context context) {
		// The application context keeps the singleton from holding on to the caller's activity.
		player = MediaPlayer.create(context.getApplicationContext(), R.raw.newdatatoast);
	}

	public static synchronized MediaUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MediaUtils(context);
		}
		return instance;
	}

	public void play() {
		if (player != null) { // create() gives null when the sound can't be opened
			player.seekTo(0);
			player.start();
		}
	}

	public static synchronized void onDestroy() {
		if (instance != null && instance.player != null) {
			instance.player.release();
		}
		instance = null;
	}
}
