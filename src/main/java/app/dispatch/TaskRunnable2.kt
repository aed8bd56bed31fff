/*
 * Runs one deferred action on target, picked by kind from 0 to 24; each branch casts target to the
 * type it needs and acts on it once. The actions include loading emoji font metadata and handing
 * the result to a callback, draining a task queue, resetting a bandwidth meter after a network
 * change, dropping a reference count and recreating an activity. The cast is not checked against
 * kind, so a target that does not match its kind throws ClassCastException when run() executes.
 * Any other kind does nothing. Several branches take the target's own lock before reading or
 * writing its shared fields.
 */
package app.dispatch

import analytics.AnalyticsDispatcher

import common.PairRunnable

import display.DisplayHelper
import display.FrameTracker
import display.VsyncListener

import events.EventAction

import fonts.TypefaceFactory

import media.EventDispatcher
import media.NetworkTypeNotifier
import media.SessionIdUpdate

import observers.ResultHolder
import observers.Subscription

import render.FrameScheduler

import resource.RefCountedResource

import scheduling.TaskQueue

import session.PlaybackSession
import session.PlayerEvent

import storage.FileMapper

import support.CompatHelper
import support.NoisyAudioReceiver
import support.ReceiverRegistration

import ui.DeferredUpdater

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.HandlerThread
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager

import androidx.core.app.b_2
import androidx.core.app.c_2
import androidx.core.util.Consumer
import androidx.media3.exoplayer.Player
import androidx.media3.exoplayer.K_2
import androidx.swiperefreshlayout.widget.l_2
import androidx.window.layout.WindowLayoutInfo

import com.google.common.base.Ascii
import com.mr.flutter.plugin.filepicker.i_2

import io.flutter.plugin.platform.PlatformViewsController

import java.io.InputStream
import java.util.Locale

import kotlin.reflect.v_2

import org.apache.tika.parser.external.ExternalParser
import org.slf4j.helpers.g_2

/**
 * Runs one of several deferred actions on [target], chosen by [kind].
 */
class TaskRunnable2(val target: Any, val kind: Int) : Runnable {

    /**
     * Fixes kind at 10 and ignores the Int argument, so running this instance sends analytics
     * event 1034 through the target's analytics.
     */
    constructor(player: K_2, unused: Int) : this(player as Any, 10)

    /**
     * Reads the network type from the notifier's observer. Under the meter's lock, it sets a new
     * bitrate estimate for that type, reports the sample in progress and clears all byte, time and
     * sliding-window totals. It returns early if the listener reference has been cleared.
     */
    private fun notifyNetworkTypeChanged() {
        val notifier = target as NetworkTypeNotifier
        val listener = notifier.listenerRef.get() ?: return
        val networkType = notifier.observer.getNetworkType()
        val meter = listener.meter
        synchronized(meter) {
            val current = meter.networkType
            // A meter that already has a type reacts again only when resetOnNetworkTypeChange is
            // set. A stored type of 0 always passes this check.
            if (current != 0 && !meter.resetOnNetworkTypeChange) {
                return
            }
            // An unchanged type with a known country code means there is nothing to do. A null
            // country code forces one pass so that the code gets filled in.
            if (current == networkType && meter.countryCode != null) {
                return
            }
            // The type is stored before the early return below, so types 0, 1 and 8 are recorded
            // even though the estimate is not reset.
            meter.networkType = networkType
            // these network types keep the previous estimate
            if (networkType == 1 || networkType == 0 || networkType == 8) {
                return
            }
            if (meter.countryCode == null) {
                val context = meter.context
                val telephonyManager = context?.getSystemService("phone") as TelephonyManager?
                val networkCountryIso = telephonyManager?.networkCountryIso
                // The country comes from the network's ISO code when that is non-empty, otherwise
                // from the default locale. Ascii upper-casing changes only ASCII letters, whatever
                // the locale.
                meter.countryCode = if (!networkCountryIso.isNullOrEmpty()) {
                    Ascii.toUpperCase(networkCountryIso)
                } else {
                    Ascii.toUpperCase(Locale.getDefault().country)
                }
            }
            meter.bitrateEstimate = meter.initialBitrateEstimate(networkType)
            val now = SystemClock.elapsedRealtime()
            // The sample's elapsed time is reported only while streams are active. With
            // streamCount 0 it is reported as 0 ms, together with the bytes gathered so far and
            // the new estimate.
            meter.maybeNotifyBandwidthSample(
                if (meter.streamCount > 0) (now - meter.sampleStartTimeMs).toInt() else 0,
                meter.sampleBytesTransferred,
                meter.bitrateEstimate
            )
            // A new sample period starts now, and the totals and window samples are cleared so
            // that later estimates do not mix in data from the previous network type.
            meter.sampleStartTimeMs = now
            meter.sampleBytesTransferred = 0L
            meter.totalBytesTransferred = 0L
            meter.totalElapsedTimeMs = 0L
            val window = meter.slidingWindow
            window.samples.clear()
            window.currentSortOrder = -1
            window.nextSampleIndex = 0
            window.totalWeight = 0
        }
    }

