// Stand-in for an obfuscated SwipeRefreshLayout helper that owns the progress circle.
package androidx.swiperefreshlayout.widget

import android.view.View

/** The refresh progress circle. */
class l_2(val circle: View) {
    fun reset() {
        circle.clearAnimation()
        circle.visibility = View.GONE
    }
}
