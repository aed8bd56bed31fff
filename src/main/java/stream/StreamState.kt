package stream

/** A named stream whose event data [owner] keeps. */
class StreamState(val owner: StreamOwner) {
    var name: String? = null
}
