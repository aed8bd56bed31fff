package app.dispatch

import android.graphics.Typeface
import java.nio.ByteBuffer

/** A loaded emoji font and its OpenType `meta` table. */
class EmojiMetadataRepo(val typeface: Typeface, val metadata: ByteBuffer)
