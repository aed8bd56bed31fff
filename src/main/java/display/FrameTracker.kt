package display

/** Counts frames still to come. */
class FrameTracker {
    /**
     * May go negative: TaskRunnable2 kind 23 takes it from 0 to -1.
     */
    var pendingFrames = 0
}
