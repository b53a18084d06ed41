/*
 * Holds process-wide static configuration: the application context, the launcher and receiver
 * classes, and a synchronized map of startup parameters read back through typed getters. Nested
 * classes derive server URLs, constants and cache paths from these in static initializers, which
 * run the first time each nested class is used. setContext and putParams must therefore run before
 * ApiUrls, AppConstants or CachePaths is touched; otherwise those classes keep whatever values
 * were present then, or fail. putParams also copies TAGID into AppConstants.tagId.
 */
package com.fennelin.ls.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用初始化时启动的参数配置类
 * 
 */
public class AppConfig {

	// 应用上下文
	private static Context appContext;
	private static Class<?> launcherClass;
	private static Class<?> receiverClass;
	/**
	 * Synchronized so the setters and getters can be called from different threads; values are
	 * stored untyped and cast when read.
	 */
	private static Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

	public static void setContext(Context context) {
		appContext = context;
	}

	public static Context getContext() {
		return appContext;
	}

	public static void putParams(Map<String, Object> paramsMap) {
		if (paramsMap != null) {
			params.putAll(paramsMap);
			// Runs after every non-null putAll, so TAGID is parsed again each time; a missing or
			// non-numeric value gives -1.
			AppConstants.tagId = AppConfig.getInt("TAGID", -1); // 将全局标签id赋值给常量类
		}
	}

	public static Object getParam(String key) {
		// A null or empty key returns an empty string without a lookup; a missing key returns
		// null.
		return TextUtils.isEmpty(key) ? "" : params.get(key);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		// An empty key returns false whatever defValue is; a stored value that is not a Boolean
		// throws ClassCastException.
		if (TextUtils.isEmpty(key))
			return false;
		Object obj = params.get(key);
		if (obj != null) {
			return (Boolean) obj;
		}
		return defValue;
	}

	public static String getString(String key) {
		// Throws ClassCastException if the stored value is not a String.
		return TextUtils.isEmpty(key) ? "" : (String) params.get(key);
	}

	public static int getInt(String key, int defValue) {
		// Only String values parse: "12" gives 12, while "12a" or a missing key gives defValue; a
		// stored Integer fails the cast in getString.
		String str = getString(key);
		if (!TextUtils.isEmpty(str)) {
			try {
				return Integer.valueOf(str);
			} catch (NumberFormatException e) {
			}
		}
		return defValue;
	}

	public static void setLauncherClass(Class<?> cls) {
		launcherClass = cls;
	}

	public static Class<?> getLauncherClass() {
		return launcherClass;
	}

	public static void setReceiverClass(Class<?> cls) {
		receiverClass = cls;
	}

	public static Class<?> getReceiverClass() {
		return receiverClass;
	}

	public static final class ApiUrls {
		/**
		 * Read once when ApiUrls is first loaded; a missing HOST entry makes every derived URL
		 * begin with the text "null".
		 */
		public static String host = getString("HOST");
		public static String uploadHost = getString("UPLOAD_IMG_HOST");

		/**
		 * 壁纸列表
		 */
		public static String imgListUrl = host + "preview/imgList.do";

		/**
		 * 获得最新版本
		 */
		public static String versionCheckUrl = host + "versioncheck/getVersion.do";

		/**
		 * 检查版本的标识符
		 */
		public static String checkVersionUrl = host + "preview/checkVersion.do";

		/**
		 * 评论或留言
		 */
		public static String submitCommentUrl = host + "comm/submitComm.do";

		/**
		 * 评论或留言列表
		 */
		public static String commentListUrl = host + "comm/commList.do";

		/**
		 * 回复评论或留言
		 */
		public static String replyCommentUrl = host + "comm/replyComm.do";

		/**
		 * 单条评论详情
		 */
		public static String replyListUrl = host + "comm/replyList.do";

		/**
		 * 单条评论中主人的回复
		 */
		public static String ownerReplyListUrl = host + "comm/ownerReplyList.do";

		/**
		 * 专题详情
		 */
		public static String specialTopicUrl = host + "topic/getSpecialTopic.do";

		/**
		 * 判断是否是已经使用过的最新的专题
		 */
		public static String topicReminderReadUrl = host + "topic/doReminder2Read.do";

		/**
		 * 修改用户个性签名、地址
		 */
		public static String updateUserInfoUrl = host + "user/updateInfo.do";

		/**
		 * 显示用户个人信息
		 */
		public static String userInfoUrl = host + "user/getInfo.do";

		/**
		 * 显示用户个人信息
		 */
		public static String oneUserInfoUrl = host + "user/getOneUserInfo.do";

