package com.beldatro.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's bundled local database (regions, sys settings, mymsg inbox). On first use the
 * file is created in the app's databases folder and filled from res/raw/weixing.sql.
 */
public class DbHelper {
	private static final String DB_NAME = "weixing.db";

	/**
	 * Every call returns its own connection; CityManager and LocalDataManager close theirs.
	 */
	public static synchronized SQLiteDatabase openDb() {
		Context context = App.getContext();
		File file = context.getDatabasePath(DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// user_version stays 0 until the script has run completely.
		if (db.getVersion() == 0) {
			fill(context, db);
		}
		return db;
	}

	/**
	 * Runs the script's statements in one transaction. A statement ends with ';' at the end of a
	 * line; lines starting with "--" are comments.
	 */
	private static void fill(Context context, SQLiteDatabase db) {
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
					.openRawResource(R.raw.weixing), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
			db.setVersion(1);
			db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}
}
