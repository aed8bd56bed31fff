package media

import android.os.Handler

/** Posts work to [handler]'s looper. */
class LooperHandler(val handler: Handler) {
    /**
     * Returns false when the runnable could not be queued, as Handler.post does.
     */
    fun post(runnable: Runnable) = handler.post(runnable)
}
