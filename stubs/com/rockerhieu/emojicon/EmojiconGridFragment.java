/*
 * Stand-in for the emoji panel library's grid (com.rockerhieu.emojicon.EmojiconGridFragment), which
 * the registry serves only as an aar (library 1.3.1) without the members the app calls: a grid of
 * the emoji images that EmojiDownloader unpacked into the app's files ("emoji/<code point in
 * hex>.png", e.g. 1f600.png), ending with a backspace cell. A tap on an emoji goes to the
 * activity's a_2.a(emoji); a tap on the backspace cell to its OnEmojiconBackspaceClickedListener.
 */
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennelin.ps.library.bbs.R;
import com.rockerhieu.emojicon.download.EmojiDownloader;
import com.rockerhieu.emojicon.model.Emoji;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** OnEmojiconClickedListener */
    public interface a_2 {
        void a(Emoji emoji);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final List<Emoji> emojis = new ArrayList<Emoji>();
    private EmojiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicon_grid, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
        adapter = new EmojiAdapter(inflater);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        loadEmojis();
        return view;
    }

    /** The images are unpacked in the background at start, so the list is read again when shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && adapter != null) {
            loadEmojis();
        }
    }

    private void loadEmojis() {
        emojis.clear();
        // The folder EmojiDownloader unpacks the images into
        File dir = EmojiDownloader.getEmojiFile("", getActivity()).getParentFile();
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(".png")) {
                    String hex = name.substring(0, name.length() - ".png".length());
                    try {
                        emojis.add(Emoji.fromCodePoint(Integer.parseInt(hex, 16)));
                    } catch (NumberFormatException e) {
                        // not an emoji image
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The unpacked image of an emoji, named by its code point. */
    static File imageFile(Emoji emoji, Context context) {
        return EmojiDownloader.getEmojiFile(Integer.toHexString(emoji.getValue().codePointAt(0)), context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (position < emojis.size()) {
            if (activity instanceof a_2) {
                ((a_2) activity).a(emojis.get(position));
            }
        } else if (activity instanceof OnEmojiconBackspaceClickedListener) {
            ((OnEmojiconBackspaceClickedListener) activity).onEmojiconBackspaceClicked(view);
        }
    }

    private class EmojiAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        EmojiAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /** The emoji, then the backspace cell. */
        @Override
        public int getCount() {
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emojicon_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.emojicon_icon);
            if (position < emojis.size()) {
                Context context = parent.getContext();
                File file = imageFile(emojis.get(position), context);
                icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            } else {
                icon.setImageResource(R.drawable.emoji_lib_btn_chat_face_del);
            }
            return convertView;
        }
    }
}
