package com.fennelin.ps.lockscreen;

import android.app.Activity;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ps.lockscreen7.R;
import com.fennelin.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P8ShotProbe {
    @Test
    public void shots() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            StandInServer.User peer = server.addUser("peer-1", "小红", 2);
            UserInfo me = Msgs.signIn("小明");
            StandInServer.Topic mine = server.addTopic(Msgs.user(server, me.userId), "我的话题");
            Msgs.asUser(server, "/comm/replyComm.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&content=" + Msgs.enc("好看"));
            Msgs.asUser(server, "/praise/submitPraise.do?udid=peer-1&userId=" + peer.userId + "&commentId=" + mine.id + "&flag=1");
            for (int i = 1; i <= 4; i++) {
                boolean m = i % 2 == 0;
                Msgs.asUser(server, "/msg/chat.do?udid=" + (m ? me.udid : "peer-1") + "&sendId=" + (m ? me.userId : peer.userId)
                        + "&recId=" + (m ? peer.userId : me.userId) + "&content=" + Msgs.enc("第" + i + "封信"));
            }
            Activity msg = Msgs.openMessages(Msgs.openFeed());
            Msgs.awaitShown(msg, "第4封信");
            AppHost.shot(msg, new File("/tmp/p8shots/letters.png"));
            Msgs.tab(msg, R.id.notificationBar);
            Msgs.awaitShown(msg, "好看");
            AppHost.shot(msg, new File("/tmp/p8shots/notifications.png"));
            Msgs.tab(msg, R.id.supportBar);
            Msgs.awaitShown(msg, "小红");
            AppHost.shot(msg, new File("/tmp/p8shots/supports.png"));
            Msgs.tab(msg, R.id.letterBar);
            Msgs.tapRow(msg, "第4封信");
            Activity chat = AppHost.start(shadowOf(msg).getNextStartedActivity());
            Msgs.awaitShown(chat, "第1封信");
            AppHost.shot(chat, new File("/tmp/p8shots/chat.png"));
        } finally {
            server.stop();
        }
    }
}
