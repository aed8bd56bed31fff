package scheduling

import work.QueuedTask

/** Tasks run in order by TaskRunnable2 kind 1 until [blocker] is set. */
class TaskQueue {
    val pendingTasks = ArrayList<QueuedTask>()
    /**
     * Setting it stops kind 1 after the current task; later tasks stay queued.
     */
    var blocker: Any? = null
}
