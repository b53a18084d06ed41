/*
 * Delayed task that TouchClickDetector posts on ACTION_DOWN to fire its long-click listener when
 * the finger has not moved.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import android.view.View;

import com.fennelin.util.log.Logger;

class LongClickRunnable implements Runnable {
    LongClickRunnable(TouchClickDetector detector, View v) {
        this.owner = detector;
        this.view = v;
    }

    final TouchClickDetector owner;
    final View view;

    @Override
    public void run() {
        Logger.log("long disX " + owner.maxMoveX + "long  disY" + owner.maxMoveY);
        // Fires only if both axes moved less than 10 px and the listener returns true; longClicked
        // then stops ACTION_UP from also reporting a click.
        if (owner.maxMoveX < 10 && owner.maxMoveY < 10 && this.owner.longClickListener
                != null && this.owner.longClickListener.onLongClick(this.view)) {
            this.owner.longClicked = true;
        }
    }
}
