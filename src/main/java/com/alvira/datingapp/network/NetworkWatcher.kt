/*
 * Listens for cellular or Wi-Fi networks and, whenever one becomes available, asks the message and
 * relation stores to send what they still hold. Creating the object registers it, so callbacks
 * start at construction.
 */
package com.alvira.datingapp.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.alvira.datingapp.chat.MessageRepository
import com.alvira.datingapp.chat.RelationManager

/**
 * Monitors network availability and flushes pending state when connectivity is restored.
 */
class NetworkWatcher(private val context: Context) : ConnectivityManager.NetworkCallback() {

    /**
     * With several transport types, any network that has one of them satisfies the request.
     */
    private val request = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    init {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerNetworkCallback(request, this)
    }

    /**
     * Runs for each matching network that connects, so it may fire more than once while both
     * transports come up.
     */
    override fun onAvailable(network: Network) {
        MessageRepository(context).sendPendingMessages(null)
        RelationManager(context).uploadPendingRelations(null)
    }
}
