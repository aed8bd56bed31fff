package bandwidth

import android.content.Context

/** Estimates bandwidth per network type, starting from [initialEstimates]. */
class BandwidthMeter(
    val context: Context?,
    private val initialEstimates: Map<Int, Long>,
    val resetOnNetworkTypeChange: Boolean
) {
    var networkType = 0
    var countryCode: String? = null
    var bitrateEstimate = 0L
    var streamCount = 0
    var sampleStartTimeMs = 0L
    var sampleBytesTransferred = 0L
    var totalBytesTransferred = 0L
    var totalElapsedTimeMs = 0L
    val slidingWindow = SlidingWindow()
    var sampleListener: ((Int, Long, Long) -> Unit)? = null
    private var lastReportedBitrate = 0L

    /**
     * Types missing from the map start at 1,000,000; with a map of only type 6, type 8 gets
     * 1,000,000.
     */
    fun initialBitrateEstimate(networkType: Int) = initialEstimates[networkType] ?: 1_000_000L

    /** An empty sample that repeats the last reported bitrate tells listeners nothing new. */
    fun maybeNotifyBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        // Starting from 0, an empty first sample with bitrate 0 is dropped; any sample with time
        // or bytes is always reported.
        if (elapsedMs == 0 && bytes == 0L && bitrate == lastReportedBitrate) return
        lastReportedBitrate = bitrate
        sampleListener?.invoke(elapsedMs, bytes, bitrate)
    }
}

/** The recent bandwidth samples. */
class SlidingWindow {
    val samples = ArrayList<Long>()
    var currentSortOrder = -1
    var nextSampleIndex = 0
    var totalWeight = 0
}
