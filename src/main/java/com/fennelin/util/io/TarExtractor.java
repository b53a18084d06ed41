/*
 * Unpacks a gzip-compressed tar stored as an Android raw resource into a destination directory,
 * writing each entry under destination by its entry name. A static timer logs the elapsed time
 * only on success; any exception is logged, the method returns false, and files already written
 * stay in place.
 */
package com.fennelin.util.io;

import android.content.Context;

import com.fennelin.util.log.Logger;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPInputStream;

public final class TarExtractor {

	

	/**
	 * 在Android中解压缩文件
	 * @param tarFileRawId	(R.raw.tarfile)
	 * @param destination 解压缩后的文件存放的路径
	 * @return boolean
	 */
	public static boolean extractTarGz(Context mContext,int tarFileRawId,
			File destination) {
		GZIPInputStream gzipStream = null;
		TarInputStream tarStream = null;
		startTimer();
		Logger.log("JRSEN","unCompress Java Implement");
		try {
			if (!destination.exists() && !destination.mkdirs())
				return false;
			gzipStream = new GZIPInputStream(mContext
					.getResources().openRawResource(tarFileRawId));
			tarStream = new TarInputStream(gzipStream);
			TarEntry entry;
			byte[] buf = new byte[1024];
			while ((entry = tarStream.getNextEntry()) != null) {
				String name = entry.getName();
				File file = new File(destination, name);
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parents are not created for file entries, so a file's directory must come
					// earlier in the archive, or createNewFile throws and extraction ends with
					// false.
					file.createNewFile();
				}
				if (file.isFile()) {
					// With append set to false, an existing file is overwritten.
					FileOutputStream fos = new FileOutputStream(file, false);
					try {
						int c;
						while ((c = tarStream.read(buf)) != -1) {
							fos.write(buf, 0, c);
						}
					} finally {
						fos.close();
					}
				}
			}
		} catch (Exception ex) {
			Logger.log("sapptag", " error"+Logger.getStackTraceString(ex));
			ex.printStackTrace();
			return false;
		} finally {
			// Streams close in reverse order of opening, and closeQuietly also absorbs the
			// NullPointerException when a stream was never created.
			closeQuietly(tarStream);
			closeQuietly(gzipStream);
		}
		logElapsed("Java unCompress");
		return true;
	}
	
	
	public static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (Exception ignore) {
		}
	}
	
	private static long startTime = 0;
	private static void startTimer() {
		startTime= java.lang.System.currentTimeMillis();
	}
	private static void logElapsed(String descripiton) {
		// Integer division reports whole seconds, so 2,500 ms logs as 2 s.
		Logger.log("JRSEN",descripiton+" 耗费时间 "+(java.lang.System.currentTimeMillis()-startTime)/1000  +" s ");
		startTime=0;
	}
}
