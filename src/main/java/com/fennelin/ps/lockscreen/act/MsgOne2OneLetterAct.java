/*
 * Runs a one-to-one private-letter chat screen: the peer's UserInfo comes from the "userInfo"
 * intent extra and the current user's from UserManager, and MsgOne2OnePrivateLetterFrag shows the
 * conversation. A tap on the send button checks the input, stores it in sendingContent and starts
 * a SendMessageTask with the peer's id. onSendFinished is the task's callback; on success it
 * appends a letter built from sendingContent to the fragment.
 */
package com.fennelin.ps.lockscreen.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.frament.msg.MsgOne2OnePrivateLetterFrag;
import com.fennelin.ps.lockscreen.task.message.SendMessageTask;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MsgOne2OneLetterAct extends AbsActivity implements View.OnClickListener, SendMessageTask.SendMessageCallback {
    private MsgOne2OnePrivateLetterFrag chatFragment;
    private EditText inputText;
    private SendMessageTask sendTask;
    private String sendingContent;
    UserInfo userInfo;
    private UserInfo selfInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.msg_chat_act;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // getExtras() must carry "userInfo", and this must run before initViews, which reads
        // userInfo.userName.
        userInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
        selfInfo = UserManager.getInstance().getUserInfo();
        initViews();
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle(userInfo.userName);
        titleBarView.setLeftIcon(R.drawable.title_btn_back);
        titleBarView.setRightIcon(R.drawable.topic_btn_user_icon);
        titleBarView.setRightClickListener(new LetterSendListener(this));

        // The fragment gets the same extras bundle, so it sees the same "userInfo" entry.
        chatFragment = addFragment(MsgOne2OnePrivateLetterFrag.class, R.id.msg_chat_content, getIntent().getExtras());
        inputText = (EditText) findViewById(R.id.commmentTxt);

        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            String content = inputText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showToastShort("内容不能为空!");
            } else if (taskIsActive(sendTask)) {
                showToastShort("执行中");
            } else {
                // The text is kept here so onSendFinished appends exactly what was sent, even if
                // the field has been edited since.
                sendingContent = content;
                sendTask = new SendMessageTask(this, this, userInfo.userId, content);
                sendTask.executeParallel(new String[0]);
            }
        }

    }

    @Override
    public void onSendFinished(CommonResponse response, NetStatus status) {
        // Success needs all three: an OK network status, a non-null response and a status that
        // ResultCode accepts.
        if (status == NetStatus.OK && response != null && ResultCode.isOk(response.status)) {
            MobclickAgent.onEvent(this, "send_message");

            String content = sendingContent;

            // The letter is built from the text that was sent, with our id as sender and the
            // peer's id as receiver.
            One2OneChatResponse.OneLetter letter = new One2OneChatResponse.OneLetter(content, selfInfo.userId, userInfo.userId);
            chatFragment.appendLetter(letter);
            // The field is cleared only if it still holds the sent text. For example, if "hi" was
            // sent and the user has since typed "hi there", the new text is kept.
            if (content != null && content.equals(inputText.getText().toString())) {
                inputText.setText("");
            }
        } else {
            ToastUtils.showResponseToast("发送失败", status, this, response);
        }
    }
}
