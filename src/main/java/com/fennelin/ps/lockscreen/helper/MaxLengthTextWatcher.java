/*
 * Counts the characters left in an EditText and cuts its text to a maximum length, reporting the
 * remaining count to an optional listener after each change.
 */
package com.fennelin.ps.lockscreen.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthTextWatcher implements TextWatcher {
	/**
	 * 监听回调接口
	 */
	public interface LengthChangeListener {
		void onLengthChanged(int remaining);
	}

	private int maxLength;
	private EditText editText;
	LengthChangeListener listener;

	public MaxLengthTextWatcher(EditText editText, int maxLength, LengthChangeListener listener) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, final int count, int after) {
	}

	/**
	 * 统计字符数
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Computed before trimming, so it can be negative. For example, with 140 allowed and 143
		// typed, the listener gets -3; setText then trims to 140, this method runs again and
		// reports 0.
		int remaining = maxLength - s.length();
		String content = s.toString();
		if (listener != null) {
			listener.onLengthChanged(remaining);
		}
		if (content.length() > maxLength) {
			editText.setText(content.substring(0, maxLength));
			editText.setSelection(maxLength);
		}
	}
}
