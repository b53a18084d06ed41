/*
 * Stand-in for the PullToRefresh library's loading layout (com.handmark.pulltorefresh.library.a.d),
 * which the registry serves only as an apklib, a form this build cannot use: the header or footer
 * shown while pulling and refreshing. It inflates layout pull_to_refresh_header_vertical (ids
 * pull_to_refresh_image, pull_to_refresh_progress, pull_to_refresh_text, pull_to_refresh_sub_text)
 * and shows the pull / release / refreshing labels.
 */
package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class d extends FrameLayout {

    private final PullToRefreshBase.a_2 animationStyle;
    private final ImageView headerImage;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView subHeaderText;
    private final CharSequence pullLabel;
    private final CharSequence refreshingLabel;
    private final CharSequence releaseLabel;

    public d(Context context, PullToRefreshBase.b_2 mode, PullToRefreshBase.a_2 animationStyle) {
        super(context);
        this.animationStyle = animationStyle;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        headerImage.setImageResource(animationStyle == PullToRefreshBase.a_2.FLIP ? R.drawable.default_ptr_flip : R.drawable.default_ptr_rotate);
        if (mode == PullToRefreshBase.b_2.PULL_FROM_END) {
            pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }
        k();
    }

    /** reset */
    public final void k() {
        headerText.setText(pullLabel);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(0);
        headerProgress.setVisibility(View.GONE);
        subHeaderText.setVisibility(TextUtils.isEmpty(subHeaderText.getText()) ? View.GONE : View.VISIBLE);
    }

    /** hideAllViews */
    public final void g() {
        hideIfVisible(headerText);
        hideIfVisible(headerProgress);
        hideIfVisible(headerImage);
        hideIfVisible(subHeaderText);
    }

    /** refreshing */
    public final void i() {
        // For ROTATE, the library spins the image while refreshing instead of hiding it and
        // showing the progress bar. The library also hides the sub text, which this stub leaves as
        // it is.
        headerText.setText(refreshingLabel);
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    /** showInvisibleViews */
    public final void l() {
        showIfInvisible(headerText);
        showIfInvisible(headerProgress);
        showIfInvisible(headerImage);
        showIfInvisible(subHeaderText);
    }

    /** The finger pulls; scale is the pulled distance over this layout's height. */
    public final void onPull(float scale) {
        if (animationStyle == PullToRefreshBase.a_2.ROTATE) {
            headerImage.setRotation(scale * 90f);
        }
    }

    public final void pullToRefresh() {
        headerText.setText(pullLabel);
        if (animationStyle == PullToRefreshBase.a_2.FLIP) {
            headerImage.setRotation(0);
        }
    }

    public final void releaseToRefresh() {
        headerText.setText(releaseLabel);
        if (animationStyle == PullToRefreshBase.a_2.FLIP) {
            // The library turns the FLIP image with a rotate animation, but this stub sets its
            // rotation at once.
            headerImage.setRotation(180);
        }
    }

    private static void hideIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static void showIfInvisible(View view) {
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
