/*
 * Releases AudioTracks on a single-thread executor that is created lazily under the lock, counting
 * each queued release in pendingReleases. The type 1 TaskRunnable does the release and calls the
 * listener on the handler's looper.
 */
package audio

import android.media.AudioTrack
import android.os.Handler
import app.dispatch.TaskRunnable
import sink.ReleaseListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Releases AudioTracks on one shared background thread (TaskRunnable type 1). */
object TrackReleaser {
    val lock = Any()
    var pendingReleases = 0
    var executor: ExecutorService? = null

    fun release(track: AudioTrack, handler: Handler, listener: ReleaseListener?) {
        synchronized(lock) {
            val executor = executor ?: Executors.newSingleThreadExecutor().also { executor = it }
            pendingReleases++
            executor.execute(TaskRunnable(track, 1, handler, listener))
        }
    }
}
