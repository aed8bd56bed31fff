package observers

import java.util.concurrent.CompletableFuture

/** A result that TaskRunnable2 kind 15 completes. */
class ResultHolder : CompletableFuture<Any?>()
