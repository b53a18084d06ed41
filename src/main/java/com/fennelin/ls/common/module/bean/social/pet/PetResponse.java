/*
 * Response wrapping one pet profile; PetInfo offers a full constructor and a no-arg one whose
 * string fields start empty.
 */
package com.fennelin.ls.common.module.bean.social.pet;

import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;

import java.io.Serializable;

public class PetResponse extends CommonResponse{
	
	public static class PetInfo implements Serializable {
		private static final long serialVersionUID = 2305430218798873901L;
		public String petName = "";
		public int petGender;
		public String petType = "";
		public String petFavoriteFood = "";
		public String petAge = "";
		public String petHobby = "";
		public int id;
		
		public PetInfo(String petName, int petGender,String petType,
				String petFavoriteFood,String petAge,String petHobby,int id) {
			this.petName = petName;
			this.petGender = petGender;
			this.petType = petType;
			this.petFavoriteFood = petFavoriteFood;
			this.petAge = petAge;
			this.petHobby = petHobby;
			this.id = id;
		}
		
		public PetInfo(){}

		public boolean hasVal(){
			// Treats a profile as present only when petName is non-null and non-empty; no other
			// field is checked.
			return !TextUtils.isEmpty(petName);
		}
		
		public String getGenderStr() {
			// Maps the int gender through AppConfig.AppConstants.genderName, which holds the
			// actual mapping.
			return AppConfig.AppConstants.genderName(petGender);
		}
	}
	
	public PetInfo pet;
	
}
