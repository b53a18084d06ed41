/*
 * Panel that shows an image's text summary with save and delete buttons. The first image comes
 * from the arguments Bundle under SUMMAR_KEY and later ones through showSummary, and all four
 * click targets share one SummaryBarClickListener.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.library.R;

public class SummaryPanel extends BasePanel {

	private View summaryBar;
	ImgResponse.OneImg image;
	
	public SummaryPanel(Activity activity, Bundle arguments) {
		super(activity, arguments);
	}
    
    @Override
    protected int getLayoutId(){
    	return R.layout.plugin_img_summary;
    }
    
    @Override
    protected void initViews() {
    	Bundle bundle = getArguments();
		// Without arguments, image stays null, and showSummary then leaves the panel unchanged.
		if(bundle != null){
			image = (OneImg) bundle.getSerializable("SUMMAR_KEY");
		}
        findView(R.id.summarybar_container).setOnClickListener(clickListener);
        summaryBar = findView(R.id.summarybar);
        summaryBar.setOnClickListener(clickListener);
        findView(R.id.summarybar_bottombar_save).setOnClickListener(clickListener);
        findView(R.id.summarybar_bottombar_delete).setOnClickListener(clickListener);
        showSummary(image);
    }

    long timestamp;
    long animDuration = 200;
	public void showSummary(OneImg img) {
		if(img != null){
			// This reads rootView directly, so getRootView must already have run. An image with
			// empty content shows the panel without the text bar.
			rootView.setVisibility(View.VISIBLE);
			image = img;
			String content = img.content;
			if(TextUtils.isEmpty(content)) {
				summaryBar.setVisibility(View.GONE);
			} else {
				summaryBar.setVisibility(View.VISIBLE);
				TextView tv = (TextView)findView(R.id.summarybar_content);
				tv.setText(content);
			}
		}
	}
	
	public void hideSummary(){
		rootView.setVisibility(View.GONE);
	}
	
	/**
	 * Assigned at construction, before getRootView runs initViews, so the listener exists when the
	 * views are wired.
	 */
	View.OnClickListener clickListener = new SummaryBarClickListener(this);
}
