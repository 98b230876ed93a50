package com.garrevel.shinecamera.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class Network {

    /**
     * This device's own IPv4 address as text, or an empty string when it has none besides
     * loopback.
     */
    public static String getSelfIp() {
        try {
            // The first non-loopback IPv4 address found is returned. With several interfaces, the
            // choice follows the order the platform lists them in.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // Also reached when listing the interfaces throws a SocketException.
        return "";
    }
}
