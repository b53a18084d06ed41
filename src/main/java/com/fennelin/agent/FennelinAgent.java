/*
 * Tracks app sessions through static state and queued tasks. onResume stamps a start time and
 * queues ActivityResumeTask, which builds a ReportMeta for the move from the previous to the
 * current activity along with traffic counters. On the first resume or after a timeout it also
 * starts a new session id, reporting the stored records first. onPause queues SessionTimeTask with
 * the elapsed time; that task adds the time to the last stored record, turns the record's counters
 * into deltas, reports, and saves the pause state that the next resume checks for a timeout. Phone
 * info is submitted once a city is known, and a location result retries a pending submit.
 */
package com.fennelin.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennelin.share.data.ReportMeta;
import com.fennelin.location.LocationCallback;
import com.fennelin.location.LocationReceiver;
import com.fennelin.report.ActivityReporter;
import com.fennelin.report.ReportStore;
import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.SdkConstants;
import com.fennelin.net.upload.TaskExecutor;
import com.fennelin.net.upload.TrafficStatsUtil;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FennelinAgent {
	final static String TAG = FennelinAgent.class.getName();
	/**
	 * Set on the caller's thread by onResume and read by onPause, so the elapsed time does not
	 * wait for queued tasks.
	 */
	private static long sessionStartMillis = 0;

	/**
	 * Formatted times from CommonUtil.getCurrentTime; the pause JSON stores them under
	 * start_millis and end_millis.
	 */
	private static String sessionStartTime = null, pauseTime = null;
	/**
	 * Epoch millis of the last resume and the last pause; their difference is the saved duration,
	 * e.g. 5000 and 65000 give "60000".
	 */
	private static long resumeMillis = 0, pauseMillis = 0;
	private static String sessionDuration = null;

	/**
	 * Null until the first resume or getSessionId call; replaced when a resume finds a timeout.
	 */
	private static String sessionId = null;

	private static String activityName = null;
	private static String previousActivity = null;// 上一次执行的Activity
	private static LocationReceiver locationListener = null;
	private static LocationClient locationClient = null;
	private static LocationCallback locationData = null;
	/**
	 * True while a submit waits for a city; set and cleared only by submitCityInfo.
	 */
	private static boolean cityPending = false;
	/**
	 * Monitor held by the resume, pause and mobile-info tasks so their work on this state does not
	 * interleave.
	 */
	static Object lock = new Object();

	private FennelinAgent() {
	}

	/**
	 * 设置是否启用调试模式
	 * @param debugEnabled true：启用；false：禁用
	 */
	public static void setDebugMode(boolean debugEnabled) {
		SdkConstants.debugMode = debugEnabled;
	}

	/**
	 * 提交手机信息
	 */
	private static void submitMobileInfo(Context ctx) {
		TaskExecutor.execute(new MobileInfoSubmitTask(ctx));
	}

	/**
	 * 城市已知时提交手机信息，否则标记为等待城市
	 */
	public static void submitCityInfo(Context ctx) {
		String city = CommonUtil.getCity(ctx);
		if (!TextUtils.isEmpty(city)) {
			CommonUtil.log("fennelin_sdk", "  --> submit city #" + city);
			// The upload happens later on TaskExecutor; the flag is cleared as soon as the task is
			// queued.
			submitMobileInfo(ctx);
			cityPending = false;
		} else {
			CommonUtil.log("fennelin_sdk", "  --> setCity");
			cityPending = true;
		}
	}

	/**
	 * 提交手机信息（异步）
	 */
	public static void submitMobileInfoAsync(Context ctx) {
		submitMobileInfo(ctx);
	}

	/**
	 * 异步记录会话时长
	 */
	public static void onPause(Context ctx) {
		// If onResume never ran, sessionStartMillis is 0 and this value is the whole epoch time.
		long sessionTime = System.currentTimeMillis() - sessionStartMillis;
		CommonUtil.log("fennelin_sdk_sesionTime", "" + sessionTime);
		TaskExecutor.execute(new SessionTimeTask(ctx, sessionTime));
	}

	/**
	 * 记录session持续时间
	 */
	static void recordSessionDuration(Context ctx, long sessionTime) {
		// A zero or negative time changes no record.
		if (sessionTime > 0) {
			List<ReportMeta> metas = ReportStore.getInstance(ctx).getAllMeta();
			if (metas != null && metas.size() > 0) {
				ReportMeta meta = metas.get(metas.size() - 1);
				String pre = meta.getRemark();
				// The remark keeps accumulated milliseconds, with a blank remark counting as 0:
				// remark "5000" plus 3000 stores "8000". A remark that is not numeric throws
				// NumberFormatException out of this method.
				pre = pre != null && !"".equals(pre) ? pre : "0";
				long t = Long.parseLong(pre);
				meta.setRemark(String.valueOf(t + sessionTime));
				// The record held the absolute tx and rx counters from the resume; subtracting
				// turns them into bytes since then, e.g. 10000 at resume and 12500 now leave 2500.
				meta.startTime = TrafficStatsUtil.getTxBytes(android.os.Process.myUid()) - meta.startTime;
				meta.endTime = TrafficStatsUtil.getRxBytes(android.os.Process.myUid()) - meta.endTime;
				ReportStore.getInstance(ctx).updateMeta(meta);
				new ActivityReporter(3).report(ctx, false);
			}
		}

	}

	/**
	 * Stores this pause as JSON under fennelin_agent_activity, which isSessionTimeout reads on the
	 * next resume. The duration is pauseMillis minus resumeMillis.
	 */
	static void saveOnPauseInfo(Context ctx) {
		previousActivity = CommonUtil.getActivityName(ctx);
		pauseTime = CommonUtil.getCurrentTime();
		pauseMillis = System.currentTimeMillis();
		sessionDuration = String.valueOf(pauseMillis - resumeMillis);

		// 保存到preferences中
		JSONObject json = buildSessionJson(ctx);
		CommonUtil.log(TAG + "-saveOnPauseInfoToPreferences", json + "");

		SharedPreferences prefs = ctx.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		// commit writes synchronously while holding SyncLocks.activityLock.
		synchronized (SyncLocks.activityLock) {
			prefs.edit().putString("fennelin_agent_activity", json.toString()).commit();
		}
	}

	public static void onResume(Context ctx) {
		// Stamped before queuing, so a quick onPause measures from this call.
		sessionStartMillis = System.currentTimeMillis();
		TaskExecutor.execute(new ActivityResumeTask(ctx));
	}

	static void saveActivityLogOnResume(final Context ctx) {
		activityName = CommonUtil.getActivityName(ctx);
		CommonUtil.log(TAG + "-saveActivityLogInfOnResume", previousActivity + ":" + activityName);
			
        final ReportMeta meta = new ReportMeta();
        // The record keeps its creation time in url, the previous activity in contentType and the
        // current one in filePath, each as a string.
        meta.setUrl(String.valueOf(System.currentTimeMillis()));
        
		CommonUtil.log(TAG + "-saveActivityLogInfOnResume", previousActivity + ":" + activityName);
        meta.setContentType(null == previousActivity?"":previousActivity);
        meta.setFilePath(null == activityName?"":activityName);
		CommonUtil.log("fennelin_sdk", meta.getContentType() + " ---> " + meta.getFilePath());
        // Absolute counters for now; recordSessionDuration later replaces them with deltas.
        meta.startTime = TrafficStatsUtil.getTxBytes(android.os.Process.myUid());
        meta.endTime = TrafficStatsUtil.getRxBytes(android.os.Process.myUid());
		boolean needReport = false;
		// A new session id starts on the first resume or after a timeout. Only then are stored
		// records reported, before this record is added: the report runs queued on TaskExecutor,
		// so the record is added by a task queued after it.
		if (sessionId == null || isSessionTimeout(ctx, activityName)) {
			try {
				needReport = true;
				sessionId = createSessionId(ctx);
			} catch (ParseException e) {
				CommonUtil.logError(TAG, e.getMessage());
			}
		}
		final ActivityReporter reporter = new ActivityReporter(3);
		if (needReport) {
			reporter.report(ctx, needReport);
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				reporter.addRecord(ctx, meta);
			}
		});
		// previousActivity advances only when it is already set and is not an fennelin activity.
		// Otherwise it keeps the value saveOnPauseInfo stored.
		if (previousActivity != null && !previousActivity.contains("fennelin")) {
			previousActivity = activityName;
		}
		// These stamps start the duration that the next pause computes.
		sessionStartTime = CommonUtil.getCurrentTime();
		resumeMillis = System.currentTimeMillis();
	}

	/**
	 * 判断该session是否超时
	 */
	public static boolean isSessionTimeout(Context ctx, String activity) {
		Boolean isOvertime = false;
		SharedPreferences prefs = ctx.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
		String lastResumeStr = prefs.getString("fennelin_agent_activity", "");
		JSONObject json = null;
		if (!"".equals(lastResumeStr)) {
			try {
				json = new JSONObject(lastResumeStr);

				if (activity != null && activity.equals(json.optString("activities")) && (Long.valueOf(System.currentTimeMillis())) - json.optLong("end") > SdkConstants.sessionTimeout) {
					return isOvertime = true;
				}
			} catch (JSONException e) {
				CommonUtil.logException(TAG + "-isSessionTimeout", "", e);
			}
		}
		return isOvertime;
	}

	// session id：应用信息前缀加当前时间
	private static String createSessionId(Context ctx) throws ParseException {
		AppInfoUtil.loadAppInfo(ctx);
		String parentId = AppInfoUtil.buildSessionPrefix("com.fennelin");
		return parentId + String.valueOf(System.currentTimeMillis());
	}

	private static JSONObject buildSessionJson(Context ctx) {
		// org.json drops a key whose value is null, so a pause with no resume before it saves no
		// session_id or activities; a JSONException is logged and the partial object returned.
		JSONObject json = new JSONObject();
		try {
			json.put("session_id", sessionId);
			json.put("start_millis", sessionStartTime);
			json.put("end_millis", pauseTime);
			json.put("duration", sessionDuration);
			json.put("end", pauseMillis);
			json.put("activities", activityName);
		} catch (JSONException e) {
			CommonUtil.logException(TAG + "-getJSONObject", "", e);
		}
		return json;
	}

	public static void reportLocation(final Context ctx) {
		// Runs only when CommonUtil.canReportLocation allows it. Any failure is logged, not
		// thrown. A city that arrives while cityPending is set submits the phone info then.
		if (CommonUtil.canReportLocation(ctx)) {
			try {
				LocationClient client = new LocationClient(ctx);
				client.registerLocationListener(new LocationReceiver(ctx, new LocationCallback() {
					@Override
					public void onLocationReceived(BDLocation location) {
						if (cityPending) {
							submitCityInfo(ctx);
						}
					}
				}));
				LocationClientOption option = buildLocationOption();
				client.setLocOption(option);
				client.start();
				client.requestLocation();
				client.stop();
			} catch (Exception e) {
				CommonUtil.logError(TAG, e.getMessage());
			}
		}
	}

	private static LocationClientOption buildLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setAddrType("all"); // 设置返回值包含的详细内容
		option.setScanSpan(0);
		return option;
	}

	public static String getSessionId(Context ctx) {
		// Creates the id lazily; if creation fails and no id existed, null is returned.
		try {
			if (sessionId == null) {
				sessionId = createSessionId(ctx);
			}
		} catch (Exception e) {
			CommonUtil.logException(TAG + "-getSessionId", "", e);
		}
		return sessionId;
	}

}
