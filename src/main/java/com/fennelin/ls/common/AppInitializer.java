/*
 * Startup order matters: the context and parameters are stored first because the later reads
 * depend on them, then the default image table named by DEF_IMG_PROPERTIES loads, and the task
 * pool is initialized with 10.
 */
package com.fennelin.ls.common;

import android.content.Context;

import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.util.TaskRunner;

import java.util.Map;

public class AppInitializer {
	public static void init(Context context, Map<String, Object> paramsMap) {
		AppConfig.setContext(context);
		AppConfig.putParams(paramsMap);
		String defTableKey = AppConfig.getString("DEF_IMG_PROPERTIES");
		ImageManager.getInstance().getDefaultTable().loadRawResource(defTableKey);
		TaskRunner.initPool(10);
	}
}
