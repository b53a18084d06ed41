/*
 * One guide page: shows the image passed in its arguments, and only on the page created with
 * showExper wires a button that clears GuideFlags and asks the host GuideActivity to finish. With
 * the flag cleared, the host then starts the receiver class unless the guide was opened with
 * "fromPage".
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.R;

import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;

public class GuideFragment extends PluginBaseFragment implements View.OnClickListener {
    public static Fragment newInstance(int imgId, boolean showExper, Context context) {
        // Values go into the arguments bundle so they survive the fragment being re-created.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showExper", showExper);
        bundle.putInt("imgId", imgId);

        Fragment fragment = new GuideFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.guide_lib_one_page;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        View experView = findView(R.id.exper);
        ImageView imgView = (ImageView) findView(R.id.img);

        boolean showExper = getArguments().getBoolean("showExper", false);
        // 0 is used when no image id was stored.
        int imgId = getArguments().getInt("imgId", 0);

        if (showExper) {
            experView.setOnClickListener(this);
        } else {
            experView.setVisibility(View.GONE);
        }

        imgView.setImageResource(imgId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exper) {
            // The host must be GuideActivity, or this cast throws.
            GuideActivity act = (GuideActivity) getActivity();
            GuideFlags.setGuideShown(false);
            act.finishGuide();
        }
    }
}
