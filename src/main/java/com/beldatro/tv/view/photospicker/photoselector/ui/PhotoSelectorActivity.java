/*
 * onCreate reads the limit and earlier choices from the intent, loadPhotos queries MediaStore and
 * marks each picture whose path matches an earlier choice, and a tap on a grid cell goes through
 * toggle. toggle keeps each model's checked flag and the selected list in step, then redraws the
 * grid and the count on the confirm button. allPhotos backs the grid by position; selected is what
 * is returned or forwarded on confirm.
 */
package com.beldatro.tv.view.photospicker.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.NoticeAdd2Activity;
import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (MediaStore), newest first, with a tick per picture, up to
 * key_max. 确定 returns RESULT_OK with "photos", or with isShowNewActivity "1" opens
 * NoticeAdd2Activity with "photos" and "mode".
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

	private List<PhotoModel> allPhotos = new ArrayList<PhotoModel>();
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private int max = 9;
	private Button btnOk;
	private PhotoAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		// Without key_max the limit stays at 9.
		max = getIntent().getIntExtra("key_max", 9);
		List<PhotoModel> chosen = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
		if (chosen != null) {
			// Earlier choices are marked checked and kept in selected whether or not the query
			// finds them.
			for (PhotoModel p : chosen) {
				p.setChecked(true);
				selected.add(p);
			}
		}

		((TextView) findViewById(R.id.tv_title_lh)).setText("图片");
		findViewById(R.id.bv_back_lh).setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btn_right_lh);
		btnOk.setOnClickListener(this);

		// Must run after selected is filled, since loadPhotos marks pictures by looking them up
		// there.
		loadPhotos();
		GridView grid = (GridView) findViewById(R.id.gv_photos_ar);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes allPhotos directly because PhotoAdapter shows that list in
				// the same order.
				toggle(allPhotos.get(position));
			}
		});
		updateCount();
	}

	/** Reads the paths of all pictures on the device, newest first. */
	private void loadPhotos() {
		// Fetches only the DATA column, the file path, ordered by DATE_ADDED descending.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null) {
				PhotoModel photo = new PhotoModel(path);
				// contains uses PhotoModel.equals, so a picture counts as chosen when its path
				// matches an earlier choice.
				photo.setChecked(selected.contains(photo));
				allPhotos.add(photo);
			}
		}
		cursor.close();
	}

	private void toggle(PhotoModel photo) {
		if (photo.isChecked()) {
			photo.setChecked(false);
			// remove also matches by path, so it drops an earlier-choice object even though
			// allPhotos holds a different instance.
			selected.remove(photo);
		} else {
			// With max 9 and 9 chosen, a tenth tap shows the limit toast and changes nothing.
			if (selected.size() >= max) {
				Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), max), Toast.LENGTH_SHORT).show();
				return;
			}
			photo.setChecked(true);
			selected.add(photo);
		}
		adapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		// For example 3 chosen of 9 reads 确定(3/9).
		btnOk.setText("确定(" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bv_back_lh:
			finish();
			break;
		case R.id.btn_right_lh:
			onConfirm();
			break;
		}
	}

	private void onConfirm() {
		// The selected ArrayList goes either to NoticeAdd2Activity with the caller's mode or back
		// to the caller as the result; both paths then close this screen.
		if ("1".equals(getIntent().getStringExtra("isShowNewActivity"))) {
			Intent intent = new Intent(this, NoticeAdd2Activity.class);
			intent.putExtra("photos", selected);
			intent.putExtra("mode", getIntent().getStringExtra("mode"));
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("photos", selected);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return allPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoSelectorActivity.this, R.layout.item_photo_selector, null);
			}
			PhotoModel photo = allPhotos.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
			ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), img);
			// The tick is set from the model on every bind, so a recycled cell never keeps another
			// picture's state.
			check.setChecked(photo.isChecked());
			return convertView;
		}
	}
}
