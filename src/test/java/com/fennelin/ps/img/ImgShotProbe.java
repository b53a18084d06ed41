package com.fennelin.ps.img;

import android.app.Activity;
import android.widget.GridView;

import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.img.manager.ui.atlas.activity.AtlasMangerAct;
import com.fennelin.ps.lockscreen.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgShotProbe {
    @Test
    public void shots() throws Exception {
        Activity lock = ImgScreens.lockScreen();
        AtlasMangerAct m = ImgScreens.openManager(lock);
        AppHost.waitFor(() -> false, 2000);
        AppHost.shot(m, new File("/tmp/p9shots/manager.png"));
        ImgScreens.titleButton(m, TitleBarView.RIGHT_BUTTON_ID);
        AppHost.waitFor(() -> false, 300);
        AppHost.shot(m, new File("/tmp/p9shots/manager_edit.png"));
        GridView g = ImgScreens.grid(m, 0);
        ImgScreens.titleButton(m, TitleBarView.RIGHT_BUTTON_ID);
        g.performItemClick(g.getChildAt(0), 0, 0);
        Activity v = AppHost.start(shadowOf(m).getNextStartedActivityForResult().intent);
        AppHost.waitFor(() -> false, 300);
        AppHost.shot(v, new File("/tmp/p9shots/viewer.png"));
        ShadowActivity.IntentForResult crop = ImgScreens.pickIntoCrop(m, ImgScreens.madeImage("p.png", 300, 600));
        Activity c = AppHost.start(crop.intent);
        AppHost.waitFor(() -> false, 300);
        AppHost.shot(c, new File("/tmp/p9shots/crop.png"));
    }
}
