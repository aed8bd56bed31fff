package emoji

import app.dispatch.EmojiMetadataRepo

/** Receives the result of an emoji font load. */
interface LoadCallback {
    /**
     * FontCallbackImpl forwards either call, then shuts its executor down.
     */
    fun onLoaded(repo: EmojiMetadataRepo)

    fun onFailed(throwable: Throwable)
}
