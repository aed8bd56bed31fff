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
    public static final Field mainThread = field("mMainThread");
    public static final Field token = field("mToken");
    public static final Method performStop = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method performStopWithReason = method("performStopActivity", IBinder.class, boolean.class,
            String.class);
    // the form that API 26 and 27 have
    public static final Method relaunch = method("requestRelaunchActivity", IBinder.class, List.class, List.class,
            int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static Field field(String name) {
        try {
            Field found = Activity.class.getDeclaredField(name);
            found.setAccessible(true);
            return found;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameters) {
        // Only Exception is caught, so an Error from the lookup, such as a linkage failure,
        // escapes this stub, whereas the androidx helper catches Throwable and gives null.
        try {
            Method found = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameters);
            found.setAccessible(true);
            return found;
        } catch (Exception e) {
            return null;
        }
    }
}
