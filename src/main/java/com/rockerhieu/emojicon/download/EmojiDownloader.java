/*
 * Extracts a bundled gzip tar archive of emoji images into an "emoji" folder under the app's files
 * directory and resolves image paths inside it. downloadIfMissing starts extraction on a new
 * thread unless a "success" marker file already exists. ExtractTask writes that marker only after
 * extraction succeeds. getEmojiFile only builds a path, so the file it returns may not exist until
 * extraction has finished.
 */
package com.rockerhieu.emojicon.download;

import android.content.Context;

import com.fennelin.util.io.FileUtils;
import com.fennelin.util.io.TarExtractor;
import com.rockerhieu.emojicon.R;

import java.io.File;

public class EmojiDownloader {
	
	public EmojiDownloader() {
	}

	public static void downloadIfMissing(Context context) {
		File file = context.getFilesDir();
		file = new File(file, "emoji");
		File success = new File(file, "success");
		// The marker is written only after a successful extraction, so a failed or interrupted run
		// is tried again on the next call.
		if (!success.exists()) {
			Thread thread = new Thread(new ExtractTask(context, file));
			thread.start();
		}
	}
	
	public static File getEmojiFile(String value, Context context) {
		File file = context.getFilesDir();
		file = new File(file, "emoji");
		// For example, the value "abc" maps to files/emoji/abc.png.
		file = new File(file, value + ".png");
		return file;
	}

	static class ExtractTask implements Runnable {

		// Prevents a second extraction from starting while one is in progress.
		private static boolean running = false;
		private File directory;
		private Context context;

		public ExtractTask(Context context, File directory) {
			this.context = context;
			this.directory = directory;
		}

		@Override
		public void run() {
			// The flag is checked and set under one class-wide lock, so two tasks cannot both see
			// false and extract together.
			synchronized (ExtractTask.class) {
				if (running) {
					return;
				}
				running = true;
			}
			try {
				directory.mkdirs();
				FileUtils.createNoMedia(directory);
				// The marker file is created only when the extractor returns true.
				if (TarExtractor.extractTarGz(context, R.raw.emoji_small_tar_gz, directory)) {
					File file = new File(directory, "success");
					file.createNewFile();
				}
			} catch (Exception e) { 
				e.printStackTrace();
			} finally {
				// Runs even when extraction throws, so a later call can start a new attempt.
				synchronized (ExtractTask.class) {
					running = false;
				}
			}
		}
	}

}
