/*
 * Shows one topic followed by its replies and lets the user post a reply to the topic or to a
 * chosen reply. The topic from the arguments is item 0 of items; LoadReplyListTask pages in
 * replies through onLoaded, which appends them, removes repeated reply ids and advances page,
 * while onFailed shows the error in the footer. The send button validates the text and starts
 * PostReplyTask with selectedReply, and onReplyPosted inserts the result right after the topic.
 * Tapping a reply makes it the target; scrolling by touch clears the input and the target.
 */
package com.fennelin.ps.lockscreen.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fennelin.ls.common.AppConfig.AppConstants;
import com.fennelin.ls.common.module.bean.social.ReplyListResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Reply;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Topic;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.MultiTypeAdapter;
import com.fennelin.ps.lockscreen.adapter.topic.ReplyAdapter;
import com.fennelin.ps.lockscreen.adapter.topic.TopicAdapter;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.reply.LoadReplyListTask;
import com.fennelin.ps.lockscreen.task.reply.PostReplyTask;
import com.fennelin.ps.lockscreen.util.KeyboardUtils;
import com.fennelin.ps.lockscreen.util.LoginChecker;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TopicDetailAct extends AbsActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, LoadReplyListTask.ReplyListListener, PostReplyTask.ReplyPostedListener,
        FennelinPullToRefreshListView.LoadMoreListener {
    private Topic topic;
    public MultiTypeAdapter adapter;
    private FennelinPullToRefreshListView listView;
    private EditText commentText;
    private int replyType;
    private int page = 1;

    private LoadReplyListTask topicTask;
    private PostReplyTask replyTask;
    private Reply selectedReply;

    private List<Object> items = new ArrayList<Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        topic = (Topic) args.getSerializable("selectedComment");
        // replyType defaults to 0 and is passed unchanged to every LoadReplyListTask.
        replyType = args.getInt("replyType", 0);
        // Adding the topic first makes it item 0; replies are later inserted at index 1 or after,
        // and the duplicate pass removes only Reply objects, so the topic stays first.
        items.add(topic);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.topic_detail;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        TitleBarView title = (TitleBarView) findViewById(R.id.title);
        title.setTitleRes(R.string.topic_content_page);
        title.setLeftIcon(R.drawable.title_btn_back);
        listView = (FennelinPullToRefreshListView) findViewById(R.id.commentLv);
        listView.setOnLoadMoreListener(this);
        adapter = new MultiTypeAdapter(getActivity(), items);
        setupAdapters();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        commentText = (EditText) findViewById(R.id.commmentTxt);
        commentText.setOnTouchListener(new ReplyInputFocusListener(this));
        commentText.setHint("发表评论");
        findViewById(R.id.send).setOnClickListener(this);

        listView.footer.setStatus(2);

        // The first request is for page 1; onLoaded advances page after every response.
        topicTask = new LoadReplyListTask(this, topic.id, page, replyType);
        topicTask.executeParallel(new String[0]);

        // Opened from a topic's reply button: the reply box gets the focus, as a tap on it would.
        if (getArguments().getBoolean("SHOW_REPLY_INPUT")
                && new LoginChecker(this, 0, R.string.finish_msg_before_release_reply).checkLogin()) {
            toggleSoftInput(true);
        }
    }

    private void setupAdapters() {
        TopicAdapter topicAdapter = new TopicAdapter(getActivity(), listView, items, adapter);
        topicAdapter.replyDisabled = true;
        ReplyAdapter replyAdapter = new ReplyAdapter(getActivity(), adapter, items);
        adapter.registerHandler(topicAdapter);
        adapter.registerHandler(replyAdapter);

    }

    /**
     * Clears both the typed text and the reply target, so the next send answers the topic, and
     * hides the keyboard.
     */
    public void resetInput() {
        commentText.setText("");
        commentText.setHint("发表评论");
        selectedReply = null;
        hideSoftInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: login, empty text, more than 300 chars, then a post still running,
        // where taskIsActive(replyTask) keeps repeated taps from sending a second post; only when
        // all pass is a PostReplyTask started.
        if (v.getId() == R.id.send
                && new LoginChecker(this, 0, R.string.finish_msg_before_release_reply).checkLogin()) {
            String text = commentText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                showToastShort("回复不能为空");
            } else if (text.length() > 300) {
                showToastShort("回复不能超过300字");
            } else if (taskIsActive(replyTask)) {
                showToastShort("提交中");
            } else {
                // selectedReply is null unless a reply row was tapped, so by default the post
                // targets the topic alone.
                replyTask = new PostReplyTask(getActivity(), text, this, topic, selectedReply);
                replyTask.executeParallel(new String[0]);
            }
        }
    }

    /**
     * Only true does anything; false leaves the keyboard as it is.
     */
    private void toggleSoftInput(boolean showKeyboard) {
        if (showKeyboard) {
            KeyboardUtils.showKeyboard(commentText, getActivity());
        }
    }

    @Override
    public void onReplyPosted(Reply reply) {
        MobclickAgent.onEvent(getActivity(), "release_reply");
        // Row 0 is the topic, so index 1 puts the new reply first among the replies; with only the
        // topic present, the append also lands at index 1.
        if (adapter.getCount() > 1) {
            items.add(1, reply);
        } else {
            items.add(reply);
        }
        adapter.notifyDataSetChanged();
        // Empties the box and drops the reply target after a successful post.
        resetInput();
    }

    @Override
    public void onLoaded(ReplyListResponse response) {
        listView.finishLoadMore();
        // When isTrue(hasMore) is false, loading more is turned off. State 6 is used only when the
        // first page came back with no replies; otherwise the state is 4.
        if (!AppConstants.isTrue(response.hasMore)) {
            listView.setRefreshEnabled(false);
            if (page == 1 && (response.replies == null || response.replies.isEmpty())) {
                //无评论
                listView.footer.setStatus(6);
            } else {
                listView.footer.setStatus(4);
            }
        }

        if (response.replies != null) {
            // New replies are appended, then repeated ids are removed keeping the first copy.
            // Example: topic, reply 5 posted locally, reply 9, then a page holding 5 and 7 ends as
            // topic, 5, 9, 7.
            items.addAll(response.replies);

            //去掉重复数据
            Set<Integer> ids = new HashSet<Integer>();
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof Reply) {
                    Reply reply = (Reply) obj;
                    if (ids.contains(reply.id)) {
                        iterator.remove();
                    } else {
                        ids.add(reply.id);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // page advances on every response, even one with null replies, so onRetry asks for the
        // next page.
        page++;
    }

    @Override
    public void onFailed(NetStatus errorStatus) {
        listView.finishLoadMore();
        // An OK status here changes nothing beyond ending the load indicator.
        if (errorStatus != NetStatus.OK) {
            listView.footer.setStatus(5, errorStatus.message);
            listView.setRefreshEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Reply) {
            // The reply becomes the target before the login check, so it stays selected even when
            // login is not confirmed.
            selectedReply = (Reply) item;
            if (new LoginChecker(this, 4, R.string.finish_msg_before_release_reply).checkLogin()) {
                toggleSoftInput(true);
                // A reply without a user name falls back to the plain comment hint.
                if (TextUtils.isEmpty(selectedReply.userName)) {
                    commentText.setHint("发表评论");
                } else {
                    String hint = "回复" + selectedReply.userName + ":";
                    commentText.setHint(hint);
                }
            }
        } else if (item instanceof Topic) {
            Topic topicObj = (Topic) item;
            // Tapping the topic opens its first original image, if it has one, with that image's
            // id and the topic id.
            if (topicObj.getFirstOriImg() != null) {
                Navigator.openTopicImage(topicObj.getFirstOriImg(), getActivity(),
                        topicObj.getFirstImgId(), topicObj.id);
            }
        }
    }

    /**
     * Left empty; in this class further reply pages are requested only from onRetry.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRetry() {
        // Uses the current page, already advanced by onLoaded, with the same reply type.
        topicTask = new LoadReplyListTask(this, topic.id, page, replyType);
        topicTask.executeParallel(new String[0]);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // A touch scroll clears the draft and the reply target and hides the keyboard.
                resetInput();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
