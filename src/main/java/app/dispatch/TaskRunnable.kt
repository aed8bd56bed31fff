/*
 * Runs one of several deferred actions from a single Runnable: the integer type code given at
 * construction picks a branch in run, and the three untyped arguments are cast to whatever that
 * branch expects. Branches load a font through a provider, flush and release an AudioTrack, end a
 * view transition, refresh a playback period queue, forward load results or errors to listeners,
 * update stream state, or extract metadata by default. A mismatched argument only fails, with a
 * ClassCastException, once run executes.
 */
package app.dispatch

import android.media.AudioTrack
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.i0_2
import androidx.fragment.app.n0_2
import androidx.fragment.app.u0_2
import androidx.media3.exoplayer.T_2
import androidx.media3.exoplayer.b0_2
import androidx.media3.exoplayer.source.E_2

import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList

import java.io.InputStream
import java.util.concurrent.ThreadPoolExecutor

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser

import analytics.PeriodQueueTracker
import audio.TrackReleaser
import config.ResourceCloser
import emoji.LoadCallback
import media.EventDispatcher
import media.EventListener
import media.LoadData
import sink.ReleaseListener
import stream.StreamEntry
import stream.StreamState
import stream.StreamTask

/**
 * Runs one of several deferred tasks; [taskType] selects the task and how the
 * three arguments are interpreted.
 */
class TaskRunnable(
    val targetArg: Any?,
    val taskType: Int,
    val arg1: Any?,
    val arg2: Any?
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                val loader = targetArg as FontLoader
                val callback = arg1 as LoadCallback
                val executor = arg2 as ThreadPoolExecutor
                try {
                    // A null from ResourceCloser.create becomes a thrown exception, so the catch
                    // below reports a missing provider through the callback.
                    val resultInfo = ResourceCloser.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    
                    resultInfo.loader.let {
                        // The executor is set while holding the loader's own lock, so other code
                        // that reads it under that lock sees the new value.
                        synchronized(it.lock) {
                            it.executor = executor
                        }
                    }
                    resultInfo.loader.load(FontCallbackImpl(callback, executor))
                } catch (t: Throwable) {
                    // Any failure, including the missing provider, goes to the callback, and the
                    // executor is shut down because no load will use it.
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }
            1 -> {
                val track = targetArg as AudioTrack
                val handler = arg1 as Handler
                val callback = arg2 as ReleaseListener?
                try {
                    track.flush()
                    track.release()
                } finally {
                    // The finally block runs even if flush or release throws. The notification is
                    // posted only while the handler's looper thread is alive, since a post to a
                    // dead thread would never run.
                    if (handler.looper.thread.isAlive) {
                        handler.post(ReleaseTask(callback, 6))
                    }
                    synchronized(TrackReleaser.lock) {
                        // The shared counter is changed under TrackReleaser.lock. Whichever
                        // release brings it to zero shuts the shared executor down and clears it.
                        // For example, with two pending releases the first leaves 1 and the second
                        // reaches 0. checkNotNull throws if the executor is already null.
                        TrackReleaser.pendingReleases--
                        if (TrackReleaser.pendingReleases == 0) {
                            Preconditions.checkNotNull(TrackReleaser.executor).shutdown()
                            TrackReleaser.executor = null
                        }
                    }
                }
            }
            2 -> {
                val container = targetArg as ViewGroup
                val effect = arg2 as androidx.fragment.app.d_2
                // The view may be null. The effect is completed only after the transition has
                // ended.
                container.endViewTransition(arg1 as View?)
                effect.info.operation.completeEffect(effect)
            }
            3 -> {
                val lastIn = arg2 as androidx.fragment.app.l_2
                val result = targetArg as u0_2
                val container = arg1 as u0_2
                val targetFragment = result.fragment
                val containingFragment = container.fragment
                val callback: n0_2 = i0_2.impl
                // A pop takes the containing fragment's enter-transition callback; otherwise the
                // target fragment's callback is taken.
                if (lastIn.isPop) containingFragment.getEnterTransitionCallback() else targetFragment.getEnterTransitionCallback()
            }
            4 -> {
                val player = targetArg as T_2
                val periodIds = (arg1 as ImmutableList.Builder<E_2>).build()
                val analytics = player.analytics
                val exoPlayer = Preconditions.checkNotNull(analytics.player)
                val queueManager = analytics.queueTracker
                // The queue is replaced wholesale. For a non-empty list [A, B], A becomes the
                // playing period and arg2 the reading period, which must then be non-null.
                queueManager.queue = ImmutableList.copyOf(periodIds)
                if (!periodIds.isEmpty()) {
                    queueManager.playingPeriod = periodIds[0]
                    queueManager.readingPeriod = Preconditions.checkNotNull(arg2 as E_2?)
                }
                // An existing current period is kept; one is looked up from the player only when
                // none is set.
                if (queueManager.currentPeriod == null) {
                    queueManager.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        exoPlayer,
                        queueManager.queue,
                        queueManager.playingPeriod,
                        queueManager.period
                    )
                }
                // Timelines are refreshed last, after the queue fields above are in place.
                queueManager.updateTimelines(exoPlayer.currentTimeline())
            }
            5 -> {
                val forwarder = targetArg as b0_2
                val pair = arg1 as Pair<*, *>
                // The pair holds the window index and a period id that may be null.
                forwarder.player.listener.onLoadData(pair.first as Int, pair.second as E_2?, arg2 as LoadData?)
            }
            6 -> {
                val forwarder = targetArg as b0_2
                val pair = arg1 as Pair<*, *>
                forwarder.player.listener.onLoadError(pair.first as Int, pair.second as E_2?, arg2 as Exception?)
            }
            7 -> {
                val dispatcher = targetArg as EventDispatcher
                val listener = arg1 as EventListener
                // Unlike the forwarder branches, the window index and period id here come from the
                // dispatcher rather than from a pair.
                val exception = arg2 as Exception?
                listener.onLoadError(dispatcher.windowIndex, dispatcher.periodId, exception)
            }
            8 -> {
                val dispatcher = targetArg as EventDispatcher
                val listener = arg1 as EventListener
                val loadData = arg2 as LoadData?
                listener.onLoadData(dispatcher.windowIndex, dispatcher.periodId, loadData)
            }
            9 -> {
                val task = targetArg as StreamTask
                val name = arg1 as String?
                val state = task.holder.target as StreamState
                // The name is set on the state whether or not any event data follows.
                state.name = name
                val entry = arg2 as StreamEntry
                val eventData = entry.eventData()
                val owner = state.owner
                // Event data is stored under the entry's key and marked changed only when present;
                // update runs in either case.
                if (eventData != null) {
                    owner.registry.store.entries[entry.key()] = eventData
                    owner.changed = true
                }
                owner.update()
            }
            else -> {
                // Any other taskType value, including negative ones, falls through to metadata
                // extraction.
                ExternalParser.extractMetadata(targetArg as ExternalParser?, arg1 as InputStream?, arg2 as Metadata?)
            }
        }
    }
}
