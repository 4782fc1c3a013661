/*
 * Copies the PhotoModel list from the "photos" extra and pages through it in a ViewPager whose
 * adapter inflates one image page per position and removes it when it leaves. The page-change
 * listener and the first call in onCreate both go through showPercent, so the counter follows the
 * selected page.
 */
package com.beldatro.tv.view.photospicker.photoselector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Shows the chosen "photos" one page at a time with an "n/total" counter; back closes it. */
public class PhotoPreviewActivity extends Activity {

	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private TextView lblPercent;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		// A missing extra leaves the list empty, giving zero pages.
		List<PhotoModel> list = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
		if (list != null) {
			photos.addAll(list);
		}
		lblPercent = (TextView) findViewById(R.id.tv_percent_app);
		findViewById(R.id.btn_back_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.vp_base_app);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(PhotoPreviewActivity.this, R.layout.view_photopreview, null);
				ImageView img = (ImageView) page.findViewById(R.id.iv_content_vpp);
				ImageLoader.getInstance().displayImage("file://" + photos.get(position).getOriginalPath(), img);
				// The ViewPager expects instantiateItem to add the page to the container itself.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPercent(position);
			}
		});
		// The listener fires only on a change, so the first page's counter is set here.
		showPercent(0);
	}

	private void showPercent(int position) {
		// Positions are zero-based, so page 0 of 3 shows "1/3"; an empty list shows "0/0" rather
		// than "1/0".
		lblPercent.setText(photos.isEmpty() ? "0/0" : (position + 1) + "/" + photos.size());
	}
}
