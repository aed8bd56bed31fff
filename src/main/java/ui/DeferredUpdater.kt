package ui

/** Runs [action] when an update comes due. */
class DeferredUpdater(private val action: Runnable) {
    /**
     * Runs action synchronously on the calling thread, on every call.
     */
    fun update() = action.run()
}
