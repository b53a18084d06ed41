/*
 * Editor for watermark text: it shows the text passed in the EDIT_TEXT extra, treating null or
 * empty as an empty field, with a length counter against a 30-character maximum. Edits are watched
 * by LimitTextWatcher, and title bar actions go to TitleBarListener.
 */
package com.fennelin.image.effect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fennelin.image.R;
import com.fennelin.image.effect.widget.ImageTiltleBar;

/**
 * 照片编辑
 * 文字水印 文字编辑
 */
public class TextEditAct extends Activity {

	EditText editText;
	TextView countText;
    String text;
	private final int maxLength = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_text_edit);

		text = getIntent().getStringExtra("EDIT_TEXT");
		if (TextUtils.isEmpty(text)) {
			text = "";
		}

		editText = (EditText) findViewById(R.id.edittext);
		editText.setText(text);
		editText.addTextChangedListener(new LimitTextWatcher(this));

		countText = (TextView) findViewById(R.id.text_num);
        countText.setText(text.length() + "/" + maxLength);

		ImageTiltleBar titleBar = (ImageTiltleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("文字");
		titleBar.setCallback(new TitleBarListener(this));
    }
}
