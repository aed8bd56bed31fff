// Stand-ins for obfuscated media3 classes: the player and the holders that reach it.
package androidx.media3.exoplayer

import analytics.AnalyticsDispatcher
import android.content.Context
import media.AudioSessionTracker
import media.EventListener

/** The player: its periods' uids and play-when-ready state. */
class Player(val context: Context, val sessionTracker: AudioSessionTracker, val listener: EventListener) {
    var timeline: List<Any> = emptyList()
    var currentPeriodIndex = 0
    var playWhenReady = true
    var playWhenReadyReason = 0

    fun currentTimeline() = timeline

    fun updatePlayWhenReady(reason: Int, playWhenReady: Boolean) {
        playWhenReadyReason = reason
        this.playWhenReady = playWhenReady
    }
}

/** Analytics' hook into the player. */
class T_2(val analytics: AnalyticsDispatcher)

/** The player's audio-becoming-noisy listener. */
class K_2(val analytics: AnalyticsDispatcher, val controller: Player)

/** Forwards a source's load events to the player's listener. */
class b0_2(val player: Player)
