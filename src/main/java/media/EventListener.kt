package media

import androidx.media3.exoplayer.source.E_2

/** Receives load events of one window and period. */
interface EventListener {
    /**
     * Window index and period id come from the dispatcher; periodId may be null.
     */
    fun onLoadData(windowIndex: Int, periodId: E_2?, data: LoadData?)

    fun onLoadError(windowIndex: Int, periodId: E_2?, error: Exception?)
}
