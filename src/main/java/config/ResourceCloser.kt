package config

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.FontRequest
import app.dispatch.FontMetadataLoader

/** Holds the loader for the device's emoji font provider. */
class ResourceCloser(val loader: FontMetadataLoader) {
    companion object {
        /** Only a system app's provider is trusted, so no certificates are needed; null when there is none. */
        fun create(context: Context): ResourceCloser? {
            val provider = context.packageManager
                .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                .mapNotNull { it.providerInfo }
                .firstOrNull { it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
                ?: return null
            val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font")
            return ResourceCloser(FontMetadataLoader(context, request))
        }
    }
}
