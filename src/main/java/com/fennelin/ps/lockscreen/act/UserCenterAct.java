/*
 * Shows a user's profile header above one list that switches between the user's topics and the
 * user's details. onCreate decides whether the profile is the signed-in user's own by comparing
 * with the stored user; initContent starts the first topics page and a user info fetch. Loaded
 * topics are always kept in topics and shown in infoItems only while the adapter is idle;
 * onTopicClick and onInfoClick switch adapter.state between 0 and 1 and rebuild infoItems for that
 * view. For the own profile, stored user data is copied into the shown object on resume and
 * fetched data is saved back.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennelin.ls.common.AppConfig.AppConstants;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Topic;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.MessageListAdapter;
import com.fennelin.ps.lockscreen.adapter.type.group.UserCenterAdapter;
import com.fennelin.ps.lockscreen.bean.UserCenterInfo;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.topic.LoadTopicTask;
import com.fennelin.ps.lockscreen.util.CityNameUtils;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCenterAct extends AbsActivity implements AdapterView.OnItemClickListener,
        UserCenterAdapter.Listener, LoadTopicTask.TopicListener, FennelinPullToRefreshListView.LoadMoreListener {
    private FennelinPullToRefreshListView listView;
    public MessageListAdapter adapter;
    private LoadTopicTask topicTask;
    public int pageIndex = 1;
    private UserInfo currentUser;

    /**
     * Read from the "preActIsChat" argument in onCreate; false when absent.
     */
    boolean fromChat;
    /**
     * Decides the chat icon, whether onInfoClick fetches info, and whether fetched info is saved
     * to the user store.
     */
    boolean isSelf;
    /**
     * Last hasMore value from onTopicsLoaded, restored by onTopicClick.
     */
    private boolean hasMore;
    /**
     * Footer status from the last final page, 6 or 4, kept so onTopicClick can restore it.
     */
    private int emptyState;

    /**
     * Rows the adapter shows: centerInfo first, then either the loaded topics or the user info.
     */
    private List<Object> infoItems = new ArrayList<Object>();
    /**
     * Every topic loaded so far, kept so the topics view can be rebuilt after switching back from
     * the details view.
     */
    private List<Object> topics = new ArrayList<Object>();
    UserCenterInfo centerInfo;
    View.OnClickListener titleClickListener = new UserCenterClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity(), "user_center");
        Bundle arguments = getArguments();
        UserInfo userInfo = (UserInfo) arguments.getSerializable("userInfo");
        userInfo.city = CityNameUtils.stripCitySuffix(userInfo.city);
        centerInfo = new UserCenterInfo();
        currentUser = UserManager.getInstance().getUserStore().readUserInfo();
        // Either match is enough; for example the same udid with a different userId still counts
        // as self.
        isSelf = currentUser.udid.equals(userInfo.udid) || currentUser.userId == userInfo.userId;
        // For self the object read from the user store is shown, so onResume and updateUserInfo
        // change that object's fields in place.
        if (isSelf) {
            centerInfo.userInfo = currentUser;
        } else {
            centerInfo.userInfo = userInfo;
        }
        // centerInfo is added before the layout is built, so it is the first row from the start.
        infoItems.add(centerInfo);
        fromChat = arguments.getBoolean("preActIsChat", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.user_center;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleRes(R.string.user_center);
        titleBarView.setLeftIcon(R.drawable.title_btn_back);
        if (!isSelf) {
            titleBarView.setRightIcon(R.drawable.user_center_btn_chat);
        }
        // The listener is set even for self, where no right icon is set.
        titleBarView.setRightClickListener(titleClickListener);
        listView = (FennelinPullToRefreshListView) findViewById(R.id.commentLv);
        listView.setOnLoadMoreListener(this);
        adapter = new MessageListAdapter(getActivity(), listView, infoItems, this, isSelf);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        reloadTopics();

        UserInfo userInfo = centerInfo.userInfo;
        infoCallback = new UserCenterInfoCallback(this);
        // Set before the request so onInfoClick does not start a second fetch.
        fetching = true;
        UserManager.getInstance().fetchUserInfo(userInfo.udid, userInfo.userId, infoCallback);
    }

    private EmptyCallback infoCallback;
    private boolean infoUpdated;

    /**
     * Applies only a result with an OK status. Fields are copied into the shown object in place.
     * infoUpdated stops onInfoClick from fetching again. For self, the result is also saved.
     */
    void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null && ResultCode.isOk(userInfo.status)) {
            centerInfo.userInfo.updateAllField(userInfo);
            adapter.notifyDataSetChanged();
            infoUpdated = true;
            if (isSelf) {
                UserManager.getInstance().saveUserInfo(userInfo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSelf) {
            // Copies the stored user into the shown object on every resume, so changes saved to
            // the user store while this screen was hidden appear on return.
            centerInfo.userInfo.updateAllField(UserManager.getInstance().getUserStore().readUserInfo());
            adapter.notifyDataSetChanged();
        }
    }

    public void reloadTopics() {
        // Ignored while a topics task is running; otherwise restarts at page 1 with refresh on and
        // footer status 2, for the shown user's userId and udid.
        if (!taskIsActive(topicTask)) {
            pageIndex = 1;
            listView.setRefreshEnabled(true);
            listView.footer.setStatus(2);
            topicTask = new LoadTopicTask(this, pageIndex, 2,
                    centerInfo.userInfo.userId, centerInfo.userInfo.udid);
            topicTask.executeParallel(new String[0]);
        }
    }


    /**
     * Left empty; in this class later topic pages are requested only by onRetry, with the current
     * pageIndex.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRetry() {
        // Uses the same arguments as reloadTopics but keeps pageIndex, which is not raised on an
        // error, so a failed page is asked for again.
        if (!taskIsActive(topicTask)) {
            topicTask = new LoadTopicTask(this, pageIndex, 2,
                    centerInfo.userInfo.userId, centerInfo.userInfo.udid);
            topicTask.executeParallel(new String[0]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Topic) {
            Navigator.openTopic((Topic) object, getActivity());
        }
    }

    @Override
    public void onTopicClick() {
        // Rebuilds the topics view from the saved topics, restoring the footer state and hasMore
        // recorded by onTopicsLoaded. For self, deleted topics are dropped; topicNum was already
        // lowered when each was removed from the list.
        if (adapter.state != 0) {
            // Only a switch from another state rebuilds the list; tapping the topics view while it
            // is shown does nothing.
            adapter.state = 0;
            listView.footer.setStatus(emptyState);
            listView.setRefreshEnabled(hasMore);
            infoItems.clear();
            infoItems.add(centerInfo);
            if (isSelf) {
                Iterator<Object> iterator = topics.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (object instanceof Topic) {
                        Topic topic = (Topic) object;
                        if (topic.isDeleted()) {
                            iterator.remove();
                        }
                    }
                }
            }
            infoItems.addAll(topics);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInfoClick() {
        // Same guard as onTopicClick: a repeat tap on the details view does nothing.
        if (adapter.state != 1) {
            adapter.state = 1;
            refreshInfoItems();
            // Another user's info is fetched here only if no earlier result was applied and none
            // is in flight; during a fetch a toast is shown instead of a second request.
            if (!isSelf && !infoUpdated) {
                if (fetching) {
                    showToastShort("获取中...");
                } else {
                    fetching = true;
                    UserInfo userInfo = centerInfo.userInfo;
                    refreshCallback = new UserCenterLoadCallback(this);
                    UserManager.getInstance().fetchUserInfo(userInfo.udid, userInfo.userId, refreshCallback);
                }
            }
        }
    }

    private ResponseCallback refreshCallback;
    /**
     * Set true when a user info request starts; onInfoClick reads it to avoid a second request.
     */
    boolean fetching;
    ProgressDialog progressDialog;

    /**
     * The details view holds centerInfo and the user info only; refresh is off and footer status
     * is 0 because this view does not page.
     */
    private void refreshInfoItems() {
        infoItems.clear();
        infoItems.add(centerInfo);
        infoItems.add(centerInfo.userInfo);
        listView.setRefreshEnabled(false);
        listView.footer.setStatus(0);
        adapter.notifyDataSetChanged();
    }

    private static int REQUEST_CODE_IMAGE = 0;

    @Override
    public void onBgImageClick() {
        // Opens SelectOneImgAct with getImgType 1; its result comes back through onActivityResult
        // under REQUEST_CODE_IMAGE.
        Intent intent = new Intent(getActivity(), SelectOneImgAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("getImgType", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_IMAGE) {
                    // The picker must return the edited file path under "cutFilePath"; that file
                    // is copied onto centerInfo.getBgImgPath(), which is created first if absent.
                    Bundle bundle = data.getExtras();
                    String newPath = bundle.getString("cutFilePath");
                    File newFile = new File(centerInfo.getBgImgPath());
                    newFile.createNewFile();
                    ImageFileUtil.copyFile(getActivity(), newFile, new File(newPath));
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any failure, including missing extras or a copy error, is printed and otherwise
                // ignored, and the list is not refreshed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTopicsLoaded(TopicResponse response, NetStatus errorStatus) {
        listView.finishLoadMore();
        // Errors are shown in the footer only while the adapter is idle; otherwise nothing
        // changes.
        if (errorStatus != NetStatus.OK && adapter.isIdle()) {
            listView.footer.setStatus(5, errorStatus.message);
            listView.setRefreshEnabled(false);
        } else if (errorStatus == NetStatus.OK) {
            if (response != null) {
                if (ResultCode.isOk(response.status)) {
                    //更新topic
                    hasMore = AppConstants.isTrue(response.hasMore);
                    if (!hasMore) {
                        listView.setRefreshEnabled(false);
                        if (pageIndex == 1 && (response.comms == null || response.comms.isEmpty())) {
                            emptyState = 6;
                        } else {
                            emptyState = 4;
                        }
                        if (adapter.isIdle()) {
                            listView.footer.setStatus(emptyState);
                        }
                    }

                    // A zero topicNum with a non-null list falls back to the list size; for
                    // example topicNum 0 with 7 topics gives 7.
                    if (response.topicNum == 0 && response.comms != null) {
                        response.topicNum = response.comms.size();
                    }
                    centerInfo.topicNum = response.topicNum;

                    if (response.comms != null && !response.comms.isEmpty()) {
                        // Topics always go into topics, but into the visible list only when the
                        // adapter is idle. Otherwise onTopicClick adds them later.
                        if (adapter.isIdle()) {
                            List<Object> items = adapter.getItems();
                            items.addAll(response.comms);
                            adapter.notifyDataSetChanged();
                        }
                        topics.addAll(response.comms);
                        // pageIndex advances only when topics came back, so after an empty page
                        // onRetry asks for the same page again.
                        pageIndex++;
                    }
                }
            }
        }
    }
}
