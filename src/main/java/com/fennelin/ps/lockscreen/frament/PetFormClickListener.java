/*
 * Handles the edit form's finish button. It does nothing but show a toast while the fragment's
 * previous SetPetTask is still running. Otherwise it reads the five text fields and checks them in
 * form order (name, gender, age, type, food, hobby), stopping at the first empty one with a toast.
 * When all pass, it builds a PetInfo and stores a new SetPetTask in the fragment before executing
 * it.
 */
package com.fennelin.ps.lockscreen.frament;

import android.text.TextUtils;
import android.view.View;

import com.fennelin.ls.common.module.bean.social.pet.PetResponse;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.task.pet.SetPetTask;

class PetFormClickListener implements View.OnClickListener {

    final EditPetInfoFragment fragment;

    PetFormClickListener(EditPetInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A prior submit is still in progress, so no second task starts.
        if (fragment.isTaskRunning(fragment.submitTask)) {
            fragment.showToast("提交中");
            return;
        }

        String petNameStr = fragment.petNameInput.getText().toString();
        String petAgeStr = fragment.petAgeInput.getText().toString();
        String petTypeStr = fragment.petTypeInput.getText().toString();
        String favoriteFoodStr = fragment.petFoodInput.getText().toString();
        String petHobbyStr = fragment.petHobbyInput.getText().toString();

        if (!validateField(petNameStr, R.string.pet_name)) return;
        // Gender index 0 counts as unselected.
        if (fragment.genderView.getSelectedIndex() == 0) {
            fragment.showToast("性别不能为空");
            return;
        }
        if (!validateField(petAgeStr, R.string.age_key)) return;
        if (!validateField(petTypeStr, R.string.pet_type_key)) return;
        if (!validateField(favoriteFoodStr, R.string.my_favorite_food_key)) return;
        if (!validateField(petHobbyStr, R.string.hobby_key)) return;

        // Reuses the existing pet's id when editing; 0 is passed when the form was opened without
        // a pet.
        PetResponse.PetInfo petInfo = new PetResponse.PetInfo(petNameStr, fragment.genderView.getSelectedIndex(), petTypeStr, favoriteFoodStr, petAgeStr, petHobbyStr, fragment.petInfo != null ? fragment.petInfo.id : 0);
        fragment.submitTask = new SetPetTask(fragment.getActivity(),petInfo);
        fragment.submitTask.executeParallel(new String[0]);
    }

    /**
     * Builds the empty-field toast from the label resource, dropping one trailing colon, so a
     * label ending in ":" is shown without it before the message. Returns false so onClick stops
     * at this field.
     */
    boolean validateField(String value, int resId) {
        if (TextUtils.isEmpty(value)) {
            String name = fragment.getString(resId);
            if (name.endsWith(":")) name = name.substring(0, name.length() - 1);
            fragment.showToast(name + "不能为空");
            return false;
        }
        return true;
    }
}
