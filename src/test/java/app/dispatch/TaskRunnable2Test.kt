/*
 * Exercises TaskRunnable2 kinds under Robolectric. Each test builds the object a kind acts on,
 * runs it directly and asserts on its visible effects. Steps posted to the main looper only take
 * effect after idle() drains it.
 */
package app.dispatch

import analytics.AnalyticsDispatcher
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.net.*
import android.os.*
import android.provider.FontRequest
import android.telephony.TelephonyManager
import android.view.*
import androidx.core.util.Consumer
import androidx.media3.exoplayer.K_2
import androidx.swiperefreshlayout.widget.l_2
import androidx.window.layout.WindowLayoutInfo
import bandwidth.*
import com.mr.flutter.plugin.filepicker.i_2
import display.*
import io.flutter.plugin.platform.PlatformViewsController
import media.*
import observers.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import render.FrameScheduler
import resource.RefCountedResource
import scheduling.TaskQueue
import session.*
import support.ReceiverRegistration
import ui.DeferredUpdater
import work.QueuedTask
import java.io.ByteArrayInputStream
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TaskRunnable2Test {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs the work queued on the main looper, so posted steps have happened before the next
     * assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun kind0FetchesOnlyForACallbackAndReportsABadResult() {
        // The provider is installed before the first run, so a query count of zero shows that kind
        // 0 does not fetch without a callback.
        val provider = FontProvider.install(context)
        val loader = FontMetadataLoader(context, FontRequest("emoji.fonts", context.packageName, "emoji"))
        TaskRunnable2(loader, 0).run()
        assertEquals(0, provider.queries)
        // Result code 3 makes the fetch fail; the failure must reach the callback, and the
        // callback must be cleared afterwards.
        provider.resultCode = 3
        val recorder = LoadRecorder().also { loader.callback = it }
        TaskRunnable2(loader, 0).run()
        assertEquals("fetchFonts result is not OK. (3)", recorder.error!!.message)
        assertNull(loader.callback)
    }

    @Test
    fun kind1RunsTasksInOrderUntilBlocked() {
        val queue = TaskQueue()
        val seen = mutableListOf<Int>()
        // Each task records the queue size it sees. Sizes 3 then 2 show that tasks leave the front
        // as they run, and the blocker set by the second task keeps the third queued and unrun.
        queue.pendingTasks += QueuedTask { seen += queue.pendingTasks.size }
        queue.pendingTasks += QueuedTask { seen += queue.pendingTasks.size; queue.blocker = this }
        queue.pendingTasks += QueuedTask { seen += 0 }
        TaskRunnable2(queue, 1).run()
        assertEquals(listOf(3, 2), seen)
        assertEquals(1, queue.pendingTasks.size)
    }

    @Test
    fun kinds2And3PauseOnNoiseUntilUnregistered() {
        val player = player(context)
        val registration = ReceiverRegistration(context, K_2(AnalyticsDispatcher(EventDispatcher(0, null)), player))
        registration.register()
        val noisy = Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // The pause must leave playWhenReady false with reason 3, and it shows only after idle
        // delivers the broadcast.
        context.sendBroadcast(noisy)
        idle()
        assertEquals(listOf(false, 3), listOf(player.playWhenReady, player.playWhenReadyReason))
        player.playWhenReady = true
        // The receiver list empties only after idle. A direct onReceive afterwards must not pause,
        // so playWhenReady stays true.
        registration.unregister()
        idle()
        assertTrue(shadowOf(context).registeredReceivers.isEmpty())
        registration.receiver.onReceive(context, noisy)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun kind4ResetsTheMeterOnANewNetworkType() {
        // Robolectric's active network is a connected mobile one
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
        // The initial estimate for type 6 is 5, matching the mobile network the observer reports.
        // Nine sample bytes and one window sample let the reset be seen.
        val meter = BandwidthMeter(context, mapOf(6 to 5L), true).apply { sampleBytesTransferred = 9 }
        meter.slidingWindow.samples += 1L
        var sample: List<Any>? = null
        meter.sampleListener = { elapsed, bytes, bitrate -> sample = listOf(elapsed, bytes, bitrate) }
        // a meter that keeps its type, with no telephony, takes the locale's country
        val fixed = BandwidthMeter(null, emptyMap(), false)
        val listeners = listOf(NetworkListener(meter), NetworkListener(fixed))
        val notify = { listeners.forEach { TaskRunnable2(NetworkTypeNotifier(it, NetworkTypeObserver(context)), 4).run() } }
        notify()
        // Expected after the first notify: type 6, country DE, estimate 5, a reported sample of
        // (0, 9, 5), and the byte count and window cleared.
        assertEquals(listOf(6, "DE", 5L, listOf<Any>(0, 9L, 5L), 0L, 0), listOf(meter.networkType, meter.countryCode,
            meter.bitrateEstimate, sample, meter.sampleBytesTransferred, meter.slidingWindow.samples.size))
        // fixed has no initial estimates, so it falls back to 1,000,000.
        assertEquals(listOf(Locale.getDefault().country.uppercase(), 1_000_000L), listOf(fixed.countryCode, fixed.bitrateEstimate))
        // With no active network the observer reads 1. meter takes it and keeps estimate 5, while
        // fixed stays at 6.
        connectivity.setActiveNetworkInfo(null)
        notify()
        assertEquals(listOf<Any>(1, 5L, 6), listOf(meter.networkType, meter.bitrateEstimate, fixed.networkType))
    }

    @Test
    fun kinds5To10QueueAnalyticsEvents() {
        val analytics = AnalyticsDispatcher(EventDispatcher(0, null))
        // The two runs queue one event each, expected as (flag, id) pairs in order: (-1, 0) then
        // (1034, 20).
        TaskRunnable2(analytics.listeners, 6).run()
        TaskRunnable2(K_2(analytics, player(context)), 0).run()
        assertEquals(listOf(-1 to 0, 1034 to 20), analytics.listeners.queuedEvents.map { it.first to it.second.id })
        // Kind 5 releases the listeners and stamps lastEventTime; the equality needs the clock not
        // to move before the assert.
        TaskRunnable2(analytics, 5).run()
        assertTrue(analytics.listeners.released)
        assertEquals(SystemClock.elapsedRealtime(), analytics.lastEventTime)
    }

    @Test
    fun kind7TimesOutAfterFiveMinutes() {
        val owner = SessionOwner()
        // 299,999 ms is one below the 300,000 ms limit, so no timeout. At exactly 300,000 the
        // owner times out and the clock resets to 0.
        val session = PlaybackSession(PlaybackSession.Holder(owner)).apply { elapsedMillis = 299_999 }
        TaskRunnable2(session, 7).run()
        assertFalse(owner.timedOut)
        session.elapsedMillis = 300_000
        TaskRunnable2(session, 7).run()
        assertTrue(owner.timedOut && session.elapsedMillis == 0L)
    }

    @Test
    fun kind8RecreatesTheActivity() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val before = controller.get()
        // The recreated activity replaces the controller's instance only after idle.
        TaskRunnable2(before, 8).run()
        idle()
        assertNotSame(before, controller.get())
    }

    @Test
    fun kind9StoresAndReportsANewAudioSession() {
        var reported = -1
        val player = player(context) { reported = it }
        TaskRunnable2(player, 9).run()
        idle()
        assertEquals(player.sessionTracker.sessionId, reported)
    }

    @Test
    fun simpleKindsShowTheirEffect() {
        var runs = 0
        // Kinds 11, 20 and 16 each run their action once, so the total is 3.
        TaskRunnable2(DeferredUpdater { runs++ }, 11).run()
        TaskRunnable2(FrameScheduler { runs++ }, 20).run()
        TaskRunnable2(i_2 { runs++ }, 16).run()
        assertEquals(3, runs)
        val circle = View(context)
        // Kind 12 hides the view, 13 delivers a layout with no display features, 15 completes the
        // future with null, and 19 marks the frame finished.
        TaskRunnable2(l_2(circle), 12).run()
        assertEquals(View.GONE, circle.visibility)
        var layout: WindowLayoutInfo? = null
        TaskRunnable2(Consumer<WindowLayoutInfo> { layout = it }, 13).run()
        assertTrue(layout!!.displayFeatures.isEmpty())
        val result = ResultHolder()
        TaskRunnable2(result, 15).run()
        assertNull(result.getNow(0))
        val views = PlatformViewsController()
        TaskRunnable2(views, 19).run()
        assertTrue(views.frameFinished)
    }

    @Test
    fun kind14UnsubscribesOnce() {
        val source = ObservableSource().apply { observers += "o" }
        val owner = SubscriptionOwner()
        val subscription = Subscription(owner, source, "o").also { owner.subscriptions += it }
        // The first run removes the observer and the subscription and marks it closed. A second
        // run on the closed subscription must leave a re-added observer in place.
        TaskRunnable2(subscription, 14).run()
        assertTrue(source.observers.isEmpty() && owner.subscriptions.isEmpty() && subscription.closed)
        source.observers += "o"
        TaskRunnable2(subscription, 14).run()
        assertEquals(listOf("o"), source.observers)
    }

    @Test
    fun kind17ClosesOnTheLastReleaseOnly() {
        var closes = 0
        // With refCount 2, the first release only decrements (0 closes) and the second closes (1);
        // repeat's index is the expected count.
        val resource = RefCountedResource { closes++ }.apply { refCount = 2 }
        repeat(2) {
            TaskRunnable2(resource, 17).run()
            assertEquals(it, closes)
        }
        // Releasing at refCount 0 records an IllegalStateException and does not close.
        val overReleased = RefCountedResource { closes++ }.apply { refCount = 0 }
        TaskRunnable2(overReleased, 17).run()
        assertTrue(overReleased.failure is IllegalStateException && closes == 1)
    }

    @Test
    fun kinds18And22StartAndQuitTheSampler() {
        val helper = DisplayHelper()
        // Kind 22 starts the sampler thread and kind 18 quits it; join waits up to 5 s for it to
        // end.
        TaskRunnable2(helper, 22).run()
        assertTrue(helper.vsyncSampler.isAlive)
        TaskRunnable2(helper.vsyncSampler, 18).run()
        helper.vsyncSampler.join(5000)
        assertFalse(helper.vsyncSampler.isAlive)
    }

    @Test
    fun kind21DrainsAndClosesTheStream() {
        val stream = object : ByteArrayInputStream(ByteArray(10)) {
            var closed = false
            override fun close() { closed = true }
        }
        // close only records the call, so available() still shows that kind 21 read all ten bytes
        // before closing.
        TaskRunnable2(stream, 21).run()
        assertTrue(stream.closed && stream.available() == 0)
    }

    @Test
    fun kinds23And24CountFramesAndWaitForVsync() {
        val tracker = FrameTracker()
        // Kind 23 takes pending frames from 0 to -1.
        TaskRunnable2(tracker, 23).run()
        assertEquals(-1, tracker.pendingFrames)
        val listener = VsyncListener(Choreographer.getInstance())
        // Kind 24 waits for a vsync; idling the main looper for 100 ms lets a frame with a
        // positive time arrive.
        TaskRunnable2(listener, 24).run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(listener.lastFrameTimeNanos > 0)
    }
}
