package config

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.provider.FontRequest
import app.dispatch.FontMetadataLoader

/** Holds the loader for the device's emoji font provider. */
class ResourceCloser(val loader: FontMetadataLoader) {
    /**
     * The first provider whose app has FLAG_SYSTEM wins; non-system providers are skipped even
     * when listed first.
     */
    companion object {
        /** Only a system app's provider is trusted, so no certificates are needed; null when there is none. */
        fun create(context: Context) = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
            ?.let { FontRequest(it.authority, it.packageName, "emojicompat-emoji-font") }
            ?.let { ResourceCloser(FontMetadataLoader(context, it)) }
    }
}
