/*
 * Shows one picture from a URL through ImageLoader's memory and disk caches and hides the spinner
 * when loading ends either way. newInstance puts the URL into the fragment arguments, and
 * onCreateView reads it back. The static getLocalPath needs no fragment instance. It maps the URL
 * to a file name and fills that file either from the loader's disk cache or from a background
 * load.
 */
package com.beldatro.tv.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.beldatro.tv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One page of PhotoView2Activity: shows one picture through ImageLoader. getLocalPath saves a
 * picture to weixing/ on external storage.
 */
public class PicturePreviewFragment extends Fragment {

	public static PicturePreviewFragment newInstance(String url) {
		PicturePreviewFragment fragment = new PicturePreviewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		// Arguments are kept by the fragment framework, so the URL is still there when the
		// fragment is recreated.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_picture_preview, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.iv_content_vpp);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_loading_vpp);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The spinner hides on success and failure alike, so a failed load does
						// not leave it showing.
						progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progress.setVisibility(View.GONE);
					}
				});
		return view;
	}

	/**
	 * Saves the picture as weixing/<name>.jpg on external storage and returns that path. The shown
	 * picture is copied from ImageLoader's disk cache; one not cached yet is fetched on a worker
	 * thread and written there when it arrives. Returns "" when the file cannot be written.
	 */
	public static String getLocalPath(final String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), "weixing");
		dir.mkdirs();
		// The name is the last path segment without its extension, e.g. a segment "photo.png"
		// gives photo.jpg. A URL with no segment uses its hashCode instead. A leading dot is not
		// taken as an extension, so ".png" gives .png.jpg.
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = String.valueOf(url.hashCode());
		} else if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		final File file = new File(dir, name + ".jpg");

		// The cached file's bytes are copied unchanged under the .jpg name, without decoding.
		File cached = ImageLoader.getInstance().getDiskCache().get(url);
		if (cached != null && cached.exists()) {
			try {
				InputStream in = new FileInputStream(cached);
				OutputStream out;
				// If the output cannot be opened, the input is closed here before the error
				// reaches the outer catch, which returns ""; otherwise copy closes both streams.
				try {
					out = new FileOutputStream(file);
				} catch (IOException e) {
					in.close();
					throw e;
				}
				copy(in, out);
			} catch (IOException e) {
				return "";
			}
		} else {
			// The path below is returned before this thread writes the file, so the file may not
			// exist yet. If loading gives no bitmap, nothing is written, and a write error deletes
			// the partial file.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
					if (bm == null) {
						return;
					}
					try {
						FileOutputStream out = new FileOutputStream(file);
						// Re-encodes the bitmap as JPEG at quality 90.
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					} catch (IOException e) {
						file.delete();
					}
				}
			}).start();
		}
		return file.getPath();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
