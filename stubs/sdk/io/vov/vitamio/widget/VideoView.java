/*
 * Stand-in for the Vitamio player's VideoView. Decoding and drawing are not rebuilt: the view
 * keeps the path, answers onPrepared on the main looper once a prepared listener is set, and
 * from then on counts as playing, with a position clock that pause/start/stopPlayback drive.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private String path;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaController mediaController;
	private boolean preparing;
	private boolean prepared;
	private boolean playing;
	private long position;
	private long playingSince;
	private int videoLayout;
	private float aspectRatio;
	private int defaultWidth;
	private int defaultHeight;

	private final Runnable prepareTask = new Runnable() {
		@Override
		public void run() {
			preparing = false;
			prepared = true;
			start();
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(player);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
		player = new MediaPlayer(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player = new MediaPlayer(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		player = new MediaPlayer(context);
	}

	public void setVideoPath(String path) {
		stopPlayback();
		this.path = path;
		prepareIfReady();
	}

	public String getVideoPath() {
		return path;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
		prepareIfReady();
	}

	/**
	 * Vitamio's VideoView opens the video as soon as a path is set; here nothing is prepared until
	 * a prepared listener is set as well.
	 */
	private void prepareIfReady() {
		if (path != null && onPreparedListener != null && !prepared && !preparing) {
			preparing = true;
			mainHandler.post(prepareTask);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.setVideoView(null);
		}
		mediaController = controller;
		if (controller != null) {
			controller.setVideoView(this);
		}
	}

	public MediaController getMediaController() {
		return mediaController;
	}

	/** layout: 0 original, 1 scale, 2 stretch, 3 zoom, 100 as the module's full screen. */
	public void setVideoLayout(int layout, float aspectRatio) {
		// Only stored; Vitamio's VideoView resizes its surface for the layout here.
		videoLayout = layout;
		this.aspectRatio = aspectRatio;
	}

	public int getVideoLayout() {
		return videoLayout;
	}

	public void setVIDEO_Default_Width(int width) {
		defaultWidth = width;
	}

	public void setVIDEO_Default_Height(int height) {
		defaultHeight = height;
	}

	public void start() {
		if (prepared && !playing) {
			playing = true;
			playingSince = SystemClock.uptimeMillis();
		}
	}

	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Wall-clock time since start. It ignores the MediaPlayer's playback speed and never stops at
	 * the video's end, unlike Vitamio's, which reports the decoder's position.
	 */
	public long getCurrentPosition() {
		return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
	}

	public void stopPlayback() {
		mainHandler.removeCallbacks(prepareTask);
		preparing = false;
		prepared = false;
		playing = false;
		position = 0;
	}
}
