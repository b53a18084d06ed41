/*
 * Stores and reads the current pet's fields in the "lock_screen" SharedPreferences file, one key
 * per field. savePetInfo writes them in a single commit, and getPetInfo rebuilds a PetInfo from
 * them, using empty strings and 0 for keys never written.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.social.pet.PetResponse;

/**
 * 锁屏模块用到的SharedPreferences
 */
public class LockScreenPrefs {

    /**
     * 锁屏模块用到的SharedPreferences
     */
    public static SharedPreferences getPrefs() {
        return AppConfig.getContext().getSharedPreferences("lock_screen", Context.MODE_APPEND);
    }

    /**
     * 保存当前宠物的信息，id大于0时才保存id
     */
    public static void savePetInfo(PetResponse.PetInfo pet) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("petName", pet.petName);
        editor.putString("petAge", pet.petAge);
        editor.putString("petFavoriteFood", pet.petFavoriteFood);
        editor.putString("petHobby", pet.petHobby);
        editor.putString("petType", pet.petType);
        editor.putInt("petGender", pet.petGender);
        // An id of 0 or below leaves any earlier stored petId in place, so a later read can pair
        // the new fields with an older id.
        if (pet.id > 0) {
            editor.putInt("petId", pet.id);
        }
        // commit writes synchronously on the calling thread and returns only once the write is
        // done.
        editor.commit();
    }

    /**
     * 读回savePetInfo保存的宠物，未保存过时返回null
     */
    public static PetResponse.PetInfo getPetInfo() {
        SharedPreferences prefs = getPrefs();
        // The constructor takes the values in a different order from the keys written above; the
        // defaults are "" for strings and 0 for gender and id.
        PetResponse.PetInfo pet = new PetResponse.PetInfo(prefs.getString("petName", ""), prefs.getInt("petGender", 0), prefs.getString("petType", ""),
                prefs.getString("petFavoriteFood", ""), prefs.getString("petAge", ""), prefs.getString("petHobby", ""), prefs.getInt("petId", 0));
        return pet.hasVal() ? pet : null;
    }
}
