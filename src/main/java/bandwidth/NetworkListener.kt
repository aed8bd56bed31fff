package bandwidth

/** Hands network type changes to [meter]. */
class NetworkListener(val meter: BandwidthMeter)
