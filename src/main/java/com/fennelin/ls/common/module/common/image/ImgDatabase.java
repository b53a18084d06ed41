/*
 * Stores image records for download and display in a local SQLite table "imgs", tracking each
 * row's download state, read state, local file path, save time, text fields and image type. Each
 * method opens the database through the shared helper, runs its query or update, then closes both
 * the database and the helper. Exceptions are printed and swallowed, so callers get 0, -1, an
 * empty list or no change instead of an error. queryImgs also records the positions of the first
 * unread image and of a chosen id, which getScrollPosition later turns into a scroll target.
 */
package com.fennelin.ls.common.module.common.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.SubField;
import com.fennelin.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImgDatabase {

	private DownloadDbHelper dbHelper = null;
	/**
	 * Stored in the downloadState column; countPending and getPendingImgs match rows against these
	 * two values.
	 */
	public static int pendingState = 0;
	public static int downloadedState = 1;
	public static int readStateValue = 1;

	public ImgDatabase() {
		dbHelper = new DownloadDbHelper(AppConfig.getContext());
	}

	/**
	 * The passed context is not used; the helper is built from AppConfig's context, as in the
	 * no-argument constructor.
	 */
	public ImgDatabase(Context context) {
		dbHelper = new DownloadDbHelper(AppConfig.getContext());
	}

	public int countPending() {
		int size = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Only the id column is fetched because only the row count is needed.
			Cursor cursor = db.query("imgs", new String[] { ImgColumn.id.name() }, ImgColumn.downloadState.name() + "=?",
					new String[] { "" + pendingState }, null, null, ImgColumn.id.name());

			size = cursor.getCount();
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public int countTodayByState(int state) {
		int size = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Calendar cal = Calendar.getInstance();
			// Sets the hour to zero and clears minutes and seconds to get local midnight, then
			// divides by 1000 to get seconds, the same unit insertImg stores in saveTime. For
			// example, a midnight of 1,700,000,000,000 ms gives a cutoff of 1,700,000,000.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.clear(Calendar.MINUTE);
			cal.clear(Calendar.SECOND);
			int todayZero = (int) (cal.getTimeInMillis() / 1000);

			Cursor cursor = db.query("imgs", new String[] { ImgColumn.id.name() }, ImgColumn.downloadState.name() + "=? and "
					+ ImgColumn.saveTime.name() + ">=?", new String[] { "" + state, "" + todayZero }, null, null, ImgColumn.id.name());

			size = cursor.getCount();
			cursor.close();
			db.close();
			dbHelper.close();
			Logger.log("getTodaySize " + state + " size " + size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public List<OneImg> getPendingImgs() {
		return queryImgsByState(pendingState);
	}
	
	public List<OneImg> getImgsByState(int state) {
		// Passes its argument on as maxCount, with 0 as the image type.
		return getDownloadedImgs(state,0);
	}
	
	public List<OneImg> getDownloadedImgs(int maxCount, int imgType) {
		return queryImgs(downloadedState, maxCount, imgType);
	}

	/**
	 * These two fields are set at most once by queryImgs and are never reset, so they keep the
	 * first match found by any earlier query on this instance.
	 */
	private int selectedIndex = -1;
	private int firstUnreadIndex = -1;

	// Prefers the first unread image; otherwise the one after the selected image.
	public int getScrollPosition() {

		if (firstUnreadIndex == -1 && selectedIndex == -1) {
			return -1;
		}

		if (firstUnreadIndex == -1) {
			return selectedIndex + 1;
		}

		return firstUnreadIndex;
	}

	private List<OneImg> queryImgsByState(int state){
		List<OneImg> list = new ArrayList<OneImg>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// A null projection selects every column, so the values can be read by the fixed
			// ImgColumn indexes. Newest ids come first.
			Cursor cursor = db.query("imgs", null, ImgColumn.downloadState.name() + "=?", new String[] { "" + state }, null, null,
					ImgColumn.id.name() + " desc");
			OneImg oneImg = new OneImg();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				oneImg = new OneImg();
				oneImg.url = cursor.getString(ImgColumn.url.index);
				oneImg.title = cursor.getString(ImgColumn.title.index);
				oneImg.content = cursor.getString(ImgColumn.content.index);
				oneImg.link = cursor.getString(ImgColumn.link.index);
				
				SubField info = oneImg.getSubField();

				info.file = cursor.getString(ImgColumn.file.index);
				info.readState = cursor.getInt(ImgColumn.readState.index);
				info.downloadState = cursor.getInt(ImgColumn.downloadState.index);
				info.id = cursor.getInt(ImgColumn.id.index);
				list.add(oneImg);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			dbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * An imgType of -1 disables the type filter. maxCount is compared with each row id, not used
	 * as a limit.
	 */
	public List<OneImg> queryImgs(int state, int maxCount, int imgType) {

		List<OneImg> list = new ArrayList<OneImg>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor;
			if(imgType==-1){
				cursor = db.query("imgs", null, ImgColumn.downloadState.name() + "=?", new String[] { "" + state }, null, null,
						ImgColumn.id.name() + " desc");
			}else{
				cursor = db.query("imgs", null, ImgColumn.downloadState.name() + "=? and " + ImgColumn.imgType.name() + "=?", new String[] { "" + state, "" + imgType }, null, null,
						ImgColumn.id.name() + " desc");
			}
			OneImg oneImg = new OneImg();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				oneImg = new OneImg();
				oneImg.url = cursor.getString(ImgColumn.url.index);
				oneImg.title = cursor.getString(ImgColumn.title.index);
				oneImg.content = cursor.getString(ImgColumn.content.index);
				oneImg.link = cursor.getString(ImgColumn.link.index);
				oneImg.imgType = cursor.getInt(ImgColumn.imgType.index);

				SubField info = oneImg.getSubField();

				info.file = cursor.getString(ImgColumn.file.index);
				// Rows whose file path is set but missing on disk are skipped, so list positions,
				// and the indexes recorded below, count only the rows that were kept.
				if (TextUtils.isEmpty(info.file) || new File(info.file).exists()) {

					info.readState = cursor.getInt(ImgColumn.readState.index);
					info.downloadState = cursor.getInt(ImgColumn.downloadState.index);
					info.id = cursor.getInt(ImgColumn.id.index);
					if (firstUnreadIndex == -1 && !info.isRead()) {
						firstUnreadIndex = list.size();
					}
					// Example: for kept rows with ids 9, 8 and 7 and a maxCount of 8,
					// selectedIndex becomes 1.
					if (selectedIndex == -1 && maxCount == info.id) {
						selectedIndex = list.size();
					}
					list.add(oneImg);
				}
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			dbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public int insertImg(OneImg img) {
		int id = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// saveTime is in seconds since the epoch, which countTodayByState relies on.
			int now = (int) (System.currentTimeMillis() / 1000);
			ContentValues cv = new ContentValues();
			cv.put(ImgColumn.url.name(), img.url);
			cv.put(ImgColumn.downloadState.name(), img.getSubField().downloadState);

			cv.put(ImgColumn.readState.name(), img.getSubField().readState);
			cv.put(ImgColumn.file.name(), img.getSubField().file);
			cv.put(ImgColumn.saveTime.name(), now);

			cv.put(ImgColumn.title.name(), img.title);
			cv.put(ImgColumn.link.name(), img.link);
			cv.put(ImgColumn.content.name(), img.content);

			// db.insert returns the new row id, or -1 on failure; the cast to int keeps that
			// value.
			id = (int) db.insert("imgs", null, cv);
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	public synchronized void insertImgs(List<OneImg> imgs) {
		if (imgs == null || imgs.isEmpty()) {
			return;
		}
		// Works from a snapshot of the caller's list, and every row in the batch gets the same
		// save time.
		List<OneImg> newImgs = new ArrayList<OneImg>(imgs);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			int size = newImgs.size();
			int now = (int) (System.currentTimeMillis() / 1000);
			// Inserting from last to first gives the list's first element the highest id, so reads
			// ordered by id desc return the batch in its original order.
			for (int i = size - 1; i >= 0; i--) {
				OneImg img = newImgs.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ImgColumn.url.name(), img.url);
				cv.put(ImgColumn.downloadState.name(), img.getSubField().downloadState);

				cv.put(ImgColumn.readState.name(), img.getSubField().readState);
				cv.put(ImgColumn.saveTime.name(), now);

				cv.put(ImgColumn.title.name(), img.title);
				cv.put(ImgColumn.content.name(), img.content);
				cv.put(ImgColumn.link.name(), img.link);

				db.insert("imgs", null, cv);
			}
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateImg(OneImg img) {

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(ImgColumn.downloadState.name(), img.getSubField().downloadState);

			cv.put(ImgColumn.readState.name(), img.getSubField().readState);
			cv.put(ImgColumn.file.name(), img.getSubField().file);

			cv.put(ImgColumn.title.name(), img.title);
			cv.put(ImgColumn.content.name(), img.content);
			cv.put(ImgColumn.link.name(), img.link);
			
			
			db.update("imgs", cv, "id=?", new String[] { "" + img.getSubField().id });
			db.close();

			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void markRead(OneImg img) {

		try {
			// Images with a nonzero resId, and images already marked read, are left untouched and
			// cause no database write.
			if (img.resId != 0 || img.getSubField().isRead() ) {
				return;
			}

			Logger.log("updateReadState " + img.url);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues cv = new ContentValues();
			// Updates the in-memory object before the row, so the caller's copy reports read even
			// if the update fails.
			img.getSubField().readState = readStateValue;
			cv.put(ImgColumn.readState.name(), img.getSubField().readState);

			
			db.update("imgs", cv, "id=?", new String[] { "" + img.getSubField().id });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the local files of every row with a smaller id, whatever its download state, then
	 * deletes those rows. The row with the given id is kept.
	 */
	private void deleteImgsBefore(int id) {
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query("imgs", null, ImgColumn.id.name() + "<?", new String[] { "" + id }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					String file = cursor.getString(ImgColumn.file.index);
					if (!TextUtils.isEmpty(file)) {
						File f = new File(file);
						if (f.exists()) {
							f.delete();
						}
					}

					cursor.moveToNext();
				}

				String sql = "delete from imgs where id < " + id;
				db.execSQL(sql);
				Logger.log("delete " + cursor.getCount() + " imgs !!!!!!!!!");
			}
			cursor.close();

			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteImg(int id) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "delete from imgs where id = " + id;
			db.execSQL(sql);
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the newest downloaded rows. Example: downloaded ids 10, 9, 8, 7 and 6 with maxCount 3
	 * reach position 3 (id 7), so everything below id 7 is removed, leaving 10, 9, 8 and 7.
	 */
	public void deleteImgAtPosition(int maxCount) {
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query("imgs", new String[] { ImgColumn.id.name() }, ImgColumn.downloadState.name() + "=?",
					new String[] { "" + downloadedState }, null, null, ImgColumn.id.name() + " desc");
			// With maxCount rows or fewer there is no row at that position, so nothing is deleted.
			if (cursor.getCount() > maxCount && cursor.moveToPosition(maxCount)) {
				int id = cursor.getInt(ImgColumn.id.index);
				deleteImgsBefore(id);
			}

			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setImgTypeNormal(int id) {
		updateImgType(id, 0);
	}
	
	public void setImgTypeSpecial(int id) {
		updateImgType(id, 1);
	}

	/**
	 * Uses its own helper and closes the database in finally. Returns true only when at least one
	 * row with that id was updated.
	 */
	public boolean updateImgType(int id, int type) {
		SQLiteDatabase db = null;
		try {
			db = openWritableDb();
			ContentValues cv = new ContentValues();
			cv.put(ImgColumn.imgType.name(), type);

			int updateCount = db.update("imgs", cv, ImgColumn.id.name() + "=?", new String[] { "" + id });
			if (updateCount <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(db, null);
		}

		return false;
	}

	private static synchronized SQLiteDatabase openWritableDb() {
		DownloadDbHelper dbHelper = new DownloadDbHelper(AppConfig.getContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}

	/**
	 * Closes the database first and then the cursor, printing and ignoring any error from either
	 * close.
	 */
	synchronized static private void closeQuietly(SQLiteDatabase db, Cursor cursor) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e2) {

				e2.printStackTrace();
			}

		}
	}

	/**
	 * Schema version 4. onCreate builds the full table, while onUpgrade runs every step at or
	 * above the old version, so a version 1 database receives all three sets of added columns in
	 * order.
	 */
	private static class DownloadDbHelper extends SQLiteOpenHelper {
		public DownloadDbHelper(Context context) {
			super(context, "download.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS imgs (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file text, "
					+ "downloadState INT, " + "readState INT, " + "saveTime INT , title TEXT , content TEXT , "
					+ "link TEXT, imgType INT DEFAULT 0);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion <= 1) {
				db.execSQL("ALTER TABLE imgs ADD COLUMN saveTime INT DEFAULT 0");
			}

			if (oldVersion <= 2) {
				db.execSQL("ALTER TABLE imgs ADD COLUMN title TEXT");
				db.execSQL("ALTER TABLE imgs ADD COLUMN content TEXT");
				db.execSQL("ALTER TABLE imgs ADD COLUMN link TEXT");
			}
			
			if (oldVersion <= 3) {
				db.execSQL("ALTER TABLE imgs ADD COLUMN imgType INT DEFAULT 0");
			}

		}
	}
	
	/**
	 * The indexes follow the column order of the CREATE TABLE statement. The upgrade steps append
	 * columns in that same order, so the indexes hold for both new and upgraded tables.
	 */
	enum ImgColumn {
		id(0), url(1), file(2), downloadState(3), readState(4), saveTime(5), title(6), content(7), link(8), imgType(9) ;

		public int index;

		ImgColumn(int i) {
			this.index = i;
		}
	}
}
