/*
 * Holds a user's info and topic count for the user center, plus the path of a background image.
 */
package com.fennelin.ps.lockscreen.bean;

import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.util.io.StorageUtil;

import java.io.File;

public class UserCenterInfo {
	public UserInfo userInfo;
	private String bgImgPath = "";

	/**
	 * Returns the stored path, or else builds userCenterBg.jpg in the storage directory and caches
	 * that path. If the directory is null or absent, it returns "" without caching, so the next
	 * call tries again.
	 */
	public String getBgImgPath() {
		if (!TextUtils.isEmpty(bgImgPath)) {
			return bgImgPath;
		} else {
			File dir = StorageUtil.getStorageDir(AppConfig.getContext());
			if (dir != null && dir.exists()) {
				File imgFile = new File(dir, "userCenterBg.jpg");
				bgImgPath = imgFile.getAbsolutePath();
				return bgImgPath;
			}
		}
		return "";
	}

	public boolean existBGImgFile() {
		File file = new File(getBgImgPath());
		return file.exists();
	}

	public void setBgImgPath(String bgImgPath) {
		this.bgImgPath = bgImgPath;
	}

	public int topicNum;
}
