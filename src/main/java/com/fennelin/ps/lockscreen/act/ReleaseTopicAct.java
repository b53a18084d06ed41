/*
 * Composes a topic (text capped at 300 characters, one optional image picked through
 * SelectOneImgAct, an emoji panel and two share toggles) and hands it to ReleaseTopicService with
 * startService. The outcome comes back as the local broadcast "releaseTopicFinish", which
 * TopicFinishReceiver maps to success, an upload error or a failure. The submitting flag blocks
 * another submit from startService until that broadcast arrives. resultMap is sent with every
 * submission and replaced by the map the service returns, so the next attempt carries the last
 * attempt's upload results. imagePaths is kept across recreation through the saved state. On
 * success the activity broadcasts "releaseTopicSuccess" and finishes.
 */
package com.fennelin.ps.lockscreen.act;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.helper.MaxLengthTextWatcher;
import com.fennelin.ps.lockscreen.service.ReleaseTopicService;
import com.fennelin.ps.lockscreen.task.topic.SendTopicTask;
import com.fennelin.ps.lockscreen.util.ImageOptions;
import com.fennelin.ps.lockscreen.util.KeyboardUtils;
import com.fennelin.util.net.NetworkUtil;
import com.fennelin.util.log.Logger;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.model.Emoji;

import java.util.ArrayList;
import java.util.HashMap;

