/*
 * Registers the noisy-audio receiver for its one action and tracks the registered flag. unregister
 * clears the flag at once but posts TaskRunnable2 kind 2 to the main looper, so the receiver is
 * removed only once that looper runs.
 */
package support

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.K_2
import app.dispatch.TaskRunnable2

/** Registers a receiver that pauses the player when audio becomes noisy. */
class ReceiverRegistration(val context: Context, listener: K_2) {
    val receiver = NoisyAudioReceiver(this, listener)
    var registered = false

    fun register() {
        context.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        registered = true
    }

    fun unregister() {
        registered = false
        Handler(Looper.getMainLooper()).post(TaskRunnable2(this, 2))
    }
}
