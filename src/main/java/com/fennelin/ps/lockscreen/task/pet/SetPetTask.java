/*
 * Saves the chosen pet through PetApi behind a progress dialog. On the UI thread, if the activity
 * still exists, it either shows a success toast, stores the pet in local prefs and finishes the
 * activity, or shows a failure toast built from the status and response. Success needs all three:
 * an OK network status, a non-null response and an OK result code.
 */
package com.fennelin.ps.lockscreen.task.pet;

import android.app.Activity;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.pet.PetResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.PetApi;
import com.fennelin.ps.lockscreen.task.DialogAsyncTask;
import com.fennelin.ps.lockscreen.util.LockScreenPrefs;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;

import java.lang.ref.SoftReference;

public class SetPetTask extends DialogAsyncTask<String, Integer, CommonResponse> {

	private PetResponse.PetInfo pet;
	private PetApi petApi;
	private SoftReference<Activity> activityRef;

	@Override
	public CommonResponse doInBackground(String... params) {
		return requestSetPet(params);
	}

	@Override
	public void onPostExecute(CommonResponse result) {
		deliverSetPet(result);
	}

	public SetPetTask(Activity activity, PetResponse.PetInfo pet) {
		super(activity);
		this.loadingMessage = "发送中...";
		petApi = new PetApi();
		activityRef = new SoftReference<Activity>(activity);
		this.pet = pet;
	}

	public CommonResponse requestSetPet(String... params) {
		return petApi.savePet(pet);
	}

	public void deliverSetPet(CommonResponse response) {
		// Dismisses the progress dialog first, even when the activity is gone.
		super.onPostExecute(response);
		Activity activity = activityRef.get();
		if (activity != null) {
			// The checks run left to right, so response.status is read only after the null check
			// has passed.
			if (petApi.client.lastStatus == NetStatus.OK && response != null && ResultCode.isOk(response.status)) {
				ToastUtils.showToast("设置成功", activity);
				// Local prefs are updated only after the server accepted the change.
				LockScreenPrefs.savePetInfo(pet);
				activity.finish();
			} else {
				// On failure the activity stays open, and the toast receives both the status and
				// the possibly null response.
				ToastUtils.showResponseToast("设置失败", petApi.client.lastStatus, activity, response);
			}
		}
	}
}
