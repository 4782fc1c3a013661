/*
 * Stand-in for the muzhi CameraSDK's photo picker (the picker screens are not rebuilt). It hands
 * back the newest image in the device's MediaStore: its file path goes into image_list of the
 * "extra_camerasdk_parameter" object, returned with RESULT_OK. With no image it finishes
 * RESULT_CANCELED. No layout.
 */
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.util.ArrayList;

public class PhotoPickActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraSdkParameterInfo info = (CameraSdkParameterInfo) getIntent()
				.getSerializableExtra(CameraSdkParameterInfo.EXTRA_PARAMETER);
		if (info == null) {
			info = new CameraSdkParameterInfo();
		}
		String path = newestImagePath();
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add(path);
			info.setImage_list(list);
			Intent data = new Intent();
			data.putExtra(CameraSdkParameterInfo.EXTRA_PARAMETER, info);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** The DATA path of the newest image row, or null when there is none. */
	private String newestImagePath() {
		Cursor c;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (SecurityException e) {
			// no permission to read the device's images: nothing to hand back
			return null;
		}
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
