package common

import android.app.Application
import androidx.core.app.b_2

/** Runs one step of an activity relaunch: kind 3 hands the token, kind 4 unregisters the callbacks. */
class PairRunnable(val first: Any?, val kind: Int, val second: Any?) : Runnable {
    override fun run() {
        // Other kinds do nothing; the casts throw ClassCastException when first or second has
        // another type.
        when (kind) {
            3 -> (first as b_2).token = second
            4 -> (first as Application).unregisterActivityLifecycleCallbacks(second as Application.ActivityLifecycleCallbacks)
        }
    }
}
