package analytics

import android.os.SystemClock
import androidx.media3.exoplayer.D_2
import events.EventAction
import media.EventDispatcher

/** Sends player events, stamped with the time, to [listeners]. */
class AnalyticsDispatcher(val listeners: EventDispatcher) {
    var player: D_2? = null
    val queueTracker = PeriodQueueTracker()
    var lastEventTime = 0L

    fun currentEventTime() = SystemClock.elapsedRealtime()

    fun sendEvent(eventTime: Long, flag: Int, action: EventAction) {
        lastEventTime = eventTime
        listeners.queueEvent(flag, action)
    }
}
