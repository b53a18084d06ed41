/*
 * Routes clicks from three content-bar views: the content area dispatches event 12, the open
 * button dispatches a throttled event 8, and the lock-bar button runs an action chosen from the
 * panel's flags.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.content.Intent;
import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.PickImgFromGalleryAct;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.umeng.analytics.MobclickAgent;

class ContentBarClickListener implements View.OnClickListener{
	final ContentBarPanel panel;
	
	ContentBarClickListener(ContentBarPanel contentBarPanel) {
		this.panel = contentBarPanel;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.contentbar_content){
			EventBus.getInstance().dispatch(new EventMessage(12, null));
		} else if(id == R.id.topbar_open){
			// The timestamp is static on ContentBarPanel and is updated only when an event is
			// sent, so clicks at 0, 1000 and 1700 ms fire at 0 and 1700 only.
			if(System.currentTimeMillis() - ContentBarPanel.lastOpenClick > 1600L){
				EventBus.getInstance().dispatch(new EventMessage(8, null));
				ContentBarPanel.lastOpenClick = System.currentTimeMillis();
			}
		} else if(id == R.id.lockbar_btn){
			// The lowest set bit wins: flags 6 open the gallery picker and flags 7 open the
			// camera.
			if((panel.lockFlags & 1) != 0){
				panel.openCamera();
			} else if((panel.lockFlags & 2) != 0) {
				PickImgFromGalleryAct.start(panel.activity, 1);
			} else if((panel.lockFlags & 4) != 0){
				Intent intent = new Intent(panel.getActivity(), AtlasMangerAct.class);
				MobclickAgent.onEvent(panel.getActivity(), "atlas");
				panel.getActivity().startActivity(intent);
			}
		}
	}
}
