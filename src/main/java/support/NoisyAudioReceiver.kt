/*
 * Receives broadcasts for a ReceiverRegistration. Only for the audio-becoming-noisy action does it
 * run TaskRunnable2 kind 3, synchronously on the receiving thread; other actions are ignored.
 */
package support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.media3.exoplayer.K_2
import app.dispatch.TaskRunnable2

/** Pauses [listener]'s player on the noisy-audio broadcast (TaskRunnable2 kind 3). */
class NoisyAudioReceiver(val owner: ReceiverRegistration, val listener: K_2) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) TaskRunnable2(this, 3).run()
    }
}
