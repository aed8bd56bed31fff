package media

import androidx.media3.exoplayer.source.E_2
import events.EventAction

/** The event listeners of one window and period; queued events wait until it is released. */
class EventDispatcher(val windowIndex: Int, val periodId: E_2?) {
    val queuedEvents = mutableListOf<Pair<Int, EventAction>>()
    var released = false

    fun queueEvent(flag: Int, event: EventAction) {
        // Once released, events are dropped instead of queued, so the list stays empty.
        if (!released) queuedEvents += flag to event
    }

    fun release() {
        released = true
        queuedEvents.clear()
    }
}
