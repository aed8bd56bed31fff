package render

/** Runs [frame] when a frame is due. */
class FrameScheduler(private val frame: Runnable) {
    /**
     * Runs frame synchronously on the calling thread, on every call.
     */
    fun onFrame() = frame.run()
}
