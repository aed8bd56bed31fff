/*
 * Gets the AudioManager system service by casting getSystemService's result directly.
 */
package support

import android.content.Context
import android.media.AudioManager

/** Looks up system services. */
object CompatHelper {
    fun audioManager(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
