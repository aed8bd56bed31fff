/*
 * Exercises TaskRunnable types under Robolectric. Each test builds the receiver and arguments for
 * a type, runs the task directly and checks its effects. Shared fixtures follow the tests: a
 * system-app emoji font provider, recorders for load results and load events, and a player factory
 * bound to the main looper.
 */
package app.dispatch

import analytics.AnalyticsDispatcher
import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.media.*
import android.net.Uri
import android.os.*
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.*
import androidx.media3.exoplayer.*
import androidx.media3.exoplayer.source.E_2
import audio.TrackReleaser
import com.google.common.collect.ImmutableList
import emoji.LoadCallback
import media.*
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stream.*
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS
import java.util.regex.Pattern

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A one-thread pool whose shutdown shows that a font load has finished with it.
     */
    private fun executor() = ThreadPoolExecutor(1, 1, 1, SECONDS, LinkedBlockingQueue())

    @Test
    fun type0LoadsTheProvidersFontMetadata() {
        // Without this install, no system provider is found and the load fails, as the next test
        // shows.
        FontProvider.install(context)
        val recorder = LoadRecorder()
        val executor = executor()
        TaskRunnable(FontLoader(context), 0, recorder, executor).run()
        // awaitTermination succeeds only once the load has shut the executor down; the served
        // font's metadata starts with the int 42.
        assertTrue(executor.awaitTermination(5, SECONDS))
        assertEquals(42, recorder.repo!!.metadata.getInt(0))
    }

    @Test
    fun type0WithoutProviderFails() {
        val recorder = LoadRecorder()
        val executor = executor()
        // With no provider installed, the failure is reported and the executor is still shut down.
        TaskRunnable(FontLoader(context), 0, recorder, executor).run()
        assertEquals("EmojiCompat font provider not available on this device.", recorder.error!!.message)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun type1ReleasesTheTrackAndNotifiesOnTheHandlersLooper() {
        val track = AudioTrack.Builder().build()
        var notifiedOn: Looper? = null
        // the lock keeps the release from clearing the executor before it is read
        val executor = synchronized(TrackReleaser.lock) {
            TrackReleaser.release(track, Handler(Looper.getMainLooper())) { notifiedOn = Looper.myLooper() }
            TrackReleaser.executor!!
        }
        // The release ends the executor and clears the shared field; idle then runs the listener
        // call posted to the main looper.
        assertTrue(executor.awaitTermination(5, SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertSame(Looper.getMainLooper(), notifiedOn)
        assertNull(TrackReleaser.executor)
    }

    @Test
    fun type2EndsTheTransitionAndCompletesTheOperation() {
        val container = FrameLayout(context)
        val view = View(context)
        container.addView(view)
        // startViewTransition keeps the removed view attached, so only type 2 ending the
        // transition detaches it.
        container.startViewTransition(view)
        container.removeView(view)
        val operation = u0_2(Fragment())
        val effect = d_2(l_2(operation, false))
        operation.effects += effect
        TaskRunnable(container, 2, view, effect).run()
        assertNull(view.parent)
        assertTrue(operation.isComplete)
    }

    @Test
    fun type4ReplacesThePeriodQueue() {
        val analytics = AnalyticsDispatcher(EventDispatcher(0, null))
        analytics.player = player(context).apply { timeline = listOf("a", "b"); currentPeriodIndex = 1 }
        val (a, b) = listOf(E_2("a"), E_2("b"))
        // Expected: the queue is a then b, playing a, reading b, current b (timeline index 1 holds
        // "b"), and both periods get timelines.
        TaskRunnable(T_2(analytics), 4, ImmutableList.builder<E_2>().add(a, b), b).run()
        val tracker = analytics.queueTracker
        assertEquals(listOf(listOf(a, b), a, b, b, setOf(a, b)), listOf(tracker.queue, tracker.playingPeriod,
            tracker.readingPeriod, tracker.currentPeriod, tracker.timelines.keys))
        // an empty list leaves the periods alone, and the current one is kept
        tracker.currentPeriod = a
        TaskRunnable(T_2(analytics), 4, ImmutableList.builder<E_2>(), null).run()
        assertEquals(listOf(emptyList<E_2>(), a, b, a), listOf(tracker.queue, tracker.playingPeriod,
            tracker.readingPeriod, tracker.currentPeriod))
    }

    @Test
    fun types5To8ReportLoadEvents() {
        val player = player(context)
        val id = E_2("p")
        val data = LoadData()
        val error = IOException()
        // Types 5 and 6 take a (window index, period id) Pair; types 7 and 8 use the dispatcher's
        // own. All four reach EventRecorder in call order.
        TaskRunnable(b0_2(player), 5, Pair(1, id), data).run()
        TaskRunnable(b0_2(player), 6, Pair(2, id), error).run()
        TaskRunnable(EventDispatcher(3, id), 7, player.listener, error).run()
        TaskRunnable(EventDispatcher(3, id), 8, player.listener, data).run()
        val expected = listOf(listOf(1, id, data), listOf(2, id, error), listOf(3, id, error), listOf(3, id, data))
        assertEquals(expected, (player.listener as EventRecorder).calls)
    }

    @Test
    fun type9StoresEventDataAndNamesTheStream() {
        val owner = StreamOwner()
        val state = StreamState(owner)
        val data = byteArrayOf(1)
        // The first entry names the stream and publishes its data. An entry with null data renames
        // the stream but stores nothing under its key.
        TaskRunnable(StreamTask(StreamTask.Holder(state)), 9, "first", StreamEntry("k", data)).run()
        assertEquals("first", state.name)
        assertSame(data, owner.published["k"])
        TaskRunnable(StreamTask(StreamTask.Holder(state)), 9, "second", StreamEntry("j", null)).run()
        assertEquals("second", state.name)
        assertEquals(setOf("k"), owner.registry.store.entries.keys)
    }

    @Test
    fun otherTypesExtractMetadata() {
        val parser = ExternalParser(mapOf(Pattern.compile("Title: (.*)") to "title", Pattern.compile("\\d+ pages") to "pages"))
        val metadata = Metadata()
        // Each match is stored under its metadata name: the group where one exists ("Hi"),
        // otherwise the whole match ("12 pages").
        TaskRunnable(parser, 10, "Title: Hi\nsize 12 pages\n".byteInputStream(), metadata).run()
        assertEquals("Hi", metadata.get("title"))
        assertEquals("12 pages", metadata.get("pages"))
    }
}

/** An emoji font provider serving one font whose `meta` table holds the int 42. */
class FontProvider : ContentProvider() {
    /**
     * Returned in each query row's result_code column; the tests that load successfully leave it
     * at 0.
     */
    var resultCode = 0
    /**
     * Counts query calls, so a test can tell whether a fetch happened.
     */
    var queries = 0

    override fun onCreate() = true

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "result_code")).apply { queries++; addRow(arrayOf(1, resultCode)) }

    /**
     * Writes a fresh temp file on each call and serves it read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val font = ByteBuffer.allocate(32).putInt(0x10000).putShort(1).putShort(16).putInt(0)
            .putInt(0x6D657461).putInt(0).putInt(28).putInt(4).putInt(42)
        val file = File.createTempFile("emoji", ".ttf").apply { writeBytes(font.array()) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /** Installs the provider as a system app's, as the font lookup requires. */
        fun install(context: Context): FontProvider {
            val packageManager = shadowOf(context.packageManager)
            val app = packageManager.getInternalMutablePackageInfo(context.packageName).applicationInfo!!
            app.flags = app.flags or ApplicationInfo.FLAG_SYSTEM
            val info = ProviderInfo().apply {
                authority = "emoji.fonts"
                packageName = context.packageName
                name = FontProvider::class.java.name
                applicationInfo = app
            }
            packageManager.addOrUpdateProvider(info)
            // The provider must be registered and must also resolve for the font-loading intent,
            // because the lookup queries providers for that intent.
            packageManager.addResolveInfoForIntent(
                Intent("androidx.content.action.LOAD_EMOJI_FONT"),
                ResolveInfo().apply { providerInfo = info })
            // create(info) attaches the provider under the emoji.fonts authority, so queries and
            // file opens reach this instance.
            return Robolectric.buildContentProvider(FontProvider::class.java).create(info).get()
        }
    }
}

/** Keeps what a font load reports. */
class LoadRecorder : LoadCallback {
    var repo: EmojiMetadataRepo? = null
    var error: Throwable? = null

    override fun onLoaded(repo: EmojiMetadataRepo) { this.repo = repo }
    override fun onFailed(throwable: Throwable) { error = throwable }
}

/** Keeps each load event as (window index, period id, data or error). */
class EventRecorder : EventListener {
    val calls = mutableListOf<List<Any?>>()

    override fun onLoadData(windowIndex: Int, periodId: E_2?, data: LoadData?) { calls += listOf(windowIndex, periodId, data) }
    override fun onLoadError(windowIndex: Int, periodId: E_2?, error: Exception?) { calls += listOf(windowIndex, periodId, error) }
}

/**
 * Each player posts session ids through the main looper and records load events in an
 * EventRecorder; by default onSessionId ignores the ids.
 */
fun player(context: Context, onSessionId: (Int) -> Unit = {}) =
    Player(context, AudioSessionTracker(LooperHandler(Handler(Looper.getMainLooper())), onSessionId), EventRecorder())
