/*
 * Serializable user profile that also extends CommonResponse, so it can be parsed straight from a
 * server reply. updateAllField copies the twelve profile fields declared here from another
 * instance, while clone copies only gender, userId and userName. equals and hashCode compare the
 * same twelve fields and ignore anything inherited from CommonResponse, so objects that are equal
 * here hash alike. hasVal and hasAllVal check how much of the profile has been filled in.
 */
package com.fennelin.ls.common.module.bean.common.usercenter;

import android.text.TextUtils;

import com.fennelin.ls.common.module.bean.CommonResponse;

import java.io.Serializable;

/**
 * 用于标示用户信息的pojo
 * 
 */
public class UserInfo extends CommonResponse implements Serializable {
    private static final long serialVersionUID = -8252803021421221036L;

    /**
     * 性别 1:男 2：女
     */
    public int gender;

    /**
     * 用户昵称
     */
    public String userName = "";

    /**
     * 用户头像id
     */
    public String imgId = "";

    /**
     * 用户头像地址
     */
    public String userIcon = "";

    /**
     * 用户ID
     */
    public long userId;

    /**
     * 用户城市
     */
    public String city = "";

    public String udid = "";
    /**
     * 用户生日
     */
    public String birthday = "";
    /**
     * 用户星座
     */
    public String horoscope = "";
    /**
     * 用户血型
     */
    public String bloodType = "";
    /**
     * 用户个人简介
     */
    public String introduction = "";
    /**
     * 用户兴趣爱好
     */
    public String interested = "";

    /**
     * Throws if user is null. Copies only the fields declared in this class and shares the String
     * references.
     */
    public void updateAllField(UserInfo user) {
        gender = user.gender;
        userName = user.userName;
        imgId = user.imgId;
        userIcon = user.userIcon;
        userId = user.userId;
        city = user.city;
        udid = user.udid;
        birthday = user.birthday;
        horoscope = user.horoscope;
        bloodType = user.bloodType;
        introduction = user.introduction;
        interested = user.interested;
    }

    public enum Gender {
        /**
         * val matches the gender field, so Unkoown.val 0 is the value hasVal treats as unset.
         */
        Unkoown(0), Male(1), Fmale(2);

        public int val;

        Gender(int choice) {
            val = choice;
        }
    }

    @Override
    public UserInfo clone() {
        // Builds a new object instead of calling super.clone. Only gender, userId and userName are
        // carried over, and every other field keeps its default of an empty string or 0.
        UserInfo user = new UserInfo();
        user.gender = gender;
        user.userId = userId;
        user.userName = userName;
        return user;
    }

    public boolean hasVal() {
        // True if either part is set. Gender 2 with an empty userName gives true; gender 0 with an
        // empty userName gives false.
        boolean gender_res = gender != Gender.Unkoown.val;
        boolean userName_res = !TextUtils.isEmpty(userName);
        return gender_res || userName_res;
    }

    /**
     * 判断userName,userId,city,userIcon是否有设置过
     * 
     * @return
     */
    public boolean hasAllVal() {
        boolean userName_res = !TextUtils.isEmpty(userName);
        // Ids of 0 or below count as unset, so a profile with name, city and icon but userId 0
        // gives false.
        boolean userId_res = userId > 0;
        boolean city_res = !TextUtils.isEmpty(city);
        boolean userIcon_res = !TextUtils.isEmpty(userIcon);
        return userName_res && userId_res && city_res && userIcon_res;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
        result = prime * result + ((bloodType == null) ? 0 : bloodType.hashCode());
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + gender;
        result = prime * result + ((horoscope == null) ? 0 : horoscope.hashCode());
        result = prime * result + ((imgId == null) ? 0 : imgId.hashCode());
        result = prime * result + ((interested == null) ? 0 : interested.hashCode());
        result = prime * result + ((introduction == null) ? 0 : introduction.hashCode());
        result = prime * result + ((udid == null) ? 0 : udid.hashCode());
        result = prime * result + ((userIcon == null) ? 0 : userIcon.hashCode());
        // Folds the long id into an int by xoring its high and low 32 bits. String fields that are
        // null add 0.
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // UserInfo even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        UserInfo other = (UserInfo) obj;
        if (birthday == null) {
            if (other.birthday != null)
                return false;
        } else if (!birthday.equals(other.birthday))
            return false;
        if (bloodType == null) {
            if (other.bloodType != null)
                return false;
        } else if (!bloodType.equals(other.bloodType))
            return false;
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (gender != other.gender)
            return false;
        if (horoscope == null) {
            if (other.horoscope != null)
                return false;
        } else if (!horoscope.equals(other.horoscope))
            return false;
        if (imgId == null) {
            if (other.imgId != null)
                return false;
        } else if (!imgId.equals(other.imgId))
            return false;
        if (interested == null) {
            if (other.interested != null)
                return false;
        } else if (!interested.equals(other.interested))
            return false;
        if (introduction == null) {
            if (other.introduction != null)
                return false;
        } else if (!introduction.equals(other.introduction))
            return false;
        if (udid == null) {
            if (other.udid != null)
                return false;
        } else if (!udid.equals(other.udid))
            return false;
        if (userIcon == null) {
            if (other.userIcon != null)
                return false;
        } else if (!userIcon.equals(other.userIcon))
            return false;
        // The primitive fields gender and userId compare by value. The string fields treat two
        // nulls as equal.
        if (userId != other.userId)
            return false;
        if (userName == null) {
            if (other.userName != null)
                return false;
        } else if (!userName.equals(other.userName))
            return false;
        return true;
    }

}
