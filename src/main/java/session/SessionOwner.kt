package session

/** Owns a playback session. */
class SessionOwner {
    /**
     * Set by TaskRunnable2 kind 7 once its session reaches 300,000 ms.
     */
    var timedOut = false
}
