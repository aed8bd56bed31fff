/*
 * Tracks the media period queue as analytics sees it, along with its playing, reading and current
 * periods. updateTimelines maps each tracked period whose periodUid appears in the given timeline
 * to that timeline. findCurrentPeriod finds the player's current period by uid, using one reused
 * scratch Period.
 */
package analytics

import androidx.media3.exoplayer.Player
import androidx.media3.exoplayer.source.E_2
import com.google.common.collect.ImmutableList

/** The player's queue of media periods, as analytics sees it (TaskRunnable type 4). */
class PeriodQueueTracker {
    var queue: ImmutableList<E_2> = ImmutableList.of()
    var playingPeriod: E_2? = null
    var readingPeriod: E_2? = null
    var currentPeriod: E_2? = null
    val period = Period()
    var timelines: Map<E_2, List<Any>> = emptyMap()

    /** A scratch period, refilled on each lookup. */
    class Period {
        var uid: Any? = null
    }

    fun updateTimelines(timeline: List<Any>) {
        timelines = (queue + listOfNotNull(playingPeriod, readingPeriod, currentPeriod))
            .filter { it.periodUid in timeline }
            .associateWith { timeline }
    }

    companion object {
        fun findCurrentPeriod(player: Player, queue: List<E_2>, playingPeriod: E_2?, period: Period): E_2? {
            period.uid = player.currentTimeline().getOrNull(player.currentPeriodIndex)
            // The playing period is a fallback only while the queue is empty. For example, an
            // empty queue with playing uid "b" and current uid "b" returns it.
            return queue.firstOrNull { it.periodUid == period.uid }
                ?: playingPeriod?.takeIf { queue.isEmpty() && it.periodUid == period.uid }
        }
    }
}
