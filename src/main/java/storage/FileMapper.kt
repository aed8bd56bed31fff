/*
 * Maps a content URI's whole file read-only into memory. The descriptor and channel are closed
 * after mapping, and a missing file or a null descriptor gives null.
 */
package storage

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/** Maps content files into memory. */
object FileMapper {
    fun mapReadOnly(context: Context, uri: Uri): ByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { fd ->
            FileInputStream(fd.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: FileNotFoundException) {
        null
    }
}
