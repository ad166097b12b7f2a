/*
 * Static helpers that read Wi-Fi and network state from Android system services: the local,
 * gateway and Wi-Fi IP addresses, the SSID, network id, signal level, the encryption type of the
 * current network and the Wi-Fi MAC address. Almost every lookup goes through getWifiManager or
 * getConnectivityManager. Both resolve the service from the application context and return null if
 * resolving throws. Callers then turn a missing service or missing info into a default such as "",
 * -1, 0, KEY_MGMT_NONE or "unknown ssid". The class keeps no state, so calls need no particular
 * order.
 */
package com.bridazo.test.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.annotation.StringDef;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DebugLogger;
import com.drabevik.max.core.NetworkUtils3;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class WifiUtils {
    /**
     * WEP encryption.
     */
    public static final String KEY_MGMT_WEP = "WEP";
    /**
     * WPA encryption.
     */
    public static final String KEY_MGMT_WPA = "WPA_PSK";
    /**
     * Enterprise encryption.
     */
    public static final String KEY_MGMT_ENTERPRISE = "WPA_EAP";
    /**
     * Returned when the matched network allows IEEE8021X key management; this is tested before
     * WPA_EAP, so a configuration allowing both reports this value.
     */
    public static final String KEY_MGMT_1X = "IEEE8021X";
    /**
     * Default of getCurrentWifiEncryption for an open network and for every path where the
     * service, connection info, configured list or a matching entry is missing.
     */
    public static final String KEY_MGMT_NONE = "NONE";
    private static final String TAG = "WifiUtils";

    /**
     * Walks every interface and each of its addresses, overwriting the result with each
     * non-loopback IPv4 address found, so when several interfaces qualify the one enumerated last
     * wins.
     */
    public static String getLocalIpAddress() {
        String localIpAdress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            localIpAdress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        DebugLogger.log(TAG, "local ip = " + localIpAdress);
        // No IPv4 address, or a SocketException before one was found, gives "" rather than null.
        return null == localIpAdress ? "" : localIpAdress;
    }

    /**
     * Formats the integer gateway from DhcpInfo; unlike getIpAddress, this returns null, not "",
     * when no WifiManager is available.
     */
    public static String getGatewayIp(Context context) {
        DhcpInfo dhcp = getDhcpInfo(context);
        String gatewayIp;
        if (dhcp != null) {
            gatewayIp = NetworkUtils3.formatIpAddress(dhcp.gateway);
        } else {
            gatewayIp = null;
        }
        DebugLogger.log(TAG, "gate way ip = " + gatewayIp);
        return gatewayIp;
    }

    /**
     * Used below API level M; gives "" without connection info, and passes an empty or null MAC
     * through unchanged.
     */
    private static String getMacAddressFromInfo(Context context) {
        WifiInfo wifiInfo = getConnectionInfo(context);
        if (null == wifiInfo) {
            return "";
        }
        String macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // Locale.ENGLISH keeps the hex letters from following locale-specific case rules.
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    /**
     * Finds the configured network whose id equals the current connection's id and classifies its
     * key management. The first match decides, checked in the order 802.1X, WPA_EAP, WPA_PSK, then
     * WEP when the first WEP key slot is set.
     */
    public static String getCurrentWifiEncryption(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (null == wifiManager) {
            return KEY_MGMT_NONE;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo) {
            return KEY_MGMT_NONE;
        }
        List<WifiConfiguration> networkList = null;
        // Any exception from getConfiguredNetworks is logged and treated like a null list, giving
        // KEY_MGMT_NONE.
        try {
            networkList = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == networkList) {
            return KEY_MGMT_NONE;
        }
        for (WifiConfiguration config : networkList) {
            if (wifiInfo.getNetworkId() == config.networkId) {
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    DebugLogger.log(TAG, "getCurrentWifiEncryption: IEEE8021X");
                    return KEY_MGMT_1X;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                    DebugLogger.log(TAG, "getCurrentWifiEncryption: WPA_EAP");
                    return KEY_MGMT_ENTERPRISE;
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    DebugLogger.log(TAG, "getCurrentWifiEncryption: WPA_PSK");
                    return KEY_MGMT_WPA;
                } else if (null != config.wepKeys[0]) {
                    DebugLogger.log(TAG, "getCurrentWifiEncryption: WEP");
                    return KEY_MGMT_WEP;
                } else {
                    DebugLogger.log(TAG, "getCurrentWifiEncryption: NONE");
                    return KEY_MGMT_NONE;
                }
            }
        }
        // Reached when no configured network has the current id, for example when not connected.
        return KEY_MGMT_NONE;
    }

    /**
     * Picks the MAC address source by API level.
     */
    public static String getWifiMacAddress(Context context) {
        // Below M the MAC comes from WifiInfo, at exactly M from the sysfs file, and above M from
        // the wlan0 NetworkInterface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getMacAddressFromInfo(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return readMacAddressFromSys();
        } else {
            return getWlanMacAddress();
        }
    }

    public static DhcpInfo getDhcpInfo(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (null != wifiManager) {
            return wifiManager.getDhcpInfo();
        }
        return null;
    }

    /**
     * Resolves the service through the application context, so any Context may be passed; a null
     * context throws inside the try and yields null.
     */
    public static WifiManager getWifiManager(Context context) {
        try {
            return (WifiManager) context.getApplicationContext().getSystemService(Context
                    .WIFI_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isWifiConnected() {
        // Uses the app-wide context from HSApplication, so it needs no caller context.
        return isConnectedToWifi(HSApplication.getContext());
    }

    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (null == wifiManager) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /**
     * Runs cat on wlan0's sysfs address file and returns the first output line trimmed. It returns
     * "" when there is no output or on any exception. The finally block closes the reader and
     * destroys the process on every path, including the early return.
     */
    private static String readMacAddressFromSys() {
        String mac = "";
        Process process = null;
        LineNumberReader input = null;
        try {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            // Stops at the first non-null line; readLine returning null at end of stream also ends
            // the loop with mac still "".
            for (; line != null; ) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return mac;
    }

    /**
     * Converts the integer address in WifiInfo with NetworkUtils3.formatIpAddress; "" when there
     * is no connection info.
     */
    public static String getIpAddress(Context context) {
        WifiInfo connectionInfo = getConnectionInfo(context);
        if (null == connectionInfo) {
            return "";
        }
        return NetworkUtils3.formatIpAddress(connectionInfo.getIpAddress());
    }

    public static int getNetworkId(Context context) {
        WifiInfo connectionInfo = getConnectionInfo(context);
        if (null != connectionInfo) {
            return connectionInfo.getNetworkId();
        } else {
            // -1 marks missing connection info.
            return -1;
        }
    }

    public static int getSignalLevel(Context context) {
        WifiInfo connectionInfo = getConnectionInfo(context);
        if (null == connectionInfo) {
            return 0;
        } else {
            // With 101 levels the RSSI maps to 0..100, usable as a percentage. A missing
            // connection also gives 0, so it cannot be told apart from the weakest signal.
            return WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 101);
        }
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (null == connectivityManager) {
            return false;
        }
        // False when the service is missing, when no TYPE_WIFI info is returned, or when that
        // network is not connected.
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != wifiNetwork && wifiNetwork.isConnected();
    }

    /**
     * Strips quotes from the WifiInfo SSID, so "\"Home\"" becomes Home. An empty result, or one
     * containing "unknown ssid" (the text the platform gives when the SSID is hidden from the
     * app), falls back to the active network's extra info with quotes also stripped. If that fails
     * too, the literal "unknown ssid" is returned.
     */
    public static String getSsid(Context context) {
        WifiInfo connectionInfo = getConnectionInfo(context);

        String ssid;
        if (null != connectionInfo) {
            ssid = connectionInfo.getSSID().replace("\"", "");
        } else {
            // Setting the placeholder here sends a missing WifiInfo into the same fallback path.
            ssid = "unknown ssid";
        }
        if (!TextUtils.isEmpty(ssid) && !ssid.contains("unknown ssid")) {
            return ssid;
        }
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        if (null != activeNetworkInfo && activeNetworkInfo.isConnected()
                && null != activeNetworkInfo.getExtraInfo()) {
            return activeNetworkInfo.getExtraInfo().replace("\"", "");
        }
        return "unknown ssid";
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (null != connectivityManager) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        try {
            return (ConnectivityManager) context.getApplicationContext().getSystemService(Context
                    .CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans interfaces for the one named wlan0 and formats its hardware address as uppercase hex
     * pairs joined by colons; "" is returned when there is no wlan0, no hardware address, or an
     * exception.
     */
    private static String getWlanMacAddress() {
        String macSerial = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (; interfaces.hasMoreElements(); ) {
                NetworkInterface wlan = interfaces.nextElement();
                if (!"wlan0".equals(wlan.getName())) {
                    continue;
                }
                byte[] macBytes = wlan.getHardwareAddress();
                if (null == macBytes) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value, so 0xAB gives "AB:" and
                    // bytes {0x02, 0xAB} build "02:AB:".
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, giving "02:AB"; the guard skips this for an empty
                // address array.
                if (!TextUtils.isEmpty(res1)) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macSerial = res1.toString();
                return macSerial;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    public static String getWifiDescription(Context context) {
        // Produces, for example, "3 && Home", or "-1 && unknown ssid" when no Wi-Fi info is
        // available.
        return getNetworkId(context) + " && " + getSsid(context);
    }

    /**
     * Restricts annotated strings to the five key management constants; lint checks this at source
     * level only, since the annotation is not retained at runtime.
     */
    @StringDef({KEY_MGMT_1X, KEY_MGMT_NONE, KEY_MGMT_ENTERPRISE, KEY_MGMT_WPA, KEY_MGMT_WEP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Encryption {
    }
}