    /**
     * Lowers the count under the lock and calls releaseInternal only when it reaches exactly zero;
     * nothing happens once released is true. For example, 2 becomes 1 and returns, and 1 becomes 0
     * and releases. A count of 0 becomes -1, and an IllegalStateException is stored in failure
     * instead.
     */
    private fun releaseReference() {
        val resource = target as RefCountedResource
        synchronized(resource.lock) {
            if (!resource.released) {
                val remaining = --resource.refCount
                if (remaining > 0L) {
                    return
                }
                if (remaining < 0L) {
                    val e = IllegalStateException()
                    synchronized(resource.lock) {
                        resource.failure = e
                    }
                    return
                }
                resource.releaseInternal()
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 returns at once if no callback is set. Otherwise it fetches the font,
                // builds the typeface and metadata repo, and passes either the repo or the thrown
                // error to the callback under the lock. It calls cleanUp on both paths.
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                val error: Throwable = try {
                    val font = loader.fetchFont()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any non-zero result code, 2 included, becomes an error that reaches
                    // onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repo: EmojiMetadataRepo
                    try {
                        // The trace sections nest, and each finally ends only the section its own
                        // try opened, so begin and end calls stay balanced even when creation
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val fonts = arrayOf(font)
                        Trace.beginSection(g_2.sectionName("TypefaceCompat.createFromFontInfo"))
                        val typeface: Typeface?
                        try {
                            typeface = TypefaceFactory.impl.createFromFontInfo(loader.context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // Both the typeface and the read-only mapped file are needed; if either is
                        // null, the error goes to onFailed.
                        val buffer = FileMapper.mapReadOnly(loader.context, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            repo = EmojiMetadataRepo(typeface, v_2.metaTable(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        // The lock was released during loading, so the callback may have been
                        // cleared since the first check; the null-checked call skips delivery in
                        // that case.
                        loader.callback?.onLoaded(repo)
                    }
                    loader.cleanUp()
                    // This return skips the failure path below, which is reached only when
                    // something above throws.
                    return
                } catch (e: Throwable) {
                    e
                }
                synchronized(loader.lock) {
                    loader.callback?.onFailed(error)
                }
                loader.cleanUp()
            }
            1 -> {
                // Kind 1 runs queued tasks from the head until the list is empty or a blocker is
                // set, checking again before each task. A task is removed only after its action
                // returns, so a task that throws stays at the head.
                while (true) {
                    val queue = target as TaskQueue
                    val pending = queue.pendingTasks
                    if (pending.isEmpty() || queue.blocker != null) {
                        return
                    }
                    pending[0].action.run()
                    pending.removeAt(0)
                }
            }
            2 -> {
                val registration = target as ReceiverRegistration
                // Kind 2 unregisters the stored receiver from the stored context.
                registration.context.unregisterReceiver(registration.receiver)
            }
            3 -> {
                val receiver = target as NoisyAudioReceiver
                // Kind 3 acts only while the owner is still registered, passing 3 and false to
                // updatePlayWhenReady.
                if (receiver.owner.registered) {
                    receiver.listener.controller.updatePlayWhenReady(3, false)
                }
            }
            4 -> notifyNetworkTypeChanged()
            5 -> {
                val analytics = target as AnalyticsDispatcher
                // Kind 5 sends event 1028 with action 29 at the current event time, and only then
                // releases the listeners.
                analytics.sendEvent(analytics.currentEventTime(), 1028, EventAction(29))
                analytics.listeners.release()
            }
            6 -> {
                (target as EventDispatcher).queueEvent(-1, PlayerEvent(0))
            }
            7 -> {
                val session = target as PlaybackSession
                // five minutes
                if (session.elapsedMillis >= 300000L) {
                    session.holder.owner.timedOut = true
                    session.elapsedMillis = 0L
                }
            }
            8 -> {
                // Kind 8 leaves finishing activities alone. API 28 and above call recreate()
                // directly. Older versions first try the reflected path using fields of c_2, and
                // call recreate() if that is not possible.
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // needsRelaunch is true only on SDK 26 and 27. On SDK 24, for example,
                        // this path calls recreate() inside the lifecycle-callback bracket
                        // instead.
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunchMethod = c_2.relaunch
                        // On API 26 and 27 the relaunch needs the reflected method in c_2.relaunch,
                        // so without it this path is skipped; one of c_2.performStopWithReason or
                        // c_2.performStop must also be present.
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (c_2.performStopWithReason != null || c_2.performStop != null)) {
                            // relaunch through the activity thread; any failure falls back to recreate()
                            try {
                                // A null token or activity thread skips to the plain recreate() at
                                // the end.
                                val token = c_2.token.get(activity)
                                if (token != null) {
                                    val activityThread = c_2.mainThread.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = b_2(activity)
                                        // The callbacks are registered before the relaunch. The
                                        // runnable posted in finally receives the application and
                                        // the callbacks whether or not the relaunch throws.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = c_2.handler
                                        handler.post(PairRunnable(callbacks, 3, token))
                                        try {
                                            if (needsRelaunch) {
                                                relaunchMethod.invoke(
                                                    activityThread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            handler.post(PairRunnable(application, 4, callbacks))
                                        }
                                        // Returning here skips the fallback recreate() once a
                                        // relaunch attempt has finished without throwing.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                        }
                        // Reached when the reflected fields are missing, the token or thread is
                        // null, or the attempt threw.
                        activity.recreate()
                    }
                }
            }
            9 -> {
                val player = target as Player
                val generated = CompatHelper.audioManager(player.context).generateAudioSessionId()
                // A result of -1 from the audio manager is stored as session id 0.
                val sessionId = if (generated == -1) 0 else generated
                val tracker = player.sessionTracker
                tracker.sessionId = sessionId
                val update = SessionIdUpdate(tracker, sessionId, 0)
                val looperHandler = tracker.handler
                // The update is posted only while the handler's looper thread is alive. If that
                // thread has ended, the tracker still holds the new id but no update is posted.
                if (looperHandler.handler.looper.thread.isAlive) {
                    looperHandler.post(update)
                }
            }
            10 -> {
                val analytics = (target as K_2).analytics
                // Kind 10 sends event 1034 with action 20 at the current event time.
                analytics.sendEvent(analytics.currentEventTime(), 1034, EventAction(20))
            }
            11 -> (target as DeferredUpdater).update()
            12 -> (target as l_2).reset()
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as Consumer<WindowLayoutInfo>
                // Kind 13 delivers a WindowLayoutInfo that has no display features.
                callback.accept(WindowLayoutInfo(emptyList()))
            }
            14 -> {
                val subscription = target as Subscription
                // The closed flag makes this step happen at most once. A second run neither
                // unsubscribes nor removes again, and a null source still leads to removal and
                // closing.
                if (!subscription.closed) {
                    subscription.source?.unsubscribe(subscription.observer)
                    subscription.owner.subscriptions.remove(subscription)
                    subscription.closed = true
                }
            }
            // Kind 15 completes the holder with a null result.
            15 -> (target as ResultHolder).complete(null)
            16 -> (target as i_2).result.notImplemented()
            17 -> releaseReference()
            18 -> (target as HandlerThread).quit()
            19 -> PlatformViewsController.finishFrame(target as PlatformViewsController)
            20 -> (target as FrameScheduler).onFrame()
            21 -> ExternalParser.drain(target as InputStream)
            22 -> (target as DisplayHelper).vsyncSampler.start()
            // Kind 23 lowers the tracker's pending frame count by one.
            23 -> (target as FrameTracker).pendingFrames--
            24 -> {
                val listener = target as VsyncListener
                // Kind 24 posts the listener itself as the choreographer's next vsync callback.
                listener.choreographer.postVsyncCallback(listener)
            }
            else -> {
            }
        }
    }
}
