package app.dispatch

import sink.ReleaseListener

/** Runs on the caller's handler after a track release; [kind] 6 notifies [listener]. */
class ReleaseTask(val listener: ReleaseListener?, val kind: Int) : Runnable {
    override fun run() {
        // Other kinds do nothing, and a null listener is skipped.
        if (kind == 6) listener?.onReleased()
    }
}
