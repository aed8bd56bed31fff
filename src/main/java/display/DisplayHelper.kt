package display

import android.os.HandlerThread

/** Owns the thread that samples vsync. */
class DisplayHelper {
    /**
     * Made unstarted; TaskRunnable2 kind 22 starts it and kind 18 quits it.
     */
    val vsyncSampler = HandlerThread("VsyncSampler")
}
