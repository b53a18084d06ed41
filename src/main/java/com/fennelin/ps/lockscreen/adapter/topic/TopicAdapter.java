/*
 * Fills a recycled feed row with one topic and handles every button in the row through a single
 * click listener. getView builds a view holder when it inflates the row, writes the row position
 * into each clickable child's tag, and then binds the text, time, author, support state, reply
 * count and first image. onClick reads that tag back to find the topic. A like or unlike changes
 * the topic locally, records the position in lastSupportedPosition and refreshes the whole list,
 * so the next bind of that row plays the support animation. Deletion goes through
 * TopicDeleteHelper with a TopicDeleteCallback, which calls playRemoveAnimation when the delete
 * succeeds.
 */
package com.fennelin.ps.lockscreen.adapter.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.social.api.CommentApi;
import com.fennelin.plugin.lockscreen.ui.viewimg.listener.ScaleTypeImageListener;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;
import com.fennelin.ps.lockscreen.helper.DeleteTopicAnimationListener;
import com.fennelin.ps.lockscreen.task.ImageDownloadTask;
import com.fennelin.ps.lockscreen.task.TopicDeleteHelper;
import com.fennelin.ps.lockscreen.util.DateFormatter;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.Linkifier;
import com.fennelin.ps.lockscreen.util.LoginChecker;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ShareHelper;
import com.fennelin.ps.lockscreen.util.TaskUtils;
import com.fennelin.ps.lockscreen.util.ToastUtils;
import com.fennelin.ps.lockscreen.util.ViewLayerUtils;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class TopicAdapter extends BaseItemAdapter<TopicResponse.Topic> implements
        View.OnClickListener {
    /**
     * The last download started from the add-to-lock-screen button. A new download is refused
     * while this one is still running, so each adapter runs at most one at a time.
     */
    private ImageDownloadTask imageTask;
    /**
     * The position whose support icon should animate on its next bind, or -1 for none. bindSupport
     * resets it after playing the animation once.
     */
    private int lastSupportedPosition = -1;
    private Animation supportAnim;
    /**
     * Height in pixels given to every picture view. It equals the scaled screen width.
     */
    private int imageHeight;
    /**
     * canDelete is read only when a row is inflated. hideUserInfo is read then and on every bind.
     * Set both before the list first draws, because recycled rows keep the listeners and
     * visibility chosen when they were created.
     */
    public boolean hideUserInfo;
    public boolean canDelete;
    /**
     * Checked on every click, so it takes effect at once.
     */
    public boolean replyDisabled;
    /**
     * Handed to the removal animation listener in playRemoveAnimation.
     */
    private FennelinPullToRefreshListView listView;

    public TopicAdapter(Context context, FennelinPullToRefreshListView listView, List<Object> items, BaseAdapter adapter){
        super(context, items, adapter);
        this.supportAnim = AnimationUtils.loadAnimation(context, R.anim.support_in);
        this.imageHeight = AppConfig.AppConstants.getScaledScreenWidth();
        this.listView = listView;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent, LayoutInflater inflater) {
        TopicViewHolder topicViewHolder;
        if (contentView == null) {
            topicViewHolder = new TopicViewHolder();
            contentView = inflater.inflate(R.layout.topic_item_topic, null);

            View dashLine = contentView.findViewById(R.id.dashLine);
            ViewLayerUtils.setSoftwareLayer(dashLine);
            topicViewHolder.userIcon = (ImageView) contentView.findViewById(R.id.icon);
            topicViewHolder.userName = (TextView) contentView.findViewById(R.id.name);
            topicViewHolder.whiteLine = contentView.findViewById(R.id.whiteLine);

            // With user info hidden, the avatar and name container are gone and get no listener,
            // so the row never opens a user page.
            if(hideUserInfo){
                topicViewHolder.userIcon.setVisibility(View.GONE);
                contentView.findViewById(R.id.nameContainer).setVisibility(View.GONE);
            } else {
                topicViewHolder.userIcon.setOnClickListener(this);
                topicViewHolder.userName.setOnClickListener(this);
            }
            topicViewHolder.topicTxt = (TextView) contentView.findViewById(R.id.topicTxt);
            topicViewHolder.topicTime = (TextView) contentView.findViewById(R.id.topicTime);
            topicViewHolder.supportButton = contentView.findViewById(R.id.support);
            topicViewHolder.supportButton.setOnClickListener(this);
            topicViewHolder.supportIcon = (ImageView) contentView.findViewById(R.id.supportIv);
            topicViewHolder.supportNum = (TextView) contentView.findViewById(R.id.supportNum);

            topicViewHolder.picView = (ImageView) contentView.findViewById(R.id.pic);
            topicViewHolder.picView.setOnClickListener(this);
            // The picture height is fixed before any bitmap loads, so the row's height does not
            // depend on the downloaded image.
            ViewGroup.LayoutParams p = topicViewHolder.picView.getLayoutParams();
            p.height = imageHeight;
            topicViewHolder.picView.setLayoutParams(p);

            topicViewHolder.addImgButton = contentView
                    .findViewById(R.id.addImgToLockScreen);
            topicViewHolder.addImgButton.setOnClickListener(this);

            topicViewHolder.replyNum = (TextView) contentView.findViewById(R.id.replyNum);
            topicViewHolder.replyListButton = contentView.findViewById(R.id.replyList);
            topicViewHolder.replyListButton.setOnClickListener(this);
            topicViewHolder.shareButton = contentView.findViewById(R.id.share);
            topicViewHolder.shareButton.setOnClickListener(this);
            topicViewHolder.topIcon = contentView.findViewById(R.id.topIcon);
            topicViewHolder.deleteButton = contentView.findViewById(R.id.delete);
            // Without delete permission, the button is hidden and gets no listener.
            if(canDelete){
                topicViewHolder.deleteButton.setOnClickListener(this);
            } else {
                topicViewHolder.deleteButton.setVisibility(View.GONE);
            }

            contentView.setTag(topicViewHolder);
        } else {
            topicViewHolder = (TopicViewHolder) contentView.getTag();
        }
        TopicResponse.Topic topic = getItem(position);
        // Tags are rewritten on every bind because recycled children still carry the positions of
        // earlier rows. onClick relies on each of these eight views holding an Integer.
        topicViewHolder.supportButton.setTag(position);
        topicViewHolder.addImgButton.setTag(position);
        topicViewHolder.replyListButton.setTag(position);
        topicViewHolder.shareButton.setTag(position);
        topicViewHolder.userIcon.setTag(position);
        topicViewHolder.userName.setTag(position);
        topicViewHolder.deleteButton.setTag(position);
        topicViewHolder.picView.setTag(position);

        topicViewHolder.topicTxt.setText(topic.content);
        if(topic.isAutoLink()){//手动添加一些对URL支持
            Linkifier.linkify(topicViewHolder.topicTxt, Linkify.ALL);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(topic.time);
        Calendar now = Calendar.getInstance();
        boolean isToday = now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
        topicViewHolder.topicTime.setText(isToday ? DateFormatter.todayFormat.format(topic.time)
                : DateFormatter.olderFormat.format(topic.time));

        if(!hideUserInfo) {
            if (TextUtils.isEmpty(topic.userIcon)) {
                topicViewHolder.userIcon.setImageResource(R.drawable.default_user_icon);
            } else {
                ImageLoader.getInstance().displayImage(topic.userIcon, topicViewHolder.userIcon,
                        ImageOptions.userIconOptions);
            }
            topicViewHolder.userName.setText(topic.userName);
        }

        bindSupport(position, topicViewHolder, topic);

        // Appending "" turns the int into text. setText(int) would treat the number as a resource
        // id.
        topicViewHolder.replyNum.setText(topic.replyNum + "");

        // With no first image, the picture, add-to-lock-screen button, share button and white line
        // are all hidden. The share and add-image click handlers rely on this, because they read
        // the first image without checking it.
        TopicResponse.TopicImg img = topic.getFirstImg();
        if(img != null){
            topicViewHolder.picView.setVisibility(View.VISIBLE);
            topicViewHolder.addImgButton.setVisibility(View.VISIBLE);
            topicViewHolder.shareButton.setVisibility(View.VISIBLE);
            topicViewHolder.whiteLine.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(img.lUrl, topicViewHolder.picView, ImageOptions.imageOptions, new ScaleTypeImageListener(ImageView.ScaleType.CENTER_CROP));
        }else{
            topicViewHolder.picView.setVisibility(View.GONE);
            topicViewHolder.addImgButton.setVisibility(View.GONE);
            topicViewHolder.shareButton.setVisibility(View.GONE);
            topicViewHolder.whiteLine.setVisibility(View.GONE);
        }
        // The top marker shows only for topics whose isTop() is true. Its visibility is set on
        // every bind, so a recycled row never keeps a stale marker.
        topicViewHolder.topIcon.setVisibility(topic.isTop() ? View.VISIBLE : View.GONE);
        return contentView;
    }

    /**
     * The selected state of the icon and of the count both follow isSupport(). A count of 0 shows
     * the label "赞" instead of a number. After row 3 is liked, lastSupportedPosition is 3. The
     * refreshed bind of row 3 plays the animation and resets the value to -1, so later binds do
     * not replay it. clearAnimation restarts an animation that is still running.
     */
    private void bindSupport(int position, TopicViewHolder topicViewHolder, TopicResponse.Topic topic) {
        topicViewHolder.supportIcon.setSelected(topic.isSupport());
        topicViewHolder.supportNum.setText(topic.supportNum > 0 ? ""+topic.supportNum : "赞");
        topicViewHolder.supportNum.setSelected(topic.isSupport());
        if(lastSupportedPosition == position){
            lastSupportedPosition = -1;
            topicViewHolder.supportIcon.clearAnimation();
            topicViewHolder.supportIcon.startAnimation(supportAnim);
        }
    }

    @Override
    public void onClick(View v) {
        int idx = (Integer) v.getTag();
        TopicResponse.Topic topic = getItem(idx);
        int id = v.getId();
        if (id == R.id.addImgToLockScreen) {
            // While a download is running, the user sees a "加载中" toast and nothing new starts.
            if (TaskUtils.isTaskRunning(imageTask)) {
                ToastUtils.showToast("加载中", getContext());
            } else {
                imageTask = new ImageDownloadTask((Activity) getContext(), topic.getFirstOriImg().lUrl, topic.id, topic.getFirstImgId());
                imageTask.executeParallel(new Integer[0]);
            }
        } else if (id == R.id.support) {
            // When checkLogin returns false, nothing is sent and the topic is left unchanged.
            LoginChecker checker = new LoginChecker(getContext(), 0, R.string.finish_msg_before_support);

            if (checker.checkLogin()) {
                int supportNum = topic.supportNum;
                CommentApi api = new CommentApi();
                // Each call gets a null second argument. The count and flag below change locally
                // right away, without waiting for the call to finish.
                if (topic.isSupport()) {
                    api.cancelPraise(topic.id, null);
                } else {
                    api.praiseComment(topic.id, null);
                }
                // isSupport() still holds the old state here, because tooleSupport runs
                // afterwards. A liked topic with 5 likes goes to 4, and an unliked topic with 0
                // goes to 1. The clamp keeps the count at 0 or above: a liked topic showing 0
                // would compute -1 and be stored as 0.
                supportNum = topic.isSupport() ? --supportNum : ++supportNum;
                topic.supportNum = supportNum < 0 ? 0 : supportNum;
                // The position is recorded before notifyDataChanged, so the rebind triggered by
                // that call plays the support animation for this row.
                lastSupportedPosition = idx;
                topic.tooleSupport();
                notifyDataChanged();
            }
        } else if (id == R.id.replyList) {
            if(replyDisabled)
                return;
            Navigator.openTopicDetail(topic, getContext(), true);
        } else if (id == R.id.share) {
            // Sharing uses only the copy of the first image already in the image loader's disk
            // cache. If that file does not exist, the click does nothing.
            File file = ImageLoader.getInstance().getDiskCache().get(topic.getFirstImg().lUrl);
            if (file.exists()) {
                ShareHelper.share(file.getAbsolutePath(), topic.content, topic.getFirstImg().lUrl,  getContext());
            }
        } else if (id == R.id.name || id == R.id.icon) {
            Navigator.openUserCenter(getContext(), topic.getUserInfo());
        } else if (id == R.id.delete) {
            // The delete button's parent goes to the callback. On success the callback passes that
            // view's parent to playRemoveAnimation, which animates the parent of what it receives.
            // The animated view is therefore three levels above the delete button, and the row
            // layout must keep that nesting.
            ViewParent parent = v.getParent();
            TopicDeleteCallback callback = new TopicDeleteCallback(this,parent,topic);
            new TopicDeleteHelper(getContext()).confirmDelete(callback, topic.id);
        }else if(id == R.id.pic){
            TopicResponse.TopicImg img = topic.getFirstOriImg();
            if(img != null)
                Navigator.openTopicImage(img, getContext(), topic.getFirstImgId(), topic.id);
            MobclickAgent.onEvent(getContext(), "topic_large_img");
        }
    }

    /**
     * Called from TopicDeleteCallback after a successful delete. It loads item_anim, attaches a
     * DeleteTopicAnimationListener given the outer adapter, the list view, the shared items and
     * the deleted topic, and starts the animation on the parent of the view passed in.
     */
    final void playRemoveAnimation(ViewParent parent, TopicResponse.Topic topic){
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.item_anim);
        anim.setAnimationListener(new DeleteTopicAnimationListener(getAdapter(), listView, getItems(), topic));
        View view = (View) parent.getParent();
        view.startAnimation(anim);
    }

    class TopicViewHolder {
        private ImageView userIcon;
        private TextView userName;
        private TextView topicTxt;
        private TextView topicTime;
        public TextView replyNum;
        public View supportButton;
        public View shareButton;
        public View replyListButton;
        public ImageView supportIcon;
        public TextView supportNum;
        public View addImgButton;
        public ImageView picView;
        public View whiteLine;
        public View topIcon;
        public View deleteButton;
    }
}
