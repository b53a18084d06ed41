package com.fennelin.ps.lockscreen.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.msg.PrivateLetterResponse;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.DateFormatter;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Linkifier;
import com.fennelin.ps.lockscreen.util.ViewLayerUtils;
import com.fennelin.ps.view.RedBgTextView;

import java.util.List;

/**
 * One row per private letter, showing the other user's avatar, name, the content, the time and an
 * unread count badge.
 */
public class PrivateLetterAdapter extends ItemListAdapter<PrivateLetterResponse.PrivateLetter> implements View.OnClickListener {

    private class LetterHolder {
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public TextView content;
        public RedBgTextView badge;
    }

    public PrivateLetterAdapter(Context context, List<PrivateLetterResponse.PrivateLetter> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LetterHolder holder;
        if (convertView == null) {
            holder = new LetterHolder();
            convertView = getInflater().inflate(R.layout.msg_privateletter_item, null);
            // Applied only on first inflation; the layer type stays with the view when it is
            // recycled.
            ViewLayerUtils.setSoftwareLayer(convertView);
            holder.avatar = (ImageView) convertView.findViewById(R.id.msg_privateletter_item_userimg);
            holder.name = (TextView) convertView.findViewById(R.id.msg_privateletter_item_username);
            holder.content = (TextView) convertView.findViewById(R.id.msg_privateletter_item_comment);
            holder.time = (TextView) convertView.findViewById(R.id.msg_privateletter_item_time);
            holder.badge = (RedBgTextView) convertView.findViewById(R.id.newsRedTv);
            convertView.setTag(holder);
        } else {
            holder = (LetterHolder) convertView.getTag();
        }
        PrivateLetterResponse.PrivateLetter letter = this.getItem(position);
        UserInfo info = letter.user;
        // Letters without a user are not bound at all.
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.userIcon, holder.avatar, ImageOptions.userIconOptions);
            holder.name.setText(info.userName);
            holder.content.setText(letter.content);
            Linkifier.linkify(holder.content, 15);
            holder.time.setText(DateFormatter.format(letter.time));
            holder.badge.setCount(letter.unReadCount);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }
}
