/*
 * Keeps picture paths in memory for Harness.addPicture, adding each insert at the front so a query
 * lists the newest first; queries ignore projection, selection and order and always return one
 * DATA column.
 */
package com.beldatro.tv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's picture store for the tests: pictures inserted through the ContentResolver, newest first. */
public class Pictures extends ContentProvider {
	private final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
		// The returned id is the count after insertion, e.g. the third picture gets uri/3.
		return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String p : paths) {
			c.addRow(new Object[] { p });
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Nothing is ever removed or changed; both calls report zero rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
