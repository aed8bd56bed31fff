// Stand-ins for androidx fragment classes: a fragment, its operations and their special effects (obfuscated names).
package androidx.fragment.app

import androidx.core.app.SharedElementCallback

/** A fragment with its enter-transition callback. */
class Fragment(private val enterTransitionCallback: SharedElementCallback? = null) {
    fun getEnterTransitionCallback() = enterTransitionCallback
}

/** A fragment operation and its running effects. */
class u0_2(val fragment: Fragment) {
    val effects = mutableListOf<d_2>()
    var isComplete = false

    fun completeEffect(effect: d_2) {
        effects.remove(effect)
        if (effects.isEmpty()) isComplete = true
    }
}

/** A special-effect info: its operation, and whether it is a pop. */
class l_2(val operation: u0_2, val isPop: Boolean)

/** An animation effect run for one special-effect info. */
class d_2(val info: l_2)

/** A transition implementation. */
class n0_2

/** The platform transition implementation. */
object i0_2 {
    val impl = n0_2()
}
