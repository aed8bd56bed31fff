// Stand-in for Flutter's MethodChannel; the Flutter host hands in the Result.
package io.flutter.plugin.common

/** A channel to the Flutter side. */
class MethodChannel {
    /** The answer to one method call. */
    fun interface Result {
        /**
         * This stub has only notImplemented; Flutter's Result also has success and error.
         */
        fun notImplemented()
    }
}
