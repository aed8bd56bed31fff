// Plain stand-in for the Flutter engine's platform-views controller.
package io.flutter.plugin.platform

/** Notes that a frame has finished. */
class PlatformViewsController {
    var frameFinished = false

    companion object {
        @JvmStatic
        fun finishFrame(controller: PlatformViewsController) { controller.frameFinished = true }
    }
}
