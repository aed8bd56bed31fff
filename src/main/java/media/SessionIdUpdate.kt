package media

/** Reports [sessionId] to [tracker]'s listener when [kind] is 0. */
class SessionIdUpdate(val tracker: AudioSessionTracker, val sessionId: Int, val kind: Int) : Runnable {
    override fun run() {
        // Other kinds do nothing; the listener runs on the calling thread.
        if (kind == 0) tracker.listener(sessionId)
    }
}
