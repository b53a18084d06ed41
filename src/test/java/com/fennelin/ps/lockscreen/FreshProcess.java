package com.fennelin.ps.lockscreen;

import com.fennelin.net.upload.TaskExecutor;
import com.fennelin.ps.lockscreen.frament.msg.UnreadCounter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric creates a new Application for each test in the same JVM, where a phone would
 * start a new process. Before each test this forgets the app's process-wide singletons and flags
 * (plain Object fields are locks and stay), so that every test starts as a fresh process does.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {
            "com.fennelin.util.event.EventBus",
            "com.fennelin.net.upload.ReportSender",
            "com.fennelin.report.ReportStore",
            "com.fennelin.image.bitmap.BitmapDecoder",
            "com.fennelin.image.crop.library.util.LocationHelper",
            "com.fennelin.image.ImageConfig",
            "com.fennelin.ls.common.module.common.user.UserManager",
            "com.fennelin.ls.common.module.common.image.ImageManager",
            "com.fennelin.ls.common.module.common.location.LocationManager",
            "com.fennelin.ls.common.module.common.version.VersionManager",
            "com.fennelin.ls.common.module.common.weather.WeatherManager",
            "com.fennelin.ls.common.module.common.image.ImageDownloadManager",
            "com.fennelin.agent.FennelinAgent",
            "com.fennelin.plugin.lockscreen.ui.lockscreen.click.ContentBarPanel",
            "com.fennelin.plugin.lockscreen.util.LockScreenUtils",
            "com.fennelin.ls.library.ui.activity.MainActivity",
    };

    @Override
    public void onSetupApplicationState() {
        // The report tasks the test before queued end with its process.
        CountDownLatch reportTasksDone = new CountDownLatch(1);
        TaskExecutor.execute(reportTasksDone::countDown);
        try {
            reportTasksDone.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ClassLoader loader = getClass().getClassLoader();
        for (String name : SINGLETONS) {
            try {
                for (Field field : Class.forName(name, false, loader).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(null, type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                                : type == int.class ? (Object) 0 : type.isPrimitive() || type == Object.class ? field.get(null) : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // A singleton in a final field keeps its object: its counts start over.
        UnreadCounter.getInstance().setCounts(0, 0);
    }
}
