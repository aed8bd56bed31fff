package observers

/** [observer]'s subscription to [source], kept by [owner] until it is closed (TaskRunnable2 kind 14). */
class Subscription(val owner: SubscriptionOwner, val source: ObservableSource?, val observer: Any) {
    /**
     * Set once unsubscribed; TaskRunnable2 kind 14 then leaves the source's observers alone.
     */
    var closed = false
}

/** Something observed. */
class ObservableSource {
    val observers = mutableListOf<Any>()

    fun unsubscribe(observer: Any) = observers.remove(observer)
}

/** Keeps the open subscriptions. */
class SubscriptionOwner {
    val subscriptions = mutableSetOf<Subscription>()
}
