package app.dispatch

import emoji.LoadCallback
import java.util.concurrent.ThreadPoolExecutor

/** Forwards a load result to [callback]; the load's executor is done with either way. */
class FontCallbackImpl(
    private val callback: LoadCallback,
    private val executor: ThreadPoolExecutor
) : LoadCallback {
    override fun onLoaded(repo: EmojiMetadataRepo) = finish { callback.onLoaded(repo) }

    override fun onFailed(throwable: Throwable) = finish { callback.onFailed(throwable) }

    /**
     * The executor is shut down even when the callback throws; the exception still reaches the
     * caller.
     */
    private inline fun finish(call: () -> Unit) = try {
        call()
    } finally {
        executor.shutdown()
    }
}
