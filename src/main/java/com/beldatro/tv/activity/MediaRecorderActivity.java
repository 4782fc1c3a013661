/*
 * Shows a camera preview on a SurfaceView and records video with sound into an MP4 file, then
 * passes the file on to the next screen. The camera opens only when the surface exists and camera
 * and microphone permissions are held. openCamera is therefore called both from surfaceCreated and
 * from the permission result, and whichever comes last opens it. The record button toggles between
 * startRecord and stopRecord through the recording flag. A failed or too short recording deletes
 * its file, and leaving the screen while recording stops and discards it.
 */
package com.beldatro.tv.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.tool.UIHelper;

import java.io.File;

/**
 * Records a video note (camera preview, record/stop button) to weixing/<time>.mp4 on external
 * storage, then hands the file to NoticeAdd3Activity as "output" together with the "mode" extra.
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {
	/**
	 * Request code matched in onRequestPermissionsResult; results for any other code are ignored.
	 */
	private static final int REQUEST_PERMISSION = 1;

	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder recorder;
	private Button btnRecord;
	private boolean recording = false;
	/**
	 * Set by the surface callbacks; the preview needs a live surface, so openCamera waits on this.
	 */
	private boolean surfaceReady = false;
	private String mode = "";
	/**
	 * Path of the file being or last recorded; stopRecord and the failure path in startRecord
	 * delete this path.
	 */
	private String output = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_recorder);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("mode")) {
			mode = getIntent().getStringExtra("mode");
		}

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		btnRecord = (Button) findViewById(R.id.record_controller);
		btnRecord.setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.record_preview)).getHolder();
		holder.addCallback(this);

		// Storage is asked for together with camera and audio, but hasPermissions checks only
		// those two, so only they decide whether the screen stays open after the request.
		if (!hasPermissions() || (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[] { Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION);
		}
	}

	private boolean hasPermissions() {
		// Below API 23 permissions are granted at install, so the check passes at once.
		return Build.VERSION.SDK_INT < 23
				|| (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		if (hasPermissions()) {
			openCamera();
		} else {
			UIHelper.shoToastMessage(getApplicationContext(), "需要相机和录音权限");
			finish();
		}
	}

	private void openCamera() {
		// The guard makes repeated calls harmless: an open camera is kept, and without a surface
		// or permissions nothing happens until the other callback calls again.
		if (camera != null || !surfaceReady || !hasPermissions()) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates the preview 90 degrees for portrait; setOrientationHint(90) in startRecord
			// marks the file the same way.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// A partly opened camera is released, so camera stays null and a later startRecord can
			// try again.
			releaseCamera();
			UIHelper.shoToastMessage(getApplicationContext(), "无法打开摄像头");
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startRecord() {
		if (camera == null) {
			openCamera();
			if (camera == null) {
				return;
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "weixing");
		dir.mkdirs();
		output = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
		try {
			recorder = new MediaRecorder();
			// MediaRecorder can use the camera only after unlock; releaseRecorder locks it again
			// so the preview keeps working.
			camera.unlock();
			recorder.setCamera(camera);
			// Sources are set before setProfile, which supplies format, encoders and size;
			// QUALITY_480P is used where the device has it, else QUALITY_LOW.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile
					.hasProfile(CamcorderProfile.QUALITY_480P) ? CamcorderProfile.QUALITY_480P
					: CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(90);
			recorder.setOutputFile(output);
			recorder.setPreviewDisplay(holder.getSurface());
			// prepare follows all settings and precedes start; any exception here goes to the
			// catch, which frees the recorder and deletes the file.
			recorder.prepare();
			recorder.start();
			recording = true;
			btnRecord.setText("停止");
		} catch (Exception e) {
			releaseRecorder();
			new File(output).delete();
			UIHelper.shoToastMessage(getApplicationContext(), "录制失败");
		}
	}

	/**
	 * Stops recording; a good file goes on to NoticeAdd3Activity when next is true and is dropped
	 * otherwise (the screen was left mid-recording).
	 */
	private void stopRecord(boolean next) {
		// Records whether stop produced a usable file.
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() leaves no valid file.
			ok = false;
		}
		// Runs whether or not stop succeeded, freeing the recorder and relocking the camera for
		// the preview.
		releaseRecorder();
		recording = false;
		btnRecord.setText("录制");
		if (!ok) {
			new File(output).delete();
			UIHelper.shoToastMessage(getApplicationContext(), "录制时间太短");
			return;
		}
		if (next) {
			Intent intent = new Intent(this, NoticeAdd3Activity.class);
			intent.putExtra("output", output);
			intent.putExtra("mode", mode);
			startActivity(intent);
			finish();
		} else {
			new File(output).delete();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
		}
	}

	@Override
	protected void onPause() {
		if (recording) {
			// Leaving the screen mid-recording stops it with next false, so the file is deleted
			// instead of passed on.
			stopRecord(false);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.record_controller:
			if (recording) {
				stopRecord(true);
			} else {
				startRecord();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// The camera depends on this surface, so it is freed here; surfaceCreated opens it again
		// when the surface returns.
		releaseCamera();
	}
}
