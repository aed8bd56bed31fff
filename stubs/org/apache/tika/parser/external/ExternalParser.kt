// Stand-in for Tika's external-tool parser, with static helpers that tika-core's class of this name lacks.
package org.apache.tika.parser.external

import org.apache.tika.metadata.Metadata
import java.io.InputStream
import java.util.regex.Pattern

/** Maps each pattern found in a tool's output to a metadata name. */
class ExternalParser(val metadataPatterns: Map<Pattern, String>) {
    companion object {
        /** Drains [stream] so that the tool never blocks on a full pipe. */
        @JvmStatic
        fun drain(stream: InputStream) {
            stream.use { it.readBytes() }
        }

        @JvmStatic
        fun extractMetadata(parser: ExternalParser?, stream: InputStream?, metadata: Metadata?) {
            stream?.bufferedReader()?.forEachLine { line ->
                parser?.metadataPatterns?.forEach { (pattern, name) ->
                    val m = pattern.matcher(line)
                    if (m.find()) metadata?.set(name, if (m.groupCount() > 0) m.group(1) else m.group())
                }
            }
        }
    }
}
