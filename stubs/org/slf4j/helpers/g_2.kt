// Stand-in for an obfuscated library helper that fits a section name to Trace.
package org.slf4j.helpers

/** Trace section names. */
object g_2 {
    /** Trace refuses names over 127 characters. */
    @JvmStatic
    fun sectionName(name: String) = name.take(127)
}
