/*
 * Tells the gender list adapter which row is selected by comparing the position with
 * SelectGenderView's 1-based selectedIndex minus one, so an index of 0 marks no row.
 */
package com.fennelin.ps.view;

import com.fennelin.ps.lockscreen.adapter.LockTimeAdapter;

class GenderSelectionFilter implements LockTimeAdapter.ItemSelector {

	final SelectGenderView owner;

	GenderSelectionFilter(SelectGenderView _pa) {
		this.owner = _pa;
	}

	@Override
	public boolean isSelected(int position) {
		return owner.selectedIndex - 1 == position;
	}

}
