/* Stand-in for the Vitamio player (playback is not rebuilt): keeps the playback speed. */
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private float playbackSpeed = 1.0f;

	public MediaPlayer(Context context) {
	}

	public void setPlaybackSpeed(float speed) {
		playbackSpeed = speed;
	}

	public float getPlaybackSpeed() {
		return playbackSpeed;
	}
}