		/**
		 * 评论点赞
		 */
		public static String submitPraiseUrl = host + "praise/submitPraise.do";

		/**
		 * 查询贡献值列表
		 */
		public static String supportListUrl = host + "praise/getSupportList.do";

		/**
		 * 专题互动提醒列表
		 */
		public static String reminderListUrl = host + "topic/reminderList.do";

		/**
		 * 删除主题贴
		 */
		public static String deleteTopicUrl = host + "topic/deleteTopic.do";

		/**
		 * 查询发布过留言贴的用户
		 */
		public static String userTopicListUrl = host + "comm/oneUserTopic.do";

		/**
		 * 热门留言列表
		 */
		public static String hotTopicListUrl = host + "topic/hotTopicList.do";

		/**
		 * 查询天气-wap天气
		 */
		public static String weatherWapUrl = "http://wap.sample-portal.example/tq.e?callback=a&city=";

		/**
		 * 查询私信列表
		 */
		public static String privateLetterListUrl = host + "msg/getPrivateLetterList.do";

		/**
		 * 显示对话框私信列表
		 */
		public static String oneToOneLetterListUrl = host + "msg/getOne2OneLetterList.do";

		/**
		 * 聊天 -- 发私信
		 */
		public static String sendChatUrl = host + "msg/chat.do";

		/**
		 * 专题贡献值
		 */
		public static String topicSupportListUrl = host + "topic/getSupportList.do";

		/**
		 * 图片上传
		 */
		public static String uploadImageUrl = uploadHost + "share/uploadImg.do";

		/**
		 * 查询天气
		 */
		public static String weatherApiUrl = "http://q.sample-portal.example/api/weather";

		/**
		 * 保存自定义PET信息
		 */
		public static String setPetUrl = host + "pet/setPet.do";

		/**
		 * 获取PET信息
		 */
		public static String getPetUrl = host + "pet/getPet.do";

		/**
		 * 上传锁屏图片
		 */
		public static String addLockScreenImgUrl = host + "preview/addLockScreenImg.do";

		/**
		 * 查询上下文信息
		 */
		public static String oneToOneLetterListUrl2 = host + "msg/getOne2OneLetterList.do";

		/**
		 * 查询私信列表
		 */
		public static String privateLetterListUrl2 = host + "msg/getPrivateLetterList.do";

		/**
		 * 手机发私信
		 */
		public static String sendChatUrl2 = host + "msg/chat.do";
	}

	public static class AppConstants {
		/**
		 * Evaluated once, when the class loads; later changes to the DEBUG parameter are not seen.
		 */
		public static final boolean debug = isDebugEnabled();
		public static int tagId; // 标签id,从AppConfig中赋值

		public static String dataKey = "url";
		public static float imageScale = 0.5f;
		public static float screenRatio = 0.79f;
		public static int baseWidth = 480;
		/**
		 * 480 * 0.79 = 379.2, truncated to 379; computed once, so later changes to baseWidth don't
		 * affect it.
		 */
		public static int scaledWidth = (int) (baseWidth * screenRatio);

		public static boolean isDebugEnabled() {
			// Lower-cases the value before comparing, so "TRUE" and "True" also enable debug.
			return getString("DEBUG") != null && getString("DEBUG").toLowerCase().equals("true");
		}

		public static boolean isMale(int sex) {
			return sex == 1;
		}

		public static boolean isFemale(int sex) {
			return sex == 2;
		}

		public static boolean isTrue(int value) {
			return value == 1;
		}

		public static String genderName(int gender) {
			String genderStr = "未知";
			if (gender == 1) {
				genderStr = "男";
			} else if (gender == 2) {
				genderStr = "女";
			}
			return genderStr;
		}

		/**
		 * 获得按screenRatio缩放后的屏幕宽度(物理像素)
		 * 
		 * @return
		 */
		public static int getScaledScreenWidth() {
			// Example: SCREEN_WIDTH "1080" gives 1080 * 0.79 = 853.2, truncated to 853; a missing
			// value gives (int) -0.79 = 0.
			return (int) (AppConfig.getInt("SCREEN_WIDTH", -1) * screenRatio);
		}
	}

	public static class CachePaths {
		/**
		 * Needs setContext first; the root directory is created once during class loading, and the
		 * blur subdirectory is not created here.
		 */
		public static String rootDir = appContext.getFilesDir() + "/lockscreen_fennelin";
		public static String blurDir = rootDir + "/blur";

		static {
			File dir = new File(rootDir);
			if (!dir.exists()) {
				dir.mkdirs(); // 创建新目录
			}
		}
	}
}