public class ReleaseTopicAct extends AbsActivity implements View.OnClickListener, MaxLengthTextWatcher.LengthChangeListener,
        SendTopicTask.SendTopicListener, EmojiconGridFragment.a_2, EmojiconGridFragment.OnEmojiconBackspaceClickedListener {

    public static String shareToSinaWeiboKey = "isShareToSinaWeibo";

    private ImageView thumbView;
    private EditText topicEdit;
    /**
     * True from startService until TopicFinishReceiver handles "releaseTopicFinish", whatever the
     * response code.
     */
    private boolean submitting;
    private TopicFinishReceiver topicFinishReceiver;
    private ProgressDialog progressDialog;
    /**
     * Null until an image is picked; afterwards index 0 is the cropped image and index 1 the large
     * image, in the order onActivityResult adds them.
     */
    private ArrayList<String> imagePaths;
    /**
     * Upload results sent to the service as the "resultMap" extra and replaced by the non-null map
     * the service broadcasts back.
     */
    private HashMap<String, UploadImgResponse.OneImgUploadResponse> resultMap = new HashMap<String, UploadImgResponse.OneImgUploadResponse>();

    private LocalBroadcastManager broadcastManager;

    private View shareWeiboView;
    private View shareWeixinView;

    EmojiconsFragment emojiconsFragment;
    View emojiButton;

    /**
     * Delays showing the emoji panel until after the keyboard has been asked to hide.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.act_release_topic;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        thumbView = (ImageView) findViewById(R.id.img);
        thumbView.setOnClickListener(this);

        shareWeiboView = findViewById(R.id.share_to_sina_weibo);
        // Both share toggles start selected, so with no taps submitTopic sends shareFlag 3.
        shareWeiboView.setSelected(true);
        shareWeiboView.setOnClickListener(this);

        emojiButton = findViewById(R.id.emojiBtn);
        emojiButton.setOnClickListener(this);

        findViewById(R.id.open_atlas).setOnClickListener(this);
        findViewById(R.id.open_camera).setOnClickListener(this);

        shareWeixinView = findViewById(R.id.share_to_weixin);
        shareWeixinView.setSelected(true);
        shareWeixinView.setOnClickListener(this);

        topicEdit = (EditText) findViewById(R.id.topicTxt);
        // The watcher reports length changes to onLengthChanged, which shows a toast when it gets
        // a negative value.
        topicEdit.addTextChangedListener(new MaxLengthTextWatcher(topicEdit, 300, this));
        topicEdit.setOnTouchListener(new ReleaseTouchListener(this));

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        // The right title action has none of the ids onClick tests, so it reaches the final else
        // branch and submits.
        titleBarView.setRightClickListener(this);
        titleBarView.setRightText("完成");
        titleBarView.setLeftText("取消");
        titleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.new_base_txt_selected));

        // After recreation only the cropped image at index 0 is shown again. The list itself is
        // also restored, so a submit still sends both paths.
        if (savedInstanceState != null) {
            imagePaths = savedInstanceState.getStringArrayList("imgPaths");
            if (imagePaths != null && !imagePaths.isEmpty()) {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePaths.get(0)), thumbView, ImageOptions.roundedIconOptions);
            }
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);
        topicFinishReceiver = new TopicFinishReceiver();
        // Registered here and unregistered in onDestroy. The receiver only hears intents sent
        // through LocalBroadcastManager within this app.
        broadcastManager.registerReceiver(topicFinishReceiver, new IntentFilter("releaseTopicFinish"));

        emojiconsFragment = new EmojiconsFragment();
        // The panel fragment is added hidden at once, so the emoji button only has to toggle its
        // visibility.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, emojiconsFragment)
                .hide(emojiconsFragment)
                .commit();
        emojiButton.setSelected(false);

    }


    @Override
    public void a(Emoji emoji) {
        EmojiconsFragment.a(topicEdit, emoji);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.a(topicEdit);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_sina_weibo) {
            shareWeiboView.setSelected(shareWeiboView.isSelected() ? false : true);
        } else if (id == R.id.share_to_weixin) {
            shareWeixinView.setSelected(shareWeixinView.isSelected() ? false : true);
        } else if (id == R.id.emojiBtn) {
            // Showing the panel hides the keyboard and defers the fragment work by 100 ms through
            // ShowFragmentRunnable. Hiding it happens at once and brings the keyboard back.
            boolean show = !emojiconsFragment.isVisible();
            if (show) {
                KeyboardUtils.hideKeyboard(topicEdit, this);
                handler.postDelayed(new ShowFragmentRunnable(this), 100);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(emojiconsFragment)
                        .commit();
                KeyboardUtils.showKeyboard(topicEdit, this);
            }
            // The button's selected state follows the requested panel state, not isVisible at the
            // moment of the tap.
            emojiButton.setSelected(show);
        } else if (id == R.id.img || id == R.id.open_atlas || id == R.id.open_camera) {
            Intent intent = new Intent(this, SelectOneImgAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("themeId", android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            // selectType 0 (thumbnail tap) makes SelectOneImgAct show its source dialog, 1 opens
            // the gallery and 2 opens the camera directly.
            int selectType = 0;
            if (id == R.id.open_atlas) {
                selectType = 1;
            } else if (id == R.id.open_camera) {
                selectType = 2;
            }
            bundle.putInt("selectType", selectType);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else {
            // Any other id, including the right title action, goes to submission.
            submitTopic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves imagePaths and the thumbnail as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Bundle bundle = data.getExtras();
                    String cutImgFile = bundle.getString("cutImgFile");
                    String largeImgFile = bundle.getString("largeImgFile");
                    Logger.log("releaseTopic", "cutImgFile " + cutImgFile + " largeImgFile" + largeImgFile);
                    // A new list replaces the old one, so each pick discards earlier paths; the
                    // order matches what the service receives as "imgs".
                    imagePaths = new ArrayList<String>();
                    imagePaths.add(cutImgFile);
                    imagePaths.add(largeImgFile);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cutImgFile), thumbView, ImageOptions.roundedIconOptions);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // imagePaths may be null here; the restore step in initContent checks for null and for an
        // empty list.
        outState.putStringArrayList("imgPaths", imagePaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(topicFinishReceiver);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboardFromActivity(this);
    }

    private void submitTopic() {
        String topicStr = topicEdit.getText().toString();
        // Checks run in order: empty text, submission already running, then no network. Each one
        // only shows a toast.
        if (TextUtils.isEmpty(topicStr)) {
            showToastShort("话题不能为空");
        } else if (submitting) {
            showToastShort("提交中");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastShort("暂无网络，请检查网络设置");
        } else {
            LocationInfo locationInfo = LocationManager.getInstance().getCachedLocation(this);
            TopicResponse.Topic topic = new TopicResponse.Topic();
            topic.time = System.currentTimeMillis();
            // City is an empty string rather than null when no location is cached.
            if (locationInfo != null) {
                topic.city = locationInfo.city;
            } else {
                topic.city = "";
            }

            topic.udid = ImageEditParams.getInstance().getTempPath();

            topic.content = topicStr;
            // The dialog cannot be cancelled by the user and is closed only through
            // dismissProgress, on success, on an upload error or on failure.
            progressDialog = ProgressDialog.show(this, "", "发送中...", true, false);
            Intent intent = new Intent(this, ReleaseTopicService.class);
            intent.setAction("releaseTopic");
            intent.putStringArrayListExtra("imgs", imagePaths);
            intent.putExtra("comment", topic);
            intent.putExtra("resultMap", resultMap);

            // 1: share to weibo, 2: share to weixin
            int shareFlag = 0;
            if (shareWeiboView.isSelected())
                shareFlag |= 1;

            if (shareWeixinView.isSelected())
                shareFlag |= 2;

            intent.putExtra("shareFlag", shareFlag);
            startService(intent);

            submitting = true;
        }
    }


    @Override
    public void onSuccess() {
        dismissProgress();
        KeyboardUtils.hideKeyboardFromActivity(this);
        // Other screens listening on the local broadcast manager are told before this one
        // finishes.
        broadcastManager.sendBroadcast(new Intent("releaseTopicSuccess"));
        finish();
    }

    @Override
    public void onFinished() {
    }

    /**
     * The field is nulled after dismissal, so repeated calls from different outcome paths do
     * nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onFailed() {
        dismissProgress();
    }

    @Override
    public void onLengthChanged(int i) {
        // A negative value marks text over the limit. The text is not blocked here; this only
        // shows a warning toast.
        if (i < 0) {
            showToastShort("话题不能超过300字");
        }
    }

    @SuppressWarnings("unchecked")
    class TopicFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("on receive " + intent.getAction());
            if ("releaseTopicFinish".equals(intent.getAction())) {
                // Reset before the code is read, so any outcome, including an unknown code, allows
                // another submit.
                submitting = false;
                // The default is -1 when the extra is missing, and -1 matches no case below.
                int responseCode = intent.getIntExtra("releaseResponseCode", -1);
                HashMap<String, UploadImgResponse.OneImgUploadResponse> tempMap = (HashMap<String, UploadImgResponse.OneImgUploadResponse>) intent.getSerializableExtra("resultMap");
                // The previous map is kept when the broadcast carries none.
                if (tempMap != null) {
                    resultMap = tempMap;
                }

                switch (responseCode) {
                    case 0:
                        onSuccess();
                        break;
                    case 1:
                        // Code 1 carries an UploadImgResponse whose msg is shown as the toast.
                        UploadImgResponse uploadImgResponse = (UploadImgResponse) intent.getSerializableExtra("uploadImgResponse");
                        dismissProgress();
                        showToastShort(uploadImgResponse.msg);
                        break;
                    case 2:
                        onFailed();
                        break;
                }
            }
        }
    }

}
