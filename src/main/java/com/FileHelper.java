package com;

import android.content.Context;
import android.os.Environment;

/**
 * File locations for the game: the activity's context and the external storage root.
 */
public class FileHelper {

	private Context context;

	public FileHelper(Context context) {
		this.context = context;
	}

	/**
	 * The root of external storage, without a trailing separator.
	 */
	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
