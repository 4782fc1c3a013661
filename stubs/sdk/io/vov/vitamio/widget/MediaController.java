/*
 * Stand-in for the app's modified Vitamio MediaController (the player's control bar is not
 * rebuilt). doPauseResume toggles pause on the attached VideoView and tells the PlayControl;
 * the rest are plain no-ops.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public interface PlayControl {
		void start();

		void pause();

		void showDanmu(boolean isShowDanmu);

		void showTvNum();

		void showDanmuInput();
	}

	private FrameLayout container;
	private String title;
	private PlayControl playControl;
	private VideoView videoView;
	private boolean paused;

	public MediaController(Context context, boolean fromXml, FrameLayout container, String title) {
		super(context);
		this.container = container;
		this.title = title;
	}

	public void setmPlayControl(PlayControl playControl) {
		this.playControl = playControl;
	}

	void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	public String getTitle() {
		return title;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isLocked() {
		return false;
	}

	public void doPauseResume() {
		paused = !paused;
		if (paused) {
			if (videoView != null) {
				videoView.pause();
			}
			if (playControl != null) {
				playControl.pause();
			}
		} else {
			if (videoView != null) {
				videoView.start();
			}
			if (playControl != null) {
				playControl.start();
			}
		}
	}

	public void doTopMenuShow() {
	}

	public void setAnchorView(View view) {
	}
}
