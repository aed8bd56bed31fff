package stream

/** One entry of a stream: its key and optional event data. */
class StreamEntry(private val key: String, private val data: ByteArray?) {
    /**
     * Null when the entry carries no event data.
     */
    fun eventData() = data

    fun key() = key
}
