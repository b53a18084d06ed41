package com.fennelin.ps.lockscreen.act;

import android.os.Bundle;

import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.frament.EditPetInfoFragment;

/**
 * Hosts the pet form. The fragment gets the intent extras as its arguments ("INFO": the pet to
 * edit, if any); SetPetTask finishes this activity once the pet is saved.
 */
public class EditPetInfoAct extends AbsActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.act_container;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        Bundle args = getIntent().getExtras();
        addFragment(EditPetInfoFragment.class, R.id.container, args != null ? args : new Bundle());
    }
}
