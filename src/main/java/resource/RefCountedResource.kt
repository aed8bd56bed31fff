package resource

import java.io.Closeable

/** A [Closeable] closed when its last reference is released (TaskRunnable2 kind 17). */
class RefCountedResource(private val resource: Closeable) {
    val lock = Any()
    var released = false
    /**
     * Starts at one; the last release closes, and releasing past zero sets failure.
     */
    var refCount = 1L
    var failure: Throwable? = null

    fun releaseInternal() {
        released = true
        resource.close()
    }
}
