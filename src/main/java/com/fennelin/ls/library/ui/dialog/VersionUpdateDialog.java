/*
 * Shows a new version's description with a confirm and a decline button. The confirm button starts
 * the download through YesClickListener, and the decline button goes through NoClickListener. When
 * the update is mandatory, the decline button reads as closing the app. Back presses are ignored.
 */
package com.fennelin.ls.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.library.R;

public class VersionUpdateDialog extends BaseDialog {
    public UpdateAction action = UpdateAction.Default;
    public UserChoice choice = UserChoice.Default;
    Version version;

    public VersionUpdateDialog(Context context, Version version) {
        super(context, R.style.dialog_translucent);
        this.version = version;
    }

    @Override
    protected View createView() {
        View v = getLayoutInflater().inflate(R.layout.dlg_upgrade, null);
        TextView tv = (TextView) v.findViewById(R.id.content);
        View yes = v.findViewById(R.id.yes);
        Button no = (Button) v.findViewById(R.id.no);
        if (version.forbiddenUpdate) {
            no.setText("关闭应用");
        }
        tv.setText(version.desc);
        yes.setOnClickListener(new YesClickListener(this));
        no.setOnClickListener(new NoClickListener(this));

        return v;
    }

    /**
     * Together with BaseDialog disabling outside touches, this leaves the two buttons as the only
     * way to close the dialog.
     */
    @Override
    public void onBackPressed() {
        // 在该提示未消失之前，屏蔽返回键
    }


    @Override
    public void show() {
        // The window type is set before super.show adds the window. The system-alert type lets the
        // dialog appear from the service context that VersionCheckCallback passes in.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        super.show();
        // This runs after BaseDialog.show has applied the dimen size and replaces it, so the final
        // window size follows the layout's content.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 对话框中的用户选择
     */
    public enum UserChoice {
        Default, Yes, No
    }

    /**
     * 后续的更新动作
     */
    public enum UpdateAction {
        Default,
        Reject,
        Open,
    }


}
