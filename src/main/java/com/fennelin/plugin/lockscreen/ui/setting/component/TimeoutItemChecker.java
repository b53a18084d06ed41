/*
 * Tells the LockTimeAdapter which row is checked by comparing each row index with the fragment's
 * selectedTimeoutIndex, reached through the SettingClickListener that created this checker.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import com.fennelin.plugin.lockscreen.ui.setting.adapter.LockTimeAdapter;

class TimeoutItemChecker implements LockTimeAdapter.ItemSelector {

    final SettingClickListener parent;

    TimeoutItemChecker(SettingClickListener clickListener) {
        this.parent = clickListener;
    }

    @Override
    public boolean isSelected(int index) {
        return parent.fragment.selectedTimeoutIndex == index;
    }

}
