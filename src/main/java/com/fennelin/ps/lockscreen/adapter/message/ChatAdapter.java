/*
 * Binds one-to-one chat messages into rows that each hold a bubble for the other user and one for
 * the signed-in user, and shows exactly one of the two. The signed-in user's info is read once, at
 * construction, so an existing adapter never sees a later change of account or avatar. Each shown
 * bubble gets its avatar loaded through the image loader and its text run through the linkifier.
 */
package com.fennelin.ps.lockscreen.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Linkifier;
import com.fennelin.ps.view.CircleImageView;

import java.util.List;

public class ChatAdapter extends ItemListAdapter<One2OneChatResponse.OneLetter> {

    /**
     * Holds both bubble sets because a recycled row may need to switch sides between positions.
     */
    private class ChatHolder {
        public View yourLayout;
        public CircleImageView yourIcon;
        public TextView yourText;
        public View myLayout;
        public CircleImageView myIcon;
        public TextView myText;
    }

    private UserInfo selfInfo;
    private UserInfo otherInfo;

    public ChatAdapter(Context context, List<One2OneChatResponse.OneLetter> items, UserInfo otherInfo) {
        super(context, items);
        selfInfo = UserManager.getInstance().getUserInfo();
        this.otherInfo = otherInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatHolder holder;
        if (convertView == null) {
            holder = new ChatHolder();
            convertView = getInflater().inflate(R.layout.msg_chat_item, null);
            holder.yourLayout = convertView.findViewById(R.id.yourLL);
            holder.yourIcon = (CircleImageView) convertView.findViewById(R.id.yourIcon);
            holder.yourText = (TextView) convertView.findViewById(R.id.yourTv);
            holder.myLayout = convertView.findViewById(R.id.myLL);
            holder.myIcon = (CircleImageView) convertView.findViewById(R.id.myIcon);
            holder.myText = (TextView) convertView.findViewById(R.id.myTv);
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        One2OneChatResponse.OneLetter item = this.getItem(position);
        // A message counts as the signed-in user's only when sendId matches selfInfo.userId. Every
        // other message is drawn on the other side with otherInfo's avatar, whatever its actual
        // sender.
        if (item.sendId == selfInfo.userId) {
            // Both layouts' visibility is set in each branch, because a recycled row may have
            // shown the other side last time.
            holder.yourLayout.setVisibility(View.GONE);
            holder.myLayout.setVisibility(View.VISIBLE);
            bindBubble(holder.myIcon, holder.myText, item.content, selfInfo.userIcon);
        } else {
            holder.yourLayout.setVisibility(View.VISIBLE);
            holder.myLayout.setVisibility(View.GONE);
            bindBubble(holder.yourIcon, holder.yourText, item.content, otherInfo.userIcon);
        }
        return convertView;
    }

    /**
     * The link pass runs after setText, so it works on this message's content rather than the text
     * the recycled view held before.
     */
    private void bindBubble(CircleImageView icon, TextView text, String content, String avatar) {
        ImageLoader.getInstance().displayImage(avatar, icon, ImageOptions.userIconOptions);
        text.setText(content);
        Linkifier.linkify(text, 15);
    }

}
