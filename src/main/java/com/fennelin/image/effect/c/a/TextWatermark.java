/*
 * Watermark with editable text in wm_text. bindView takes the layout's initial text as
 * defaultText, and setText2 stores and shows new text. updateBounds maps the text view's layout
 * box into another space by scaling and then offsetting.
 */
package com.fennelin.image.effect.c.a;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

public class TextWatermark extends PlainWatermark {
    private TextView textView;
    protected RectF textBounds = null;


    public TextWatermark() {
        autoSize = true;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        textView = (TextView) view.findViewById(R.id.wm_text);
        defaultText = textView.getText().toString();
    }

    @Override
    public void setText2(String text) {
        currentText = text;
        textView.setText(text);
    }

    @Override
    public void updateBounds(float scaleX, float scaleY, PointF offset) {
        // static text 只需要计算一次
        if (textBounds == null) {
            float ol = textView.getLeft();
            float ot = textView.getTop();
            float br = ol + textView.getWidth();
            float bb = ot + textView.getHeight();
            textBounds = new RectF(ol, ot, br, bb);
        }

        // Example: getLeft 10, scaleX 2 and offset.x 5 give left = 25. A width of 40 then gives
        // right = 105.
        float left = offset.x + textView.getLeft() * scaleX;
        float top = offset.y + textView.getTop() * scaleY;
        float right = textView.getWidth() * scaleX + left;
        float bottom = textView.getHeight() * scaleY + top;
        bounds.set(left, top, right, bottom);
    }
}
