/*
 * Base fragment that logs each lifecycle callback it overrides under Logger.TAG, tagged with
 * getPageName(), and can report page start and end to MobclickAgent. Page reporting is paired:
 * onResume calls onPageStart and onPause calls onPageEnd with the same name, but only when a
 * subclass overrides isPageTrackingEnabled to return true. Subclasses also get helpers for
 * checking an AsyncTask's state and for showing a toast only while the fragment is shown.
 */
package com.fennelin.ls.library.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Logger.TAG, "onCreate " + getPageName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.TAG, "onCreateView " + getPageName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.log(Logger.TAG, "onActivityCreated " + getPageName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logged after super and only when AppConfig.AppConstants.debug is set, unlike the other
        // callbacks, which log before calling super every time.
        if (AppConfig.AppConstants.debug) {
            Logger.log(Logger.TAG, "setUserVisibleHint isVisibleToUser "
                    + isVisibleToUser + " " + getPageName());
        }
    }

    @Override
    public void onStart() {
        Logger.log(Logger.TAG, "onStart " + getPageName());
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.log(Logger.TAG, "onResume " + getPageName());
        super.onResume();
        // Start and end are matched by name, so an override of getPageName should return the same
        // value in onResume and onPause.
        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    /**
     * 统计页面的名字
     *
     * @return 页面名字
     */
    protected String getPageName() {
        // The default is the runtime class's simple name, so a subclass MyFragment reports
        // "MyFragment" without overriding this.
        return getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        Logger.log(Logger.TAG, "onPause " + getPageName());
        super.onPause();
        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    /**
     * 默认不统计页面
     *
     * @return if page tracking enabled
     */
    protected boolean isPageTrackingEnabled() {
        return false;
    }

    @Override
    public void onStop() {
        Logger.log(Logger.TAG, "onStop " + getPageName());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.log(Logger.TAG, "onDestroyView " + getPageName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.log(Logger.TAG, "onDestroy " + getPageName());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.log(Logger.TAG, "onDetach " + getPageName());
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.log(Logger.TAG, "onSaveInstanceState " + getPageName());
        super.onSaveInstanceState(outState);
    }

    public boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        // True for a PENDING or RUNNING task; false for a null task or one that is already
        // FINISHED.
        return !(task == null || task.getStatus() == AsyncTask.Status.FINISHED);
    }

    //判断activity显示时才显示toast
    public void showToast(String msg) {
        // Skips the toast when the fragment is detached (getActivity() is null), when the host is
        // finishing, or when the user-visible hint has been set to false.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getUserVisibleHint()) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
