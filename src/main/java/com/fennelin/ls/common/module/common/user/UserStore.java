/*
 * Persists the user's profile as separate keys in the UserPreference SharedPreferences file and
 * rebuilds a UserInfo from them. On read, udid comes from AppConfig and city from the cached
 * location rather than from stored keys. A separate boolean records whether a network fetch
 * succeeded, and the request classes set it through UserManager. resolveUserInfo compares a
 * caller's UserInfo against a fresh read to choose which one to return.
 */
package com.fennelin.ls.common.module.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo.Gender;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;

public class UserStore {
    /**
     * Looked up on each call rather than cached, so each read or write goes through AppConfig's
     * current context.
     */
    public SharedPreferences  getPreferences() {
        return AppConfig.getContext().getSharedPreferences("UserPreference", Context.MODE_APPEND);
    }

    /**
     * Name, icon, id and gender are written only when set (non-empty, positive, or not Unkoown),
     * so a partial UserInfo cannot erase them; for example, userId 0 leaves the saved id in place.
     * The five text fields below are written every time.
     */
    public void writeUserInfo(UserInfo info) {
        Editor editor = getPreferences().edit();
        if(!TextUtils.isEmpty(info.userName)) {
            editor.putString("user_info_name", info.userName);
        }
        if(!TextUtils.isEmpty(info.userIcon)) {
            editor.putString("user_info_url", info.userIcon);
        }

        if(info.userId > 0) {
            editor.putLong("user_info_id2", info.userId);
        }

        if(info.gender != Gender.Unkoown.val) {
            editor.putInt("user_info_gender", info.gender);
        }

        editor.putString("user_info_birthday", info.birthday);
        editor.putString("user_info_horoscope", info.horoscope);
        editor.putString("user_info_bloodtype", info.bloodType);
        editor.putString("user_info_introduction", info.introduction);
        editor.putString("user_info_interested", info.interested);
        // commit writes synchronously, so a readUserInfo right afterwards sees the new values.
        editor.commit();
    }

    /**
     * Missing keys fall back to empty strings, id 0 and the Unkoown gender value.
     */
    public UserInfo readUserInfo() {
        SharedPreferences preferences = getPreferences();

        UserInfo userInfo = new UserInfo();
        userInfo.userName = preferences.getString("user_info_name", "");
        userInfo.gender = preferences.getInt("user_info_gender", Gender.Unkoown.val);
        userInfo.userId = preferences.getLong("user_info_id2", 0);
        userInfo.userIcon = preferences.getString("user_info_url", "");
        userInfo.birthday = preferences.getString("user_info_birthday", "");
        userInfo.horoscope = preferences.getString("user_info_horoscope", "");
        userInfo.bloodType = preferences.getString("user_info_bloodtype", "");
        userInfo.introduction = preferences.getString("user_info_introduction", "");
        userInfo.interested = preferences.getString("user_info_interested", "");
        userInfo.udid = AppConfig.getString("UDID");

        // City is taken from the cached location only when it has a non-empty city; otherwise it
        // keeps whatever a new UserInfo starts with.
        LocationInfo locationInfo = LocationManager.getInstance().getCachedLocation(AppConfig.getContext());
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.city)) {
            userInfo.city = locationInfo.city;
        }
        return userInfo;
    }

    /**
     * Kept under its own key, apart from the profile fields, so writeUserInfo never changes it.
     */
    public void setGetSuccessFromInternet(boolean b) {
        getPreferences().edit().putBoolean("user_info_get_success_from_internet2", b).commit();
    }

    public boolean isGetSuccessFromInternet() {
        return getPreferences().getBoolean("user_info_get_success_from_internet2", false);
    }

    // Returns the given info only when it matches the stored user; otherwise the stored one
    public UserInfo resolveUserInfo(UserInfo info) {
        UserInfo localUserInfo = readUserInfo();
        return info != null ? (!isSameUser(localUserInfo, info) ? localUserInfo : info) : localUserInfo;
    }

    /**
     * Identity is judged by name, icon and gender only; userId and the other fields are ignored,
     * so two infos that differ only in birthday count as the same user.
     */
    private static boolean isSameUser(UserInfo user1, UserInfo user2) {
        return user1.userName.equals(user2.userName) && user1.userIcon.equals(user2.userIcon) && user1.gender == user2.gender;
    }
}
