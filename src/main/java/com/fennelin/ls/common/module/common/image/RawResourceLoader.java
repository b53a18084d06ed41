/*
 * Reads a named raw resource as UTF-8 text and turns each line into an entry of up to three fields
 * separated by "==". Entries are appended to the public list and kept across calls, since the list
 * is never cleared.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RawResourceLoader {
	public List<Entry> entries = new ArrayList<RawResourceLoader.Entry>();

	public RawResourceLoader() {

	}

	public void loadRawResource(String mRawResName) {
		readRawResource(AppConfig.getContext(), mRawResName);
	}

	/**
	 * An empty or null name reads nothing. IO errors are printed, and both streams are closed in
	 * finally.
	 */
	private void readRawResource(Context context, String mRawResName) {
		BufferedInputStream in = null;
		BufferedReader reader = null;
		try {
			if (!TextUtils.isEmpty(mRawResName)) {

				int resId = context.getResources().getIdentifier(mRawResName, "raw", context.getPackageName());

				in = new BufferedInputStream(context.getResources().openRawResource(resId));
				reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
				String line = null;
				Entry entry;
				while ((line = reader.readLine()) != null) {
					entry = new Entry();

					// Example: the line "a == b==c" splits into "a ", " b" and "c". The key and
					// value are trimmed, the extra field is kept as is, and any further pieces are
					// ignored. A line without "==" fills only the key.
					String[] arr = line.split("==");
					for (int i = 0; i < arr.length; i++) {
						if (i == 0) {
							entry.key = arr[0].trim();
						} else if (i == 1) {
							entry.value = arr[1].trim();
						} else if (i == 2) {
							entry.extra =  arr[2];
						}
					}

					entries.add(entry);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e2) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public class Entry {
		public String key;
		public String value;
		public String extra;

	}

}
