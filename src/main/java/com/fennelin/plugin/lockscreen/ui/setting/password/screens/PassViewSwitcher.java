/*
 * Plays a pair of animations on two views at once, the right one on the secondary view and the
 * left one on the primary view. Its number pad and pattern view fields are package-visible so the
 * animation listeners can disable those inputs when the animations start.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.screens;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.plugin.lockscreen.ui.setting.password.widget.LockPatternView;

public class PassViewSwitcher {
    private View primaryView;
    private View secondaryView;
    LockPassView passView;
    LockPatternView patternView;
    private Animation leftAnim;
    private Animation rightAnim;

    /**
     * view1 must be non-null because its context loads both animations. BasePassScreen passes the
     * top bar as view1 and the second tip text as view2.
     */
    public PassViewSwitcher(View view1, View view2, LockPassView numberPad, LockPatternView patternLock) {
        this.primaryView = view1;
        this.secondaryView = view2;
        this.passView = numberPad;
        this.patternView = patternLock;
        Context context = view1.getContext();
        leftAnim = AnimationUtils.loadAnimation(context, R.anim.plugin_anim_pass_left);
        rightAnim = AnimationUtils.loadAnimation(context, R.anim.plugin_anim_pass_right);
        leftAnim.setAnimationListener(new LeftSwitchListener(this));
        rightAnim.setAnimationListener(new RightSwitchListener(this));
    }

    public void playSwitch() {
        // Both animations start in the same call, so the two views move together.
        secondaryView.startAnimation(rightAnim);
        primaryView.startAnimation(leftAnim);
    }
}
