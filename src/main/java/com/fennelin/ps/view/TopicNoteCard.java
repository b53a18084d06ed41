/*
 * Shows one topic note in a card at most once. bind reveals the card with the note's title and
 * cover image, then records the note id as read in the lock-screen prefs, so the same id is
 * skipped next time. The close button hides the card, and tapping the note opens its url in a web
 * view when one is set.
 */
package com.fennelin.ps.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.LockScreenPrefs;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.util.screen.ScreenSize;

public class TopicNoteCard implements View.OnClickListener {

    private TextView title;
    private ImageView cover;
    private View oneNote;

    private TopicResponse.Note note;
    private Context context;

    public TopicNoteCard(View topicNoteCard, ListView topicListView, Context context) {
        this.context = context;
        topicNoteCard.findViewById(R.id.close).setOnClickListener(this);
        title = (TextView) topicNoteCard.findViewById(R.id.title);
        cover = (ImageView) topicNoteCard.findViewById(R.id.bg);
        oneNote = topicNoteCard.findViewById(R.id.one_note);
        oneNote.setOnClickListener(this);
        oneNote.setVisibility(View.GONE);
        // The cover spans the screen width and is 0.238 of it tall; for example, 1080 px wide
        // gives 257 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.width, (int) (ScreenSize.width * 0.238));
        cover.setLayoutParams(params);
    }

    public void bind(TopicResponse.Note n) {
        // Only the last shown id is kept, so a different note in between lets an earlier one show
        // again.
        if (n == null || LockScreenPrefs.getPrefs().getInt("has_read_note_id", 0) == n.id) {
            return;
        }
        note = n;
        oneNote.setVisibility(View.VISIBLE);
        title.setText(note.title);
        ImageLoader.getInstance().displayImage(note.imgUrl, cover, ImageOptions.noteOptions);
        // The id is saved as soon as the card is shown, not when it is tapped or closed.
        LockScreenPrefs.getPrefs().edit().putInt("has_read_note_id", note.id).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            oneNote.setVisibility(View.GONE);
        } else if (id == R.id.one_note && note != null && !TextUtils.isEmpty(note.url)) {
            Navigator.openWebView(note.url, context);
        }
    }
}
