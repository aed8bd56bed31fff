// Stand-in for an obfuscated media3 media-period id.
package androidx.media3.exoplayer.source

/** Identifies a media period by its uid. */
class E_2(val periodUid: Any)
