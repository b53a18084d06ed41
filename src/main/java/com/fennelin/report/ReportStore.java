/*
 * Keeps report data in one SQLite database, reached through a single process-wide instance. The
 * report_meta table holds page records, mapped whole to and from ReportMeta. The report_file table
 * holds files waiting for upload, looked up by report_type. The read and write methods are
 * synchronized on the instance, so calls from different threads run one at a time. Each insert
 * writes the new row id back into the object that was passed in, and updateMeta and deleteReport
 * find their row by that id.
 */
package com.fennelin.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.share.data.ReportFile;
import com.fennelin.share.data.ReportMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报数据的本地存储（SQLite）：页面记录（ReportMeta）和待上传的文件（ReportFile）
 */
public class ReportStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "fennelin_report.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_META = "report_meta";
	private static final String TABLE_FILE = "report_file";

	private static ReportStore instance = null;

	private ReportStore(Context context) {
		// The application context is what gets stored, so the long-lived instance holds no
		// reference to a caller's activity.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized ReportStore getInstance(Context context) {
		if (instance == null) {
			instance = new ReportStore(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file does not exist yet, on the first
		// getReadableDatabase or getWritableDatabase call.
		db.execSQL("CREATE TABLE " + TABLE_META + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_path TEXT, "
				+ "content_type TEXT, remark TEXT, file_size INTEGER, start_time INTEGER, end_time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_FILE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_path TEXT, "
				+ "report_type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---------------- 页面记录 ----------------

	/**
	 * 全部页面记录，按存入顺序
	 */
	public synchronized List<ReportMeta> getAllMeta() {
		List<ReportMeta> metas = new ArrayList<ReportMeta>();
		// AUTOINCREMENT ids only grow, so ordering by _id gives the order in which rows were
		// inserted.
		Cursor c = getReadableDatabase().query(TABLE_META, null, null, null, null, null, "_id ASC");
		try {
			while (c.moveToNext()) {
				ReportMeta meta = new ReportMeta();
				meta.setMetaId(c.getLong(c.getColumnIndex("_id")));
				meta.setUrl(c.getString(c.getColumnIndex("url")));
				meta.setFilePath(c.getString(c.getColumnIndex("file_path")));
				meta.setContentType(c.getString(c.getColumnIndex("content_type")));
				meta.setRemark(c.getString(c.getColumnIndex("remark")));
				meta.setFileSize(c.getLong(c.getColumnIndex("file_size")));
				meta.startTime = c.getLong(c.getColumnIndex("start_time"));
				meta.endTime = c.getLong(c.getColumnIndex("end_time"));
				metas.add(meta);
			}
		} finally {
			c.close();
		}
		return metas;
	}

	public synchronized void addMeta(ReportMeta meta) {
		// SQLite's insert returns -1 when the row cannot be written, and that value is what is
		// then stored as the meta id.
		long id = getWritableDatabase().insert(TABLE_META, null, toValues(meta));
		meta.setMetaId(id);
	}

	public synchronized void updateMeta(ReportMeta meta) {
		// All seven data columns are rewritten from the object, and the row is matched by the id
		// that addMeta stored.
		getWritableDatabase().update(TABLE_META, toValues(meta), "_id = ?",
				new String[] { String.valueOf(meta.getMetaId()) });
	}

	/**
	 * 清除全部页面记录（生成上报文件之后调用）
	 */
	public synchronized void clearAll() {
		// A null where clause deletes every row of report_meta; report_file is left as it is.
		getWritableDatabase().delete(TABLE_META, null, null);
	}

	private ContentValues toValues(ReportMeta meta) {
		ContentValues values = new ContentValues();
		values.put("url", meta.getUrl());
		values.put("file_path", meta.getFilePath());
		values.put("content_type", meta.getContentType());
		values.put("remark", meta.getRemark());
		values.put("file_size", meta.getFileSize());
		values.put("start_time", meta.startTime);
		values.put("end_time", meta.endTime);
		return values;
	}

	// ---------------- 待上传文件 ----------------

	public synchronized void addFile(ReportFile file) {
		ContentValues values = new ContentValues();
		values.put("url", file.getUrl());
		values.put("file_path", file.getFilePath());
		values.put("report_type", file.getReportType());
		long id = getWritableDatabase().insert(TABLE_FILE, null, values);
		file.setReportId(id);
	}

	/**
	 * 某一类型的待上传文件，按存入顺序
	 */
	public synchronized List<ReportFile> getReportFiles(String reportType) {
		List<ReportFile> files = new ArrayList<ReportFile>();
		// The string argument is compared against an INTEGER column, so SQLite's numeric affinity
		// lets "2" match rows stored as 2.
		Cursor c = getReadableDatabase().query(TABLE_FILE, null, "report_type = ?", new String[] { reportType },
				null, null, "_id ASC");
		try {
			while (c.moveToNext()) {
				ReportFile file = new ReportFile(c.getString(c.getColumnIndex("url")),
						c.getString(c.getColumnIndex("file_path")), c.getInt(c.getColumnIndex("report_type")));
				file.setReportId(c.getLong(c.getColumnIndex("_id")));
				files.add(file);
			}
		} finally {
			c.close();
		}
		return files;
	}

	public synchronized void deleteReport(long reportId) {
		getWritableDatabase().delete(TABLE_FILE, "_id = ?", new String[] { String.valueOf(reportId) });
	}

	/**
	 * 删除文件已不存在的登记（文件已由其它途径上传并删除）
	 */
	public synchronized void cleanUp() {
		SQLiteDatabase db = getWritableDatabase();
		// Only _id and file_path are fetched, and the loop below reads them by position as 0 and
		// 1.
		Cursor c = db.query(TABLE_FILE, new String[] { "_id", "file_path" }, null, null, null, null, null);
		// Ids are collected first and deleted only after the cursor is closed, so the scan never
		// reads a table that is changing under it.
		List<String> gone = new ArrayList<String>();
		try {
			while (c.moveToNext()) {
				String path = c.getString(1);
				// A row with a null path counts as gone and is deleted along with rows whose file
				// is missing.
				if (path == null || !new File(path).exists()) {
					gone.add(String.valueOf(c.getLong(0)));
				}
			}
		} finally {
			c.close();
		}
		for (String id : gone) {
			db.delete(TABLE_FILE, "_id = ?", new String[] { id });
		}
	}
}
