/*
 * Checks whether the device's active network is connected, using the platform connectivity
 * service.
 */
package com.alvira.datingapp.date

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {
    companion object {
        
        fun isOnline(context: Context): Boolean {
            return try {
                val connectivityManager = context.getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = connectivityManager.activeNetworkInfo
                // No active network gives false.
                netInfo != null && netInfo.isConnected
            } catch (e: Exception) {
                // Any exception thrown during the check is treated as online.
                true
            }
        }
    }
}
