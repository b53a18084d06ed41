package com.fennelin.ps.lockscreen;

import android.app.Activity;

import com.fennelin.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs the app in Robolectric as a phone would, with the stand-in
 * server up, then prints what the screen shows and draws it into target/start.png. Not a test:
 * surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Activity shown = AppHost.launch();
            AppHost.waitFor(() -> false, 1500);
            File png = new File("target/start.png");
            AppHost.shot(shown, png);
            System.out.println("== " + shown.getClass().getName());
            System.out.print(AppHost.texts(shown.getWindow().getDecorView()));
            System.out.println("== screen drawn to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
