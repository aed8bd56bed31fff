package work

/** One queued [action]. */
class QueuedTask(val action: Runnable)
