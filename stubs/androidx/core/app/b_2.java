// Stand-in for obfuscated androidx.core lifecycle callbacks that watch one activity through its relaunch.
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Holds the relaunch token and notes when its activity is destroyed. */
public final class b_2 implements Application.ActivityLifecycleCallbacks {
    public Object token;
    public boolean destroyed;
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        if (destroyedActivity == activity) destroyed = true;
    }

    // the other lifecycle events don't matter to a relaunch
    public void onActivityCreated(Activity a, Bundle state) {}
    public void onActivityStarted(Activity a) {}
    public void onActivityResumed(Activity a) {}
    public void onActivityPaused(Activity a) {}
    public void onActivityStopped(Activity a) {}
    public void onActivitySaveInstanceState(Activity a, Bundle state) {}
}
