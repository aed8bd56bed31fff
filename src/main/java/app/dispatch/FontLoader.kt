package app.dispatch

import android.content.Context

/** Starts an emoji font load (TaskRunnable type 0) from [context]. */
class FontLoader(val context: Context)
