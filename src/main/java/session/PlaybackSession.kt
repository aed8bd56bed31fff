package session

/** A playback session whose clock times out its owner (TaskRunnable2 kind 7). */
class PlaybackSession(val holder: Holder) {
    /**
     * At 300,000 ms, kind 7 times the owner out and resets this to 0.
     */
    var elapsedMillis = 0L

    /** Holds the owner. */
    class Holder(val owner: SessionOwner)
}
