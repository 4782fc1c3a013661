/*
 * Stand-in for the app's modified Vitamio MediaController (the player's control bar is not
 * rebuilt as it was). It puts a plain bar into the container it is given (replacing an earlier
 * controller there) with the module's buttons: pause/play (doPauseResume), bullet comments on/off
 * (PlayControl.showDanmu), send a bullet comment and episodes (both pause, then
 * PlayControl.showDanmuInput / showTvNum). doPauseResume toggles pause on the attached VideoView
 * and tells the PlayControl.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
	private boolean danmuShown;
	private final TextView btnPause;

	public MediaController(Context context, boolean fromXml, FrameLayout container, String title) {
		super(context);
		this.container = container;
		this.title = title;
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0x80000000);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		btnPause = button(bar, "暂停", new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});
		button(bar, "弹幕", new OnClickListener() {
			@Override
			public void onClick(View v) {
				danmuShown = !danmuShown;
				if (playControl != null) {
					playControl.showDanmu(danmuShown);
				}
			}
		});
		button(bar, "发弹幕", new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseFirst();
				if (playControl != null) {
					playControl.showDanmuInput();
				}
			}
		});
		button(bar, "选集", new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseFirst();
				if (playControl != null) {
					playControl.showTvNum();
				}
			}
		});
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (container != null) {
			for (int i = container.getChildCount() - 1; i >= 0; i--) {
				if (container.getChildAt(i) instanceof MediaController) {
					container.removeViewAt(i);
				}
			}
			container.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private TextView button(LinearLayout bar, String text, OnClickListener click) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setPadding(20, 12, 20, 12);
		b.setOnClickListener(click);
		bar.addView(b);
		return b;
	}

	private void pauseFirst() {
		if (!paused) {
			doPauseResume();
		}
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
		btnPause.setText(paused ? "播放" : "暂停");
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

	/**
	 * Ignored here. Vitamio's MediaController places its control window by the anchor, but this
	 * bar sits in the container given to the constructor.
	 */
	public void setAnchorView(View view) {
	}
}
