/*
 * Shows a form for editing a pet's profile. onCreate pulls any existing PetInfo from the "INFO"
 * argument, and initContent binds the title bar, the five text inputs and the gender selector,
 * prefilling them when that info exists. The title bar's right button goes to a
 * PetFormClickListener, which reads these package-visible fields, validates them and starts a
 * SetPetTask that it stores back in submitTask. onCreate runs before initContent, so petInfo is
 * already set when prefilling.
 */
package com.fennelin.ps.lockscreen.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennelin.ls.common.module.bean.social.pet.PetResponse;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.task.pet.SetPetTask;
import com.fennelin.ps.view.SelectGenderView;

public class EditPetInfoFragment extends PluginBaseFragment {

    /**
     * Holds the last save task so the click listener can refuse a second submit while this one is
     * still running.
     */
    SetPetTask submitTask;

    /**
     * Package-visible so PetFormClickListener can read the entered values directly.
     */
    EditText petNameInput, petAgeInput, petTypeInput, petFoodInput, petHobbyInput;
    SelectGenderView genderView;
    /**
     * Null when no "INFO" argument was supplied; the listener then submits with id 0.
     */
    PetResponse.PetInfo petInfo;

    /**
     * Created at field initialisation, so it exists before initContent attaches it to the title
     * bar.
     */
    View.OnClickListener clickListener = new PetFormClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.petInfo = (PetResponse.PetInfo) getArguments().get("INFO");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_pet_info;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        TitleBarView titleView = (TitleBarView) findView(R.id.title);
        titleView.setTitleRes(R.string.edit_info);
        titleView.setLeftIcon(R.drawable.title_btn_back);
        titleView.setRightTextRes(R.string.finish);
        titleView.setRightClickListener(clickListener);

        petNameInput = (EditText) findView(R.id.petNameVal);
        petAgeInput = (EditText) findView(R.id.petAgeVal);
        petTypeInput = (EditText) findView(R.id.petTypeVal);
        petFoodInput = (EditText) findView(R.id.petFavoriteFoodVal);
        petHobbyInput = (EditText) findView(R.id.petHobbyVal);
        genderView = (SelectGenderView) findView(R.id.selectGender);

        //fulfill data
        if (petInfo != null) {
            petNameInput.setText(petInfo.petName);
            petAgeInput.setText(petInfo.petAge);
            petTypeInput.setText(petInfo.petType);
            petFoodInput.setText(petInfo.petFavoriteFood);
            petHobbyInput.setText(petInfo.petHobby);
            // petGender is used as the selector index, and the listener treats index 0 as no
            // gender chosen.
            genderView.setSelectedIndex(petInfo.petGender);
        }
    }

}
