/*
 * Binds reply notifications: each row shows the replier's avatar and name, the reply text, its
 * time, an unread marker and a preview of the topic that was replied to. Avatar and name clicks
 * open the replier's user center. The row position is stored in each clickable view's tag so that
 * the shared onClick can find the item.
 */
package com.fennelin.ps.lockscreen.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.social.NewReplyResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.DateFormatter;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Linkifier;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.view.CircleImageView;

import java.util.List;

public class ReplyAdapter extends ItemListAdapter<NewReplyResponse.NewReply> implements View.OnClickListener {

    private class ReplyHolder {
        public CircleImageView userAvatar;
        public TextView userName;
        public TextView commentText;
        public TextView timeText;
        public TextView contentText;
        public ImageView petImage;
        public View redIcon;
    }

    public ReplyAdapter(Context context, List<NewReplyResponse.NewReply> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReplyHolder holder;
        if (convertView == null) {
            holder = new ReplyHolder();
            convertView = getInflater().inflate(R.layout.msg_notification_item, null);
            holder.userAvatar = (CircleImageView) convertView.findViewById(R.id.msg_notification_item_userimg);
            holder.userName = (TextView) convertView.findViewById(R.id.msg_notification_item_username);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentTxt);
            holder.petImage = (ImageView) convertView.findViewById(R.id.msg_notification_item_petimg);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_notification_item_time);
            holder.commentText = (TextView) convertView.findViewById(R.id.msg_notification_item_comment);
            holder.redIcon = convertView.findViewById(R.id.newsRedIcon);
            // One listener is attached per inflated row. The position tags below are rewritten on
            // every bind, so clicks on recycled rows resolve to the item shown now.
            holder.userAvatar.setOnClickListener(this);
            holder.userName.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }

        holder.userAvatar.setTag(position);
        holder.userName.setTag(position);

        NewReplyResponse.NewReply newReply = getItem(position);
        TopicResponse.Reply reply = newReply.reply;
        TopicResponse.Topic topic = newReply.comm;
        ImageLoader.getInstance().displayImage(reply.userIcon, holder.userAvatar, ImageOptions.userIconOptions);

        TopicResponse.TopicImg topicImg = topic.getFirstImg();
        // The deleted check runs before the image check, so a deleted topic never shows its old
        // picture. Each branch sets both preview views' visibility for recycled rows.
        if (topic.isDeleted()) {
            holder.petImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            // Goes through the image loader using the drawable scheme instead of setting the
            // resource directly, so it uses the same rounded options as real topic images.
            ImageLoader.getInstance().displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.msg_topic_is_deleted + ""), holder.petImage, ImageOptions.roundedCachedIconOptions);
        } else if (topicImg != null) {
            holder.petImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(topicImg.sUrl, holder.petImage, ImageOptions.roundedCachedIconOptions);
        } else {
            holder.petImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(topic.content);
        }
        holder.userName.setText(reply.userName);

        // Drop the leading reply prefix up to its colon
        String content = reply.content;
        // For example, "回复 A: hi" becomes " hi". Text up to and including the first ASCII colon
        // after the marker is dropped, and any space after it stays. If there is no marker, or no
        // colon after it, the text is kept whole.
        int startIndex = content.indexOf("回复");
        if (startIndex > -1) {
            int endIndex = content.indexOf(":", startIndex);
            if (endIndex > -1) {
                content = content.substring(endIndex + 1);
            }
        }
        // A reply addressed to the current user on someone else's topic
        if (!ImageEditParams.getInstance().getTempPath().equals(topic.udid) && ImageEditParams.getInstance().getTempPath().equals(reply.atUdid)) {
            content = "回复 我：" + content;
        }
        holder.commentText.setText(content);
        // Links are applied only when the reply asks for them; otherwise the plain text set just
        // above is shown as it is.
        if (reply.isAutoLink()) {
            Linkifier.linkify(holder.commentText, 15);
        }
        holder.timeText.setText(DateFormatter.format(reply.time));
        // Set both ways on every bind, so a recycled row does not keep the previous item's unread
        // dot.
        holder.redIcon.setVisibility(newReply.isReaded() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_notification_item_userimg || id == R.id.msg_notification_item_username) {
            // Reads the position stored in the tag at the last bind, so the item matches what the
            // row currently shows.
            NewReplyResponse.NewReply item = this.getItem((Integer) v.getTag());
            Navigator.openUserCenter(this.getContext(), item.reply.getUserInfo());
        }
    }
}
