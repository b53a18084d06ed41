/*
 * Fills a recycled list row with one topic reply: the reply text, a timestamp shown in a today or
 * older format, the author's avatar and the author's name. When the reply is addressed to another
 * user, the text starts with a "回复name:" prefix, and the name inside it is a clickable
 * UserInfoSpan. A view holder kept in the row's tag saves repeated view lookups. getView writes
 * the row position into the tags of the avatar and the name, and the shared onClick reads it back
 * to find the reply and open that user's page.
 */
package com.fennelin.ps.lockscreen.adapter.topic;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;
import com.fennelin.ps.lockscreen.util.DateFormatter;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Linkifier;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.UserInfoSpan;

import java.util.Calendar;
import java.util.List;

public class ReplyAdapter extends BaseItemAdapter<TopicResponse.Reply> implements
        View.OnClickListener {
    /**
     * The prefix is two characters long, so the span over the addressed name always starts at
     * offset 2.
     */
    private static final int replyPrefixLength = "回复".length();
    /**
     * Colour of the addressed name's span, read from resources once in the constructor.
     */
    private int textColor;

    public ReplyAdapter(Context context, BaseAdapter adapter, List<Object>items) {
        super(context,items,adapter);
        textColor = context.getResources().getColor(R.color.new_base_txt_selected);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent, LayoutInflater inflater) {
        ReplyViewHolder replyViewHolder;
        if (contentView == null) {
            replyViewHolder = new ReplyViewHolder();
            contentView = inflater.inflate(R.layout.topic_detail_reply_item, null);
            replyViewHolder.content = (TextView) contentView.findViewById(R.id.txt);
            replyViewHolder.time = (TextView) contentView.findViewById(R.id.time);
            replyViewHolder.name = (TextView) contentView.findViewById(R.id.name);
            replyViewHolder.icon = (ImageView) contentView.findViewById(R.id.icon);
            // Listeners are attached only when the row is first built. The position tags below are
            // rewritten on every bind, because a recycled row shows a different reply.
            replyViewHolder.icon.setOnClickListener(this);
            replyViewHolder.name.setOnClickListener(this);
            contentView.setTag(replyViewHolder);
        } else {
            replyViewHolder = (ReplyViewHolder) contentView.getTag();
        }
        replyViewHolder.icon.setTag(position);
        replyViewHolder.name.setTag(position);
        TopicResponse.Reply item = getItem(position);

        // The text is set plainly when no user is addressed or when the reply targets the topic
        // itself.
        if (TextUtils.isEmpty(item.atUserName) || item.isReplyTopic()) {
            replyViewHolder.content.setText(item.content);
        } else {
            String head = "回复"+item.atUserName+":";
            // This avoids printing the prefix twice. Content that already begins with the head
            // keeps a single copy, and any other content gets the head in front, so the text
            // always starts with the head.
            CharSequence text = item.content.startsWith(head)?
                    head + item.content.substring(head.length())
                    : head + item.content;
            // The span covers only the name. For an atUserName of "Tom", it runs from offset 2 to
            // offset 5 and leaves out the colon.
            int indexEnd = replyPrefixLength + item.atUserName.length();
            SpannableString sp = SpannableString.valueOf(text);
            sp.setSpan(new UserInfoSpan(item.getAtUserInfo(), textColor), replyPrefixLength, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clicks on a span only reach it when the TextView uses a LinkMovementMethod. It is
            // installed before the text is set, and it stays on the recycled view.
            enableLinkMovement(replyViewHolder.content);
            replyViewHolder.content.setText(sp);
        }
        if(item.isAutoLink()){//手动添加url支持
            Linkifier.linkify(replyViewHolder.content, Linkify.ALL);
        }

        // A time counts as today only when both the year and the day of the year match the current
        // ones in the default time zone. A time on the same date one year earlier differs in year,
        // so it uses the older format.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.time);
        Calendar now = Calendar.getInstance();
        boolean isToday = now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
        replyViewHolder.time.setText(isToday ? DateFormatter.todayFormat.format(item.time)
                : DateFormatter.olderFormat.format(item.time));

        // An empty or null icon URL shows the default drawable. This also replaces any image a
        // recycled row still shows from an earlier reply.
        if (TextUtils.isEmpty(item.userIcon)) {
            replyViewHolder.icon.setImageResource(R.drawable.default_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(item.userIcon, replyViewHolder.icon,
                    ImageOptions.userIconOptions);
        }
        replyViewHolder.name.setText(item.userName);
        return contentView;
    }

    /**
     * Installs the shared LinkMovementMethod only when the view does not already have one and its
     * links are clickable. If the view's links are not clickable, the current movement method is
     * kept.
     */
    private static final void enableLinkMovement(TextView textView){
        MovementMethod m = textView.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the name and the avatar register this listener. Both carry the Integer position set
        // in getView, so the cast holds.
        if(v.getId() == R.id.name || v.getId() == R.id.icon){
            int idx = (Integer) v.getTag();
            TopicResponse.Reply reply = getItem(idx);
            Navigator.openUserCenter(getContext(), reply.getUserInfo());
        }
    }

    class ReplyViewHolder {
        private TextView content;
        private TextView time;
        public ImageView icon;
        public TextView name;
    }


}
