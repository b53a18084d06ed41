/*
 * Click handler that opens the user center for the letter screen's user, passing true as the third
 * argument to Navigator.openUserCenter.
 */
package com.fennelin.ps.lockscreen.act;

import android.view.View;

import com.fennelin.ps.lockscreen.util.Navigator;

class LetterSendListener implements View.OnClickListener {
    final MsgOne2OneLetterAct activity;

    LetterSendListener(MsgOne2OneLetterAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openUserCenter(activity, activity.userInfo, true);
    }
}
