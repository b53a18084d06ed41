/*
 * Base activity that hooks each screen into the exit broadcast through an ExitReceiver and into
 * the agent's resume and pause calls. It also gives subclasses small helpers for intent extras,
 * toasts, task state, the soft keyboard and adding fragments. The receiver is created in onCreate
 * and unregistered in onDestroy, so exit() only reaches activities that sit between those two
 * calls.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fennelin.agent.FennelinAgent;
import com.fennelin.ls.library.base.ExitReceiver;

/**
 * The app's base activity. Every instance listens for the exit broadcast, so exit() closes
 * them all, the lock screen included.
 */
public class BaseActivity extends FragmentActivity {
    private ExitReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitReceiver = new ExitReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FennelinAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The agent is told of the pause before the framework's onPause runs, the reverse of
        // onResume, where it is told after.
        FennelinAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        exitReceiver.unregisterExitReceiver();
        super.onDestroy();
    }

    public void exit() {
        exitReceiver.sendExitBroadcast();
    }

    public Bundle getArguments() {
        // Intent.getExtras returns null when the launching intent carried no extras, so callers
        // must handle null.
        return getIntent().getExtras();
    }

    public Context getContext() {
        return this;
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public boolean taskIsActive(AsyncTask<?, ?, ?> task) {
        // A null task counts as inactive; PENDING and RUNNING both count as active.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T addFragment(Class<T> clss, int containerId, Bundle args) {
        T fragment = (T) Fragment.instantiate(this, clss.getName(), args);
        // commit() is asynchronous, so the returned fragment is not yet attached when this method
        // returns.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        return fragment;
    }
}
