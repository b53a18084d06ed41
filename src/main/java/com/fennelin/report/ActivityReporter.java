/*
 * Turns the activity records queued in ReportStore into one encrypted JSON report file and
 * registers it for upload. BaseReporter drives it: loadData reads every stored ReportMeta,
 * generateLocalFile maps each record to a JSON object, wraps the array in an envelope of app,
 * device and network fields, encrypts it with DataEncryptor and hands it to FileCache, and
 * clearData empties the store only after that succeeds. addRecord is the producer side that feeds
 * new records into the same store.
 */
package com.fennelin.report;

import android.content.Context;

import com.fennelin.agent.FennelinAgent;
import com.fennelin.filecache.FileCache;
import com.fennelin.net.upload.AppInfoUtil;
import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.DataEncryptor;
import com.fennelin.share.data.ReportMeta;
import com.fennelin.device.DeviceInfo;
import com.fennelin.device.DeviceInfoKeys;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装类:用于采集Activity页面的各项数据
 */
public class ActivityReporter extends BaseReporter {
	private static final String tag = ActivityReporter.class.getName();

	
	public ActivityReporter(int type) {
		super(type);
	}

	/**
	 * 构建要上报的JSON
	 * @param context 上下文
	 * @param activities Activity页数据
	 */
	private static JSONObject buildReportJson(Context context,
			JSONArray activities) {
		// A JSONException stops filling at the failing key, so the caller can receive a partly
		// filled envelope instead of an exception.
		JSONObject jsonObject = new JSONObject();
		DeviceInfo deviceInfo = new DeviceInfo(context);
		try {
			jsonObject.put("appkey", CommonUtil.getAppKey(context));
			jsonObject.put("cpid", CommonUtil.getChannel(context));
			jsonObject.put(DeviceInfoKeys.KEY_SOFT_VERSION,
					CommonUtil.getVersion(context));
			jsonObject.put("sdk_version", "2.1");
			jsonObject.put("type", "type_activityinfo");
			jsonObject.put("phone_udid", AppInfoUtil.getUdid("com.fennelin"));
			// org.json drops a key when put is given a null value, so null values are replaced
			// with an empty string to keep the key present in the payload.
			jsonObject.put("phone_udid2",
					AppInfoUtil.getUdid2("com.fennelin") == null ? ""
							: AppInfoUtil.getUdid2("com.fennelin"));
			jsonObject.put(DeviceInfoKeys.KEY_IMEI, deviceInfo.getImei());
			jsonObject.put(DeviceInfoKeys.KEY_IMSI, deviceInfo.getImsi());
			jsonObject.put(DeviceInfoKeys.KEY_MAC, deviceInfo.getMac());
			jsonObject.put("currentnetworktype",
					CommonUtil.getNetworkType(context));
			jsonObject.put("gatewayip", CommonUtil.getGatewayIp(context));
			jsonObject.put(DeviceInfoKeys.KEY_APN,
					deviceInfo.getOperator() == null ? "" : deviceInfo
							.getOperator());
			jsonObject.put(DeviceInfoKeys.KEY_CITY, CommonUtil.getCity(context));
			jsonObject.put("phone_esid", FennelinAgent.getSessionId(context));
			// The activity array built by generateLocalFile is nested under this key, so the
			// envelope fields are sent once per report rather than once per record.
			jsonObject.put("activities", activities);
			jsonObject.put("package_name", CommonUtil.getPackageName(context));
			jsonObject
					.put("last_cpid",
							CommonUtil.getLastCpid(context) == null ? "" : CommonUtil
									.getLastCpid(context));
			jsonObject.put("os", "android");

		} catch (JSONException e) {
			CommonUtil.logError(tag + "-getBehaviorInfoJSONString", "", e);
		}
		return jsonObject;
	}


	/**
	 * 加载数据：实现父类的抽象方法
	 */
	@Override
	protected List loadData(Context context) {
		List<ReportMeta> reportMetas = ReportStore.getInstance(context)
				.getAllMeta();
		return reportMetas;
	}

	
	/**
	 * 产生本地文件
	 */
	@Override
	protected boolean generateLocalFile(Context context, List reportMetas) {
		// Returning false makes processReport skip clearData, so nothing is lost when there is no
		// data.
		if (reportMetas == null || reportMetas.isEmpty()) {
			return false;
		}

		try {
			JSONArray activities = new JSONArray();
			JSONObject jsonObject;
			// The raw list is cast element by element; a non-ReportMeta element throws here and
			// the outer catch turns it into a false result.
			for (ReportMeta reportMeta : (List<ReportMeta>) reportMetas) {
				jsonObject = new JSONObject();
				try {
					// Each ReportMeta getter feeds one output key: getUrl to time, getContentType
					// to refer_activity, getFilePath to current_activity and getRemark to
					// activity_use_time.
					jsonObject.put("time", reportMeta.getUrl());

					// activity跳转前，来源 topActivity
					jsonObject.put("refer_activity",
							reportMeta.getContentType());

					// 当前activity
					jsonObject.put("current_activity",
							reportMeta.getFilePath());
					// 页面停留时间
					jsonObject.put("activity_use_time",
							reportMeta.getRemark());

					// 上行流量
					try {
						// The traffic fields are guarded separately so a failure in one still
						// leaves the other fields in the record.
						jsonObject.put("up_traffic",
								String.valueOf(reportMeta.startTime));
					} catch (Exception e) {
						CommonUtil.logError(tag + "-makeActivityReport", "", e);
					}

					// 下行流量
					try {
						jsonObject.put("down_traffic",
								String.valueOf(reportMeta.endTime));
					} catch (Exception e) {
						CommonUtil.logError(tag + "-makeActivityReport", "", e);
					}

				} catch (JSONException e) {
					CommonUtil.logError(tag + "-makeActivityReport", "", e);
				}
				// The object is appended even when filling it failed partway, so one bad record
				// never drops the others.
				activities.put(jsonObject);
			}

			jsonObject = buildReportJson(context, activities);

			// The file name uses reportType, while the upload category is decided by the type
			// passed to cacheAndUpload below.
			FileCache fileCache = new FileCache(context,reportType);
			String json = jsonObject.toString();

			CommonUtil.logInfo("sample_sdk",
					"activity --> " + activities.length());
			byte[] data = DataEncryptor.encrypt(context, json);
			// 写文件并登记待上传
			return fileCache.cacheAndUpload(data, 3);
		} catch (Exception e) {
			// Any failure, including in encryption or the file write, returns false so the stored
			// records stay queued for the next attempt.
			return false;
		}
	}

	/**
	 * 清理数据
	 */
	@Override
	protected void clearData(Context context) {
		ReportStore.getInstance(context).clearAll();
	}

	/**
	 * 处理Activity页面，提交数据到Reporter中
	 * 
	 * @param context
	 *            上下文
	 * @param reportMeta
	 *            Activity记录
	 * @return true--提交成功 false--提交失败
	 */
	public boolean addRecord(Context context, ReportMeta reportMeta) {
		if (reportMeta == null) {
			return false;
		}
		// Records only accumulate here; they are read and turned into a file later, when a
		// ReportTask runs.
		ReportStore.getInstance(context).addMeta(reportMeta);

		return true;
	}
}
