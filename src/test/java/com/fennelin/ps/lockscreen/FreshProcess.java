package com.fennelin.ps.lockscreen;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric creates a new Application for each test in the same JVM, where a phone would
 * start a new process. Before each test this forgets the app's process-wide singletons and flags,
 * so that every test starts as a fresh process does.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {
            "com.fennelin.util.event.EventBus",
            "com.fennelin.net.upload.ReportSender",
            "com.fennelin.report.ReportStore",
            "com.fennelin.image.bitmap.BitmapDecoder",
            "com.fennelin.image.crop.library.util.LocationHelper",
            "com.fennelin.ls.common.module.common.user.UserManager",
            "com.fennelin.ls.common.module.common.image.ImageManager",
            "com.fennelin.ls.common.module.common.location.LocationManager",
            "com.fennelin.ls.common.module.common.version.VersionManager",
            "com.fennelin.ls.common.module.common.weather.WeatherManager",
            "com.fennelin.ls.common.module.common.image.ImageDownloadManager",
            "com.fennelin.agent.FennelinAgent",
    };

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = getClass().getClassLoader();
        for (String name : SINGLETONS) {
            try {
                for (Field field : Class.forName(name, false, loader).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(null, type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                                : type == int.class ? (Object) 0 : type.isPrimitive() ? field.get(null) : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
