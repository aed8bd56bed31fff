package media

import android.content.Context
import android.net.ConnectivityManager

/** Reads the active network's type as 1 offline, 2 wifi, 6 mobile, 7 ethernet or 8 other. */
class NetworkTypeObserver(private val context: Context) {
    fun getNetworkType(): Int {
        val info = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
        // No active network and a disconnected one both read as offline, type 1.
        if (info == null || !info.isConnected) return 1
        // Any other transport type, such as a VPN, reads as 8.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_MOBILE -> 6
            ConnectivityManager.TYPE_ETHERNET -> 7
            else -> 8
        }
    }
}
