package display

import android.view.Choreographer

/** Notes the time of each vsync that [choreographer] delivers. */
class VsyncListener(val choreographer: Choreographer) : Choreographer.VsyncCallback {
    var lastFrameTimeNanos = 0L

    override fun onVsync(data: Choreographer.FrameData) {
        // Overwritten on every vsync, so only the latest frame time is kept.
        lastFrameTimeNanos = data.frameTimeNanos
    }
}
