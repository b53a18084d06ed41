/*
 * Stand-in for the emoji panel library's panel fragment (com.rockerhieu.emojicon), which the
 * registry serves only as an aar (library 1.3.1) without the members the app calls: the emoji grid
 * plus the two text helpers its host calls, one inserting an emoji at the cursor and one deleting
 * the character before it.
 */
package com.rockerhieu.emojicon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rockerhieu.emojicon.model.Emoji;

public class EmojiconsFragment extends EmojiconGridFragment {

    public EmojiconsFragment() {
    }

    /** input: replaces the selection with the emoji, shown with its image when there is one. */
    public static void a(EditText editText, Emoji emoji) {
        String value = emoji.getValue();
        SpannableString text = new SpannableString(value);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile(emoji, editText.getContext()).getPath());
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(editText.getResources(), bitmap);
            int size = (int) editText.getTextSize();
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** backspace: deletes as the keyboard's delete key does. */
    public static void a(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
