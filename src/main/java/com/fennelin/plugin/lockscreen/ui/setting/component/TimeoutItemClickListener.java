/*
 * Applies a tap on the screen-timeout list. It records the chosen index, refreshes the adapter so
 * the check mark moves, collapses the list and its arrow, and shows the chosen label. It then
 * writes the matching value to the system SCREEN_OFF_TIMEOUT setting. timeoutEntries and
 * timeoutValues are parallel arrays indexed by the tapped position.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.fennelin.ls.library.R;

class TimeoutItemClickListener implements AdapterView.OnItemClickListener {

    final ToolSetSettingFrag fragment;

    TimeoutItemClickListener(ToolSetSettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final int viewId = parent.getId();
            // Only the timeout list is handled; taps from any other list this listener is attached
            // to are ignored.
            if (viewId == R.id.lockTimeLv) {
                fragment.selectedTimeoutIndex = position;
                fragment.timeoutAdapter.notifyDataSetChanged();
                fragment.lockTimeList.setVisibility(View.GONE);
                fragment.lockTimeArrow.setSelected(false);
                fragment.lockTimeText.setText(fragment.timeoutEntries[fragment.selectedTimeoutIndex]);
                // The value string is parsed and written as the system screen-off timeout in
                // milliseconds; a parse error or a refused write falls to the catch after the
                // on-screen choice has already changed.
                final int timeout = Integer.parseInt(fragment.timeoutValues[position].toString());
                Settings.System.putInt(fragment.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
