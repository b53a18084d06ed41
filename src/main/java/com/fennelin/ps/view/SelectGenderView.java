/*
 * Shows a gender field that opens a drop-down list of the entries from gender_entries. Tapping the
 * field hides any open keyboard and toggles the list. Picking an entry fills the text, closes the
 * list and stores the choice as a 1-based selectedIndex, which GenderSelectionFilter reads back to
 * mark the chosen row in the LockTimeAdapter.
 */
package com.fennelin.ps.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.LockTimeAdapter;
import com.fennelin.ps.lockscreen.util.KeyboardUtils;

import java.util.Arrays;

public class SelectGenderView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView genderText;
	private ImageView arrow;
	private ListView genderList;

	/**
	 * Created on the first tap of the field rather than in init.
	 */
	private LockTimeAdapter adapter;
	private String[] genders;
	/** 选中的性别下标，从1开始，0为未选择 */
	int selectedIndex;

	public SelectGenderView(Context context) {
		super(context);
		init(context);
	}

	public SelectGenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		// Inflating with this as the root attaches the layout's views to this LinearLayout.
		genders = getResources().getStringArray(R.array.gender_entries);
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_gender_view, this);
		genderText = (TextView) view.findViewById(R.id.genderTxt);
		arrow = (ImageView) view.findViewById(R.id.gender_arrow);
		genderList = (ListView) view.findViewById(R.id.genderLv);
		genderList.setOnItemClickListener(this);
		view.findViewById(R.id.gender).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		genderText.setText(genders[position]);
		genderList.setVisibility(View.GONE);
		arrow.setSelected(false);
		// Example: picking row 0 stores 1, leaving 0 to mean nothing chosen.
		selectedIndex = position + 1;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gender) {
			Context context = getContext();
			if (context instanceof Activity) {
				KeyboardUtils.hideKeyboardFromActivity((Activity) context);
			}
			
			// The first tap only sets the adapter and leaves the list's visibility as the layout
			// set it; toggling starts from the second tap.
			if (adapter == null) {
				LockTimeAdapter.ItemSelector filter = new GenderSelectionFilter(this);
				adapter = new LockTimeAdapter(getContext(), Arrays.asList(genders), filter);
				genderList.setAdapter(adapter);
			} else {
				boolean visible = genderList.getVisibility() == View.VISIBLE;
				visible = !visible;
				genderList.setVisibility(visible ? View.VISIBLE : View.GONE);
				arrow.setSelected(visible);
			}

		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Valid values are 1 to genders.length; 0 or below only stores the value and leaves the
		// text as it is.
		if (selectedIndex > 0) {
			genderText.setText(genders[selectedIndex - 1]);
		}
	}

}
