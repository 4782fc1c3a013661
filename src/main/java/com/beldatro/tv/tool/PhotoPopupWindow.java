/*
 * Shows a bottom popup with three buttons as soon as it is constructed, and hands the chosen
 * action to the owning activity through startActivityForResult. The camera path creates a
 * timestamped JPEG file under external storage and keeps its Uri in ImageUri before launching the
 * camera. The activity therefore has to read ImageUri in onActivityResult for request 2. The
 * gallery path returns the picked image through the result of request 1.
 */
package com.beldatro.tv.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.beldatro.tv.R;

import java.io.File;

/**
 * Photo chooser shown at once at the bottom: 拍照 captures into a new file under weixing/ (its Uri
 * kept in ImageUri, request 2), 相册 picks an image (request 1), 取消 closes.
 */
public class PhotoPopupWindow extends PopupWindow {

	/** Uri of the camera's output file, or null. */
	public Uri ImageUri;

	private Activity activity;

	/**
	 * The popup shows itself at the end of this constructor, so callers never call a show method;
	 * anchor only supplies the window for showAtLocation.
	 */
	public PhotoPopupWindow(Activity activity, View anchor) {
		super(activity);
		this.activity = activity;
		View view = View.inflate(activity, R.layout.layout_image_camera, null);
		view.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				takePhoto();
			}
		});
		view.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				PhotoPopupWindow.this.activity.startActivityForResult(intent, 1);
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A focusable, outside-touchable popup with a non-null transparent background closes on a
		// touch outside it or on the back key.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void takePhoto() {
		File dir = new File(Environment.getExternalStorageDirectory(), "weixing");
		dir.mkdirs();
		// The millisecond timestamp gives each capture its own name, in the form IMG_<millis>.jpg,
		// so an earlier photo is not overwritten.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// ImageUri is set before the camera starts, so the result handler can locate the file the
		// camera writes through EXTRA_OUTPUT.
		ImageUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
		activity.startActivityForResult(intent, 2);
	}
}
