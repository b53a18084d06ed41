/*
 * Closes the unlock activity when event 34, a correct password entry from the fragment, arrives;
 * other codes are ignored.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password;

import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

class UnlockEventListener implements EventListener {

    final LockPassUnlockAct act;

    UnlockEventListener(LockPassUnlockAct act) {
        this.act = act;
    }

    @Override
    public void onEvent(EventMessage msg) {
        switch (msg.getCode()) {
            case 34:
                act.exit();
                break;
        }
    }
}
