/*
 * Static connectivity checks: finding the device's local IPv4 address and telling whether an
 * active network exists.
 */
package br.com.ixrerix.mobile.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkHelper {

	/**
	 * Return IP
	 * @return the first non-loopback IPv4 address, or an empty string
	 */
	public static String getLocalIpAddress() 
	{
	    try {
	        // Interfaces and their addresses are walked in the order the platform gives them; the
	        // first address that is not loopback and parses as IPv4 wins, so an IPv6 address on
	        // the same interface is skipped.
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
	                    return inetAddress.getHostAddress();
	            }
	        }
	    } catch (Exception ex) {
            Log.e(NetworkHelper.class.getName(), ex.toString(), ex);
	    }
	    return "";
	}
	
	public static boolean isOnLine(Context ctx) {
        try {
            // Any failure, such as a missing network-state permission or a null context, is
            // swallowed and reported as offline.
            ConnectivityManager cm = (ConnectivityManager) ctx. getSystemService(Context.CONNECTIVITY_SERVICE);

            // A network that is still connecting also counts as online.
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
	
}
