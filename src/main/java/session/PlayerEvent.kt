package session

import events.EventAction

/** An event of the player itself. */
class PlayerEvent(id: Int) : EventAction(id)
