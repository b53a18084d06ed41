/*
 * Binds support entries: each row shows the clicking user's avatar and name, the click time, and a
 * preview of the topic. The preview is a placeholder for a deleted topic, else the topic's first
 * image, else its text. Clicks on the avatar or name open that user's center through a position
 * kept in the view tags. Entries without a user are drawn blank, and clicks on them do nothing.
 */
package com.fennelin.ps.lockscreen.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.SupportListResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.util.DateFormatter;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.view.CircleImageView;

import java.util.List;

public class SupportListAdapter extends ItemListAdapter<SupportListResponse.SupportTopic> implements View.OnClickListener {

    private class SupportHolder {
        public CircleImageView avatar;
        public TextView name;
        public TextView time;
        public TextView content;
        public ImageView petImage;
    }

    public SupportListAdapter(Context context, List<SupportListResponse.SupportTopic> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SupportHolder holder;
        if (convertView == null) {
            holder = new SupportHolder();
            convertView = getInflater().inflate(R.layout.msg_support_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.msg_support_item_userimg);
            holder.name = (TextView) convertView.findViewById(R.id.msg_support_item_username);
            holder.content = (TextView) convertView.findViewById(R.id.contentTxt);
            holder.time = (TextView) convertView.findViewById(R.id.msg_support_item_time);
            holder.petImage = (ImageView) convertView.findViewById(R.id.msg_support_item_petimg);
            // Listeners are attached once per inflated row; the tags below are rewritten on every
            // bind.
            holder.avatar.setOnClickListener(this);
            holder.name.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (SupportHolder) convertView.getTag();
        }

        // The tags are set before the null check, so even a blank row's views point to their
        // current position. This lets onClick find the item and see that it has no user.
        holder.avatar.setTag(position);
        holder.name.setTag(position);

        SupportListResponse.SupportTopic topic = getItem(position);
        UserInfo info = topic.clickUser;
        // Entries without clickUser show an empty row, with no topic preview.
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.userIcon, holder.avatar, ImageOptions.userIconOptions);
            holder.name.setText(info.userName);
            holder.time.setText(DateFormatter.format(topic.clickTime));

            // The same three-way choice as the reply list: deleted placeholder first, then the
            // first image, then the text. Each branch sets both preview views' visibility because
            // the row may be recycled.
            TopicResponse.TopicImg topicImg = topic.getFirstImg();
            if (topic.isDeleted()) {
                holder.petImage.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                // Loads a bundled drawable through the image loader's drawable scheme, keeping the
                // same rounded options as real topic images.
                ImageLoader.getInstance().displayImage(com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.msg_topic_is_deleted + ""), holder.petImage, ImageOptions.roundedCachedIconOptions);
            } else if (topicImg != null) {
                holder.petImage.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(topicImg.sUrl, holder.petImage, ImageOptions.roundedCachedIconOptions);
            } else {
                holder.petImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(topic.content);
            }
        } else {
            // Cancels any image still loading into this recycled row and blanks every field, so
            // nothing from the item previously bound here stays visible.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            ImageLoader.getInstance().cancelDisplayTask(holder.petImage);
            holder.avatar.setImageDrawable(null);
            holder.name.setText(null);
            holder.time.setText(null);
            holder.petImage.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_support_item_userimg || id == R.id.msg_support_item_username) {
            SupportListResponse.SupportTopic item = this.getItem((Integer) v.getTag());
            // The null check keeps a click on a blank row from opening anything, which matches the
            // empty row drawn for it.
            if (item.clickUser != null) {
                Navigator.openUserCenter(getContext(), item.clickUser);
            }
        }
    }
}
