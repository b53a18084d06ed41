/*
 * Header row of a user centre list: avatar, name, gender, city, a background image, and two
 * tab-like labels for topics and info. getView binds a UserCenterInfo through a ViewHolder stored
 * as the row's tag, and onClick routes taps. The background goes to Listener.onBgImageClick, and
 * avatar, name and gender open UserInfoAct. The topic and info labels behave as a two-way
 * selection that reports to onTopicClick or onInfoClick, and the profile and background taps are
 * wired only when editable is true.
 */
package com.fennelin.ps.lockscreen.adapter.type.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.plugin.lockscreen.ui.setting.activity.UserInfoAct;
import com.fennelin.plugin.lockscreen.ui.viewimg.listener.ScaleTypeImageListener;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;
import com.fennelin.ps.lockscreen.bean.UserCenterInfo;
import com.fennelin.ps.lockscreen.util.CityNameUtils;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.util.screen.ScreenSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class UserCenterAdapter extends BaseItemAdapter<UserCenterInfo> implements View
        .OnClickListener {
    /**
     * 90% of the screen width, truncated; on a 1080 pixel wide screen names get at most 972
     * pixels.
     */
    private int maxNameWidth;
    private String topicLabel;

    Listener listener;
    /**
     * Read only while inflating a new row, so changing it later leaves rows already built with
     * their original click wiring.
     */
    public boolean editable;

    public UserCenterAdapter(Context context, List<Object> items, BaseAdapter adapter, Listener listener) {
        super(context, items, adapter);
        maxNameWidth = (int) (ScreenSize.width * 0.9);
        this.listener = listener;
        topicLabel = getContext().getString(R.string.topic);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_center_user_info_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.genderView = (ImageView) convertView.findViewById(R.id.gender);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.nameView.setMaxWidth(maxNameWidth);

            if (editable) {
                holder.iconView.setOnClickListener(this);
                holder.nameView.setOnClickListener(this);
                holder.genderView.setOnClickListener(this);
            }

            holder.cityView = (TextView) convertView.findViewById(R.id.city);
            holder.topicView = (TextView) convertView.findViewById(R.id.topic);
            // The topic label starts selected, making topics the default of the two labels.
            holder.topicView.setOnClickListener(this);
            holder.topicView.setSelected(true);
            holder.infoView = (TextView) convertView.findViewById(R.id.info);
            holder.infoView.setOnClickListener(this);
            // Both labels carry the holder so that onClick can reach the sibling label.
            holder.topicView.setTag(holder);
            holder.infoView.setTag(holder);

            holder.bgImageView = (ImageView) convertView.findViewById(R.id.bgImg);
            if (editable) {
                holder.bgImageView.setOnClickListener(this);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserCenterInfo item = getItem(position);
        UserInfo userInfo = item.userInfo;

        // Without a value the name and city show a fixed placeholder and no icon is requested.
        if (userInfo.hasVal()) {
            holder.nameView.setText(userInfo.userName);
            holder.cityView.setText(CityNameUtils.stripCitySuffix(userInfo.city));

            ImageLoader.getInstance().displayImage(userInfo.userIcon, holder.iconView, ImageOptions.userIconOptions);
        } else {
            holder.nameView.setText("未知");
            holder.cityView.setText("未知");
        }

        // Any gender other than Unkoown and Male shows the girl drawable.
        if (userInfo.gender == UserInfo.Gender.Unkoown.val) {
            holder.genderView.setImageResource(R.drawable.unknown_gender);
        } else {
            holder.genderView.setImageResource(userInfo.gender == UserInfo.Gender.Male.val ? R.drawable.boy : R.drawable
                    .girl);
        }

        // The background comes from a local file, wrapped with the file scheme for ImageLoader and
        // center-cropped through the listener.
        if (editable && item.existBGImgFile()) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getBgImgPath()),
                    holder.bgImageView, ImageOptions.defaultIconOptions, new
                    ScaleTypeImageListener(ImageView.ScaleType.CENTER_CROP));
        }

        // Example: with topicNum 5 the label is followed by 5; zero or below shows the label
        // alone.
        if (item.topicNum > 0) {
            holder.topicView.setText(topicLabel + item.topicNum);
        } else {
            holder.topicView.setText(topicLabel);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.bgImg) {
            listener.onBgImageClick();
            return;
        } else if (id == R.id.icon || id == R.id.name || id == R.id.gender) {
            UserInfoAct.start(getContext(), android.R.style.Theme_Light_NoTitleBar);
            return;
        }

        // Only the topic and info labels reach here, since the other wired views return above, and
        // their tag is the row's ViewHolder.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.infoView.setSelected(false);
        holder.topicView.setSelected(false);
        // Both labels are cleared first, then the tapped one is selected, so exactly one stays
        // highlighted.
        v.setSelected(true);

        if (id == R.id.topic) {
            listener.onTopicClick();
        } else if (id == R.id.info) {
            listener.onInfoClick();
        }
    }

    class ViewHolder {
        public ImageView bgImageView;
        public ImageView iconView;
        public TextView cityView;
        public TextView topicView;
        public TextView infoView;
        public ImageView genderView;
        public TextView nameView;
    }

    /**
     * Callbacks the owning screen supplies; onBgImageClick fires only for editable rows.
     */
    public interface Listener {
        void onBgImageClick();

        void onTopicClick();

        void onInfoClick();
    }
}
