package sink

/** Told when an AudioTrack has been released. */
fun interface ReleaseListener {
    /**
     * ReleaseTask calls this on the handler given to TrackReleaser.release.
     */
    fun onReleased()
}
