package events

/** A player event, by [id]. */
open class EventAction(val id: Int)
