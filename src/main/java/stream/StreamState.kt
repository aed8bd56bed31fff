package stream

/** A named stream whose event data [owner] keeps. */
class StreamState(val owner: StreamOwner) {
    var name: String? = null
}

/** Keeps event data by key and publishes a copy when it has changed. */
class StreamOwner {
    val registry = Registry()
    var changed = false
    var published: Map<String, ByteArray> = emptyMap()

    fun update() {
        if (changed) {
            // A fresh map, so later store writes stay hidden until the next changed update; the
            // byte arrays are shared, not copied.
            published = HashMap(registry.store.entries)
            changed = false
        }
    }

    /** Holds the store. */
    class Registry {
        val store = Store()
    }

    /** The stored event data. */
    class Store {
        val entries = HashMap<String, ByteArray>()
    }
}
