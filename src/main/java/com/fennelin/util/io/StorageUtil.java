package com.fennelin.util.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * Storage locations and checks. Directories are made on first use; without an SD card the app's
 * internal files directory takes their place.
 */
public class StorageUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageAvailable() {
		return isSdCardAvailable();
	}

	public static boolean isExternalStorageReady() {
		return isSdCardAvailable();
	}

	public static boolean hasSdCard() {
		return isSdCardAvailable();
	}

	private static File dir(Context context, String name) {
		File root = isSdCardAvailable() ? context.getExternalFilesDir(null) : null;
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Where the default images are copied to.
	 */
	public static File getStorageDir(Context context) {
		return dir(context, "images");
	}

	/**
	 * Where downloaded and added images go.
	 */
	public static File getImageDir(Context context) {
		return dir(context, "download");
	}

	/**
	 * A new empty file in the image directory, named by the current time.
	 */
	public static File getTempFile(Context context) throws IOException {
		File file = new File(getImageDir(context), System.currentTimeMillis() + ".jpg");
		file.createNewFile();
		return file;
	}

	/**
	 * Free bytes on the file system that holds path.
	 */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}
}
