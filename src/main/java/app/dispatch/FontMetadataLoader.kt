/*
 * Runs one emoji font load. load stores the callback under the lock, then posts a TaskRunnable2 of
 * kind 0 to the executor, which must be set beforehand or the !! throws. cleanUp clears the
 * callback under the same lock.
 */
package app.dispatch

import android.content.Context
import android.provider.FontRequest
import android.provider.FontsContract
import emoji.LoadCallback
import java.util.concurrent.Executor

/** Fetches the emoji font of [request] on [executor] and reports it to [callback] (TaskRunnable2 kind 0). */
class FontMetadataLoader(val context: Context, private val request: FontRequest) {
    val lock = Any()
    var executor: Executor? = null
    var callback: LoadCallback? = null

    fun load(callback: LoadCallback) {
        val executor = synchronized(lock) {
            this.callback = callback
            executor
        }
        executor!!.execute(TaskRunnable2(this, 0))
    }

    fun fetchFont(): FontsContract.FontInfo {
        val result = FontsContract.fetchFonts(context, null, request)
        // A non-OK status and an empty font list both end in the exception that carries the status
        // code.
        return result.fonts.firstOrNull()?.takeIf { result.statusCode == FontsContract.FontFamilyResult.STATUS_OK }
            ?: throw RuntimeException("fetchFonts failed (${result.statusCode})")
    }

    fun cleanUp() = synchronized(lock) { callback = null }
}
