/*
 * Stamps player events with a time and queues them on the shared EventDispatcher. sendEvent
 * records the stamp in lastEventTime before queueing, so the field always holds the latest send.
 */
package analytics

import android.os.SystemClock
import androidx.media3.exoplayer.Player
import events.EventAction
import media.EventDispatcher

/** Sends player events, stamped with the time, to [listeners]. */
class AnalyticsDispatcher(val listeners: EventDispatcher) {
    var player: Player? = null
    val queueTracker = PeriodQueueTracker()
    var lastEventTime = 0L

    fun currentEventTime() = SystemClock.elapsedRealtime()

    fun sendEvent(eventTime: Long, flag: Int, action: EventAction) {
        lastEventTime = eventTime
        listeners.queueEvent(flag, action)
    }
}
