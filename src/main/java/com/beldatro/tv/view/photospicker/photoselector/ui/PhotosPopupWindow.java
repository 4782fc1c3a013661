/*
 * Both choices are started from the hosting activity, so that activity's onActivityResult receives
 * the outcome under request code 10020 for the camera or 10010 for the gallery. The popup only
 * starts the requests; the host reads the result, and for a capture finds the file through imgUrl.
 */
package com.beldatro.tv.view.photospicker.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.beldatro.tv.R;
import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.beldatro.tv.view.photospicker.photoselector.util.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Chooser for adding photos: 拍照 captures into a new file under weixing/ (its path kept in
 * imgUrl, request 10020), 相册 opens PhotoSelectorActivity with key_max and the chosen photos
 * (request 10010), 取消 closes.
 */
public class PhotosPopupWindow extends PopupWindow {

	/** Path of the camera's output file. */
	public String imgUrl;

	private Activity activity;
	private View anchor;
	private List<PhotoModel> photos;
	private int max;

	public PhotosPopupWindow(Activity activity, View anchor, List<PhotoModel> photos, int max) {
		super(activity);
		this.activity = activity;
		this.anchor = anchor;
		this.photos = photos;
		this.max = max;
		View view = View.inflate(activity, R.layout.layout_image_camera, null);
		view.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the popup before starting its action.
				dismiss();
				takePhoto();
			}
		});
		view.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				pickPhotos();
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
		// Focusable and outside-touchable with a background drawable set, so a touch outside or
		// the back key closes the window.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showPopupWindow() {
		// Shown at the bottom of the anchor's window, full width and as tall as its content.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void takePhoto() {
		File dir = new File(Environment.getExternalStorageDirectory(), "weixing");
		dir.mkdirs();
		// The current time in milliseconds names the file, giving each capture its own name.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// Kept before launching so the host knows which file the camera wrote once it returns.
		imgUrl = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 10020);
	}

	private void pickPhotos() {
		Intent intent = new Intent(activity, PhotoSelectorActivity.class);
		intent.putExtra("key_max", max);
		Bundle b = new Bundle();
		// Passed so PhotoSelectorActivity can show these as already ticked and count them against
		// key_max.
		b.putSerializable("photos", (Serializable) photos);
		intent.putExtras(b);
		CommonUtils.launchActivityForResult(activity, intent, 10010);
	}
}
