package stream

/** Points at the stream state that an entry's data goes to (TaskRunnable type 9). */
class StreamTask(val holder: Holder) {
    /** Holds the target state. */
    class Holder(var target: Any?)
}
