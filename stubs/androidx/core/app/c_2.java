// Stand-in for an obfuscated androidx.core helper that reflects the members an activity relaunch needs.
package androidx.core.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** Looked up once; a member that this platform lacks is null. */
public final class c_2 {
    public static final Field b = field(Activity.class, "mMainThread");
    public static final Field c = field(Activity.class, "mToken");
    public static final Method d;
    public static final Method e;
    public static final Method f;
    public static final Handler g = new Handler(Looper.getMainLooper());

    static {
        Class<?> thread = null;
        try {
            thread = Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
        }
        d = method(thread, "performStopActivity", IBinder.class, boolean.class);
        e = method(thread, "performStopActivity", IBinder.class, boolean.class, String.class);
        // the form that API 26 and 27 have
        f = method(thread, "requestRelaunchActivity", IBinder.class, List.class, List.class, int.class,
                boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field found = owner.getDeclaredField(name);
            found.setAccessible(true);
            return found;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(Class<?> owner, String name, Class<?>... parameters) {
        try {
            Method found = owner.getDeclaredMethod(name, parameters);
            found.setAccessible(true);
            return found;
        } catch (Throwable t) {
            return null;
        }
    }
}
