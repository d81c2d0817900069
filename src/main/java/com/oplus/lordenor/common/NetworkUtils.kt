/*
 * Reports the transport of the current default network by reading its NetworkCapabilities from
 * ConnectivityManager. Each method queries again, so a result reflects only the moment of the
 * call.
 */
package com.oplus.lordenor.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * network related utils
 */
abstract class NetworkUtils {

    companion object {

        /**
         * 判断网络是否连接
         */
        fun isNetworkAvailable(
            context: Context
        ): Boolean {
            val connectivityManager =
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val nwi = connectivityManager.getNetworkCapabilities(network)
            // Only Wi-Fi or cellular counts, so a network with another transport alone, such as
            // Ethernet, gives false. Null capabilities also give false.
            return nwi != null &&
                (nwi.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    nwi.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        }

        /**
         * 判断WIFI网络是否可用
         */
        fun isWifiConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val nwi = connectivityManager.getNetworkCapabilities(network)

            // Null capabilities count as not connected, here and in isCellularConnected.
            return nwi?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }

        /**
         * 判断MOBILE网络是否可用
         */
        fun isCellularConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val nwi = connectivityManager.getNetworkCapabilities(network)
            return nwi?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        }

    }
}
