package media

/** Keeps the player's audio session id and reports changes to [listener] through [handler]. */
class AudioSessionTracker(val handler: LooperHandler, val listener: (Int) -> Unit) {
    /**
     * Zero until TaskRunnable2 kind 9 stores a new session id here.
     */
    var sessionId = 0
}
