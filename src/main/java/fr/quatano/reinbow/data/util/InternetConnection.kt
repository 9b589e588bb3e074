/*
 * Judges whether the device has a usable connection from its signal quality. getConnectionType
 * reduces the active network to a NetworkType value, and checkSignalStrength switches on that
 * value: wifi is judged by RSSI, cellular by the radio technology subtype. Both read system
 * services from the given context on each call and keep no state. No network, any other network
 * kind or an unlisted subtype yields false.
 */
package fr.quatano.reinbow.data.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

object InternetConnection
{
    // Starts from false, and only the wifi and mobile branches can set it to true.
    fun checkSignalStrength(context: Context): Boolean
    {
        var isConnected = false
        when (getConnectionType(context))
        {
            NetworkType.NETWORK_TYPE_NONE.value -> isConnected = false // 0
            NetworkType.NETWORK_TYPE_WIFI.value ->
            {
                val wifiMgr =  context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiMgr.connectionInfo
                val rssi = wifiInfo.rssi
                println("Internet range rssi...." + rssi)
                // RSSI is in dBm and negative, so the absolute value measures distance from zero:
                // -65 gives 65 and passes, while -85 gives 85 and fails.
                isConnected = Math.abs(rssi) < 80
            }
            NetworkType.NETWORK_TYPE_MOBILE.value ->
            {
                // The subtype comes from the legacy NetworkInfo of the active network. A missing
                // manager or no active network leaves the subtype null.
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
                println("Internet range..network.." + networkInfo?.subtype)
                // Slow mobile network types count as a weak signal
                when (networkInfo?.subtype)
                {
                    TelephonyManager.NETWORK_TYPE_1xRTT -> isConnected =
                        false
                    TelephonyManager.NETWORK_TYPE_CDMA -> isConnected =
                        false
                    TelephonyManager.NETWORK_TYPE_EDGE -> isConnected =
                        false
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_GPRS -> isConnected =
                        false
                    TelephonyManager.NETWORK_TYPE_HSDPA -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_HSPA -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_HSUPA -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_UMTS -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_EHRPD -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_HSPAP -> isConnected =
                        true
                    TelephonyManager.NETWORK_TYPE_IDEN -> isConnected =
                        false
                    TelephonyManager.NETWORK_TYPE_LTE -> isConnected =
                        true
                    // Null and unknown subtypes, like any subtype not listed here, leave the
                    // result false.
                    null, TelephonyManager.NETWORK_TYPE_UNKNOWN -> {
                    }
                }
            }
            else -> {}
        }
        return isConnected
    }

    // Returns NetworkType.NETWORK_TYPE_NONE unless a branch below finds a wifi or cellular
    // network, so an ethernet-only device also counts as none.
    fun getConnectionType(context: Context): Int
    {
        var result = NetworkType.NETWORK_TYPE_NONE.value // Returns connection type. 0: none; 1: mobile data; 2: wifi
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            cm?.run {
                cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                    // Wifi is tested first, so a network reporting both wifi and cellular
                    // transports counts as wifi.
                    if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        result = NetworkType.NETWORK_TYPE_WIFI.value
                    } else if (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        result = NetworkType.NETWORK_TYPE_MOBILE.value
                    }
                }
            }
        } else {
            cm?.run {
                cm.activeNetworkInfo?.run {
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        result = NetworkType.NETWORK_TYPE_WIFI.value
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        result = NetworkType.NETWORK_TYPE_MOBILE.value
                    }
                }
            }
        }
        return result
    }
}
