/*
 * Builds a typeface from fetched font files and applies the requested style. A null from
 * buildTypeface yields null, and impl is one shared instance.
 */
package fonts

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract

/** Builds typefaces from fetched font files. */
class TypefaceFactory {
    fun createFromFontInfo(context: Context, fonts: Array<FontsContract.FontInfo>, style: Int): Typeface? =
        FontsContract.buildTypeface(context, null, fonts)?.let { Typeface.create(it, style) }

    companion object {
        val impl = TypefaceFactory()
    }
}
