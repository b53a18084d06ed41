/*
 * Reports a topic through SocialRequest.reportTopic while an indeterminate ProgressDialog is
 * shown, then calls onSuccess or onFailure on the listener. The dialog is created in onPreExecute
 * after the base class setup and dismissed at the start of handleResult. The result is delivered
 * only while getContext() is non-null.
 */
package com.fennelin.ps.lockscreen.task.topic;

import android.app.ProgressDialog;
import android.content.Context;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.DialogAsyncTask;
import com.fennelin.ps.lockscreen.util.ResultCode;

public class SubmitTask extends DialogAsyncTask {

    private SocialRequest api = new SocialRequest();
    /**
     * Separate from anything DialogAsyncTask manages itself; it is created in onPreExecute and
     * dismissed in handleResult, so handleResult relies on onPreExecute having run.
     */
    private ProgressDialog progressDialog2;

    private int targetId;
    private SubmitListener listener;

    @Override
    public Object doInBackground(Object[] params) {
        return submit((String[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((CommonResponse) result);
    }

    public SubmitTask(Context context, SubmitListener listener, int topicId) {
        super(context);
        this.targetId = topicId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog2 = ProgressDialog.show(getContext(), "", "正在提交数据,请稍等...", true);
    }

    public CommonResponse submit(String... params) {
        return api.reportTopic(targetId);
    }

    public void handleResult(CommonResponse result) {
        super.onPostExecute(result);
        progressDialog2.dismiss();
        if (getContext() == null) return;
        if (api.client.lastStatus == NetStatus.OK && result != null && ResultCode.isOk(result.status))
            listener.onSuccess();
        else {
            // result may be null here, so onFailure implementations must check it before reading
            // its status.
            listener.onFailure(api.client.lastStatus, result);
        }
    }


    public interface SubmitListener {
        void onSuccess();

        void onFailure(NetStatus netStatus, CommonResponse result);
    }

}
