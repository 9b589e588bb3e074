/*
 * Integer codes returned by InternetConnection.getConnectionType and switched on by
 * checkSignalStrength.
 */
package fr.quatano.reinbow.data.util

enum class NetworkType(val value : Int) {
    NETWORK_TYPE_NONE (0),
    NETWORK_TYPE_MOBILE (1),
    NETWORK_TYPE_WIFI (2);
}
