package media

import bandwidth.NetworkListener
import java.lang.ref.WeakReference

/** Tells a weakly held [NetworkListener] the network type that [observer] reads (TaskRunnable2 kind 4). */
class NetworkTypeNotifier(listener: NetworkListener, val observer: NetworkTypeObserver) {
    /**
     * Weakly held, so this notifier alone keeps no listener alive.
     */
    val listenerRef = WeakReference(listener)
}
