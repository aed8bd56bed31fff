package app.dispatch

import emoji.LoadCallback
import java.util.concurrent.ThreadPoolExecutor

/** Forwards a load result to [callback]; the load's executor is done with either way. */
class FontCallbackImpl(
    private val callback: LoadCallback,
    private val executor: ThreadPoolExecutor
) : LoadCallback {
    override fun onLoaded(repo: EmojiMetadataRepo) {
        try {
            callback.onLoaded(repo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
