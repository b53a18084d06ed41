/*
 * Shows the footer row for paged loading: a progress bar and a text line whose text and visibility
 * follow an integer status. setStatus stores the status for getStatus, which RetryClickListener
 * reads to decide whether a tap should retry. The row starts in status 2 and carries the id
 * loading_status_footer.
 */
package com.fennelin.ps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.R;

public class LoadMoreFooter extends RelativeLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The last value passed to setStatus, stored even when no case matches it.
     */
    private int status;

    public LoadMoreFooter(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_comments_loading_footer, this, true);
        this.progressBar = ((ProgressBar) findViewById(R.id.pulldown_footer_loading));
        this.textView = ((TextView) findViewById(R.id.pulldown_footer_text));
        setId(R.id.loading_status_footer);
        // Status 2 makes the row visible at once; FennelinPullToRefreshListView hides it again
        // after constructing it.
        setStatus(2);
    }

    public void setStatus(final int status) {
        // A null text selects the built-in messages for statuses 3 and 5.
        setStatus(status, null);
    }

    /**
     * 设置状态
     * 
     * @param status 0隐藏 1加载按钮 2正在加载 3网络错误 4到底啦 5加载失败 6暂无结果
     * @param text 状态3和5的提示文字，为null时使用默认文字
     */
    public void setStatus(final int status, final String text) {
        this.status = status;
        // There is no default branch: a value such as 7 is stored but leaves every view as it was.
        switch (status) {
            case 0:
                // Only the row is hidden; the progress bar and text keep their last visibility for
                // the next status.
                setVisibility(View.GONE);
                break;
            case 1:
                this.progressBar.setVisibility(View.GONE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText("点击加载更多");
                setVisibility(View.VISIBLE);
                break;
            case 2:
                this.progressBar.setVisibility(View.VISIBLE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText("正在加载...");
                setVisibility(View.VISIBLE);
                break;
            case 3:
                this.progressBar.setVisibility(View.GONE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText(text == null ? "网络连接有问题,点击重试" : text);
                setVisibility(View.VISIBLE);
                break;
            case 4:
                this.progressBar.setVisibility(View.GONE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText("到底啦");
                setVisibility(View.VISIBLE);
                // Statuses 4 and 6 clear the click listener, and no later status sets it again, so
                // footer taps do nothing until setOnLoadMoreListener runs again.
                setOnClickListener(null);
                break;
            case 5:
                this.progressBar.setVisibility(View.GONE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText(text == null ? "加载失败,点击重试" : text);
                setVisibility(View.VISIBLE);
                break;
            case 6:
                this.progressBar.setVisibility(View.GONE);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText("暂无结果");
                setVisibility(View.VISIBLE);
                setOnClickListener(null);
                break;
        }
    }

    public int getStatus() {
        return status;
    }
}
