/*
 * Uploads stored report files and log files by HTTP POST through one shared client, deleting
 * whatever the server accepts. sendReports reads the ReportStore rows for one type and posts each
 * file through uploadReport. It drops a row on success, or at once when its file is missing or 10
 * bytes or smaller, then hands over to uploadLogs for the "user_log_" files. uploadFile posts a
 * single File to the fixed report URL. Every upload holds the static LOCK, so uploads run one at a
 * time; Java monitors are reentrant, so sendReports entering uploadReport does not block itself.
 */
package com.fennelin.net.upload;

import android.content.Context;

import com.fennelin.report.ReportStore;
import com.fennelin.share.data.ReportFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ReportSender {

	/**
	 * Prefix for every log tag written by this class.
	 */
	private static final String TAG = ReportSender.class.getName();

	/**
	 * Created lazily by getInstance under LOCK and kept for the life of the process.
	 */
	private static ReportSender instance = null;

	/**
	 * Guards both singleton creation and every upload, so getInstance waits while an upload is in
	 * progress.
	 */
	private static Object LOCK = new Object();

	/**
	 * One client is reused by all uploads, with the timeouts fixed in the constructor.
	 */
	DefaultHttpClient httpClient = null;

	private ReportSender() {
		// 初始化httpClient
		BasicHttpParams httpParams = new BasicHttpParams();
		// 30 * 1000 = 30000 ms: up to 30 s to connect and 30 s of socket silence while waiting for
		// data.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	public static ReportSender getInstance() {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new ReportSender();
			}
		}
		return instance;
	}

	/**
	 * 上传并删除所有report
	 */
	public void sendReports(Context context, int reportType) {
		synchronized (LOCK) {
			// With no network nothing is read or deleted, so the reports stay for a later call.
			if (CommonUtil.isNetworkAvailable(context)) {
				ReportStore store = ReportStore.getInstance(context);
				// The type is looked up as text, e.g. 3 becomes "3".
				List<ReportFile> reportFileList = store
						.getReportFiles(String.valueOf(reportType));
				if (reportFileList != null) {
					for (ReportFile file : reportFileList) {
						try {
							File reportFile = new File(file.getFilePath());
							// A file of 10 bytes or less counts as empty and is not sent; a
							// missing file is not sent either, and both cases have their row
							// deleted.
							if (reportFile.exists() && reportFile.length() > 10) {
								// 发送成功后，删除数据
								if (uploadReport(context, file.getUrl(),
										file.getFilePath(),
										file.getReportType(),
										30 * 1000,
										30 * 1000)) {
									// The row is removed only when uploadReport returns true; on
									// false it stays and is tried again on the next call.
									store.deleteReport(file.getReportId());
								}
							} else {
								// 删除该条数据
								store.deleteReport(file.getReportId());
							}
						} catch (Exception e) {
							// A failure on one file is logged and the loop goes on with the next
							// file.
							CommonUtil.logException(TAG + "-sendReport", "", e);
						}
					}
				}
				// 上传 log
				uploadLogs(context, reportType);
			}
		}
	}

	/**
	 * Scans only the top level of the app files directory. Each file whose absolute path contains
	 * "user_log_" and is longer than 10 bytes is posted to REPORT_URL. uploadReport already
	 * deletes the file on a 200, so delete here only repeats it.
	 */
	private void uploadLogs(Context context, int reportType) {

		File file = context.getFilesDir();
		File[] files;
		if ((files = file.listFiles()) != null && files.length > 0) {
			for (File f : files) {
				if (f.length() > 10
						&& f.getAbsolutePath().contains("user_log_")) {
					if (uploadReport(context, SdkConstants.REPORT_URL,
							f.getAbsolutePath(), reportType,
							30 * 1000,
							30 * 1000)) {
						f.delete();
					}
				}
			}
		} else {
			// An empty or unlistable directory returns before cleanUp, so store cleanup runs only
			// when at least one entry was listed.
			return;
		}
		
		// Runs once the loop ends, whether or not any upload succeeded.
		ReportStore.getInstance(context).cleanUp();
	}
	
	/**
	 * Counts every entry in the files directory, log or not, including subdirectories; gives 0
	 * when listing fails.
	 */
	public int getFileCount(Context context){
		File file = context.getFilesDir();
		File[] files = file.listFiles();
		if (files != null)
			return files.length;
		else
			return 0;
		
	}

	/**
	 * 将文件发送到指定的url
	 */
	private boolean uploadReport(Context context, String url, String filePath,
			int reportType, int connectionTimeout, int connectionRequestTimeout) {

		// Declared outside the try so that finally can release the response body.
		HttpResponse response = null;

		synchronized (LOCK) {
			if (!CommonUtil.isNetworkAvailable(context)) {
				CommonUtil.logError(TAG + "-sendFile2Server", "No available Network");

			} else {
				File file = null;
				try {
					HttpPost request = new HttpPost(url);
					// A null or empty path sends a POST with no body.
					if (filePath != null && !filePath.equals("")) {
						file = new File(filePath);
						if (file.exists()) {
							FileEntity fileEntiry = new FileEntity(file,
									"binary/octet-stream");
							request.setEntity(fileEntiry);
						} else {
							return true; // 如果文件不存在，返回true，将该条记录从数据库删除
						}
					}
					response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					// Only 200 counts as delivered; any other code, e.g. 204 or 500, is logged and
					// ends in false, so the caller keeps the row.
					if (code == 200) {
						CommonUtil.logDebug(TAG + "-sendReport",
								"Send Successed! report_type="
										+ reportType + " , report "
										+ filePath + " deleted, size:"
										+ file.length());
						file.delete(); // 成功上传后，删除文件
						return true;
					} else {
						CommonUtil
								.logDebug(TAG + "-sendFile2Server",
										"report submition failed, Statas code ="
												+ code + " , type = "
												+ reportType + " , url = "
												+ url);
					}
				} catch (ClientProtocolException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (IOException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (IllegalStateException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (Exception e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} finally {
					// Reading out the entity frees the connection so the shared client can run the
					// next request.
					if (response != null && response.getEntity() != null) {
						try {
							response.getEntity().consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
			// Reached when there is no network, on a non-200 status or after any exception.
			return false;
		}
	}

	/**
	 * 将文件发送给服务端
	 */
	public boolean uploadFile(Context context, File file, int reportType,
			int connectionTimeout, int connectionRequestTimeout) {

		// Same flow as uploadReport, but it takes a File and always posts to
		// SdkConstants.REPORT_URL.
		HttpResponse response = null;

		synchronized (LOCK) {
			if (!CommonUtil.isNetworkAvailable(context)) {
				CommonUtil.logError(TAG + "-sendFile2Server", "No available Network");

			} else {
				try {

					HttpPost request = new HttpPost(SdkConstants.REPORT_URL);
					// A file that no longer exists is treated as already delivered.
					if (file != null && !file.exists()) {
						return true; // 如果文件不存在，返回true
					}
					FileEntity fileEntiry = new FileEntity(file,
							"binary/octet-stream");
					request.setEntity(fileEntiry);
					response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					// As in uploadReport, only 200 deletes the file and returns true.
					if (code == 200) {
						CommonUtil.logDebug(TAG + "-sendReport",
								"Send Successed! report_type=" + reportType
										+ " , report "
										+ file.getAbsolutePath()
										+ " deleted, size:" + file.length());
						file.delete(); // 成功上传后，删除文件
						return true;
					} else {
						CommonUtil.logDebug(TAG + "-sendFile2Server",
								"report submition failed, Statas code =" + code
										+ " , type = " + reportType
										+ " , url = " + SdkConstants.REPORT_URL);
					}
				} catch (ClientProtocolException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (IOException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (IllegalStateException e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} catch (Exception e) {
					CommonUtil.logDebug(TAG + "-sendFile2Server",
							"report submition failed :" + e.getMessage());
				} finally {
					if (response != null) {
						try {
							response.getEntity().consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
			return false;
		}
	}
}
