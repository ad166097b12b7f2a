/*
 * Static helpers that read Wi-Fi and connectivity state from Android system services.
 * ConnectivityManager and WifiManager are obtained through the application context, and most other
 * methods build on getWifiInfo, getWifiManager or getActiveNetworkInfo. Failures are absorbed
 * rather than thrown: lookups return null, -1, "", "NONE" or "unknown ssid", and caught exceptions
 * are only printed. getDeviceMacAddress chooses one of three hardware-address sources by SDK
 * level, and IP values are formatted by NetworkUtils3.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class NetworkUtils2 {

    @Nullable
    public static ConnectivityManager getConnectivityManager(@NonNull Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            // Uses the application context, so passing an Activity does not tie the service lookup
            // to it. Any exception leaves the result null.
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectivityManager;
    }

    @Nullable
    public static WifiManager getWifiManager(@NonNull Context context) {
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiManager;
    }

    public static int getWifiNetworkId(@NonNull Context context) {
        // -1 is returned when no WifiManager or connection info is available.
        int netWorkId = -1;
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            netWorkId = wifiInfo.getNetworkId();
        }
        return netWorkId;
    }

    @NonNull
    public static String getMacAddress(@NonNull Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        String macAddress = "";
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                // Upper-cased with a fixed locale so the result does not vary with the device
                // locale, e.g. "0a:1b" becomes "0A:1B". Empty text is left unchanged.
                macAddress = macAddress.toUpperCase(Locale.ENGLISH);
            }
        }
        return macAddress;
    }

    @NonNull
    public static String getWlanMacAddress() {
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs cat as a separate process on the wlan0 sysfs address file and keeps only the
            // first line, trimmed. If the process gives no output or anything throws, "" is
            // returned.
            String commandStr = "cat " + "/sys/class/net/wlan0/address";
            pp = Runtime.getRuntime().exec(commandStr);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed on every path, including after an
            // exception.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    @Nullable
    public static WifiInfo getWifiInfo(@NonNull Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    @IntRange(from = 0, to = 100)
    public static int getWifiSignalLevel(@NonNull Context context) {
        int wifiSignalAccordeon = 0;
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            // calculateSignalLevel with 101 levels maps the RSSI onto 0 to 100, matching the
            // IntRange. With no connection info the level stays 0.
            wifiSignalAccordeon = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
        }
        return wifiSignalAccordeon;
    }

    /**
     * 当前是否已连接Wifi
     */
    public static boolean isWifiConnectedApp() {
        // Same check as isWifiConnected, run against the context that HSApplication.getContext() returns.
        return isWifiConnected(HSApplication.getContext());
    }

    /**
     * 获取当前网络状态
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Null when the ConnectivityManager is unavailable or no network is active.
        NetworkInfo info = null;
        ConnectivityManager cm = getConnectivityManager(context);
        if (null != cm) {
            info = cm.getActiveNetworkInfo();
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static String getWifiSecurityType(@NonNull Context context) {
        final String NONE = "NONE";
        final String WPA_EAP = "WPA_EAP";
        final String WPA_PSK = "WPA_PSK";
        final String IEEE8021X = "IEEE8021X";
        final String WEP = "WEP";

        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return NONE;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return NONE;
        }

        List<WifiConfiguration> localList = null;
        try {
            // An exception here is caught and, like a null list, ends in NONE.
            localList = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (localList == null) {
            return NONE;
        }

        // Only the configured network whose id matches the current connection is examined, and the
        // first such match decides the result.
        for (WifiConfiguration localWifiConfiguration : localList) {
            if (wifiInfo.getNetworkId() != localWifiConfiguration.networkId) {
                continue;
            }

            // The checks run in a fixed order, so a configuration allowing both IEEE8021X and
            // WPA_EAP reports IEEE8021X. With none of the three key-management flags, a non-null
            // first WEP key gives WEP and otherwise NONE.
            if (localWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return IEEE8021X;
            } else if (localWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                return WPA_EAP;
            } else if (localWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return WPA_PSK;
            } else {
                return localWifiConfiguration.wepKeys[0] != null ? WEP : NONE;
            }
        }

        return NONE;
    }

    /**
     * 获取当前网络描述
     */
    public static String getNetworkDescription(@NonNull Context context) {
        int netWorkId = NetworkUtils2.getWifiNetworkId(context);
        String ssid = NetworkUtils2.getSsid(context);
        // For example, network id 3 and SSID Home give "3 && Home". With no Wi-Fi info the id part
        // is -1 and the SSID part comes from getSsid's fallback.
        return netWorkId + " && " + ssid;
    }

    @NonNull
    public static String getIpAddress(@NonNull Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        // Returns "" rather than null when there is no connection info. Otherwise the int address
        // from WifiInfo is passed to NetworkUtils3 for formatting.
        if (wifiInfo == null) {
            return "";
        }
        return NetworkUtils3.formatIpAddress(wifiInfo.getIpAddress());

    }

    @NonNull
    public static String getWlanHardwareAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Only the interface named wlan0 is used. If none exists, the loop ends and "" is
                // returned.
                if ("wlan0".equals(networkInterface.getName())) {
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte aByte : bytes) {
                        // %02X prints each byte as two uppercase hex digits, treating negative
                        // bytes as unsigned, and the trailing colon is removed afterwards. For
                        // example, bytes 0x0A and 0xBC give "0A:BC", and an empty address array
                        // yields "".
                        sb.append(String.format("%02X:", aByte));
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return false;
        }
        // Looks only at the Wi-Fi network type, whichever network is currently active.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getSsid(@NonNull Context context) {
        final String UNKNOWN = "unknown ssid";
        String ssid = UNKNOWN;
        WifiInfo wifiInfo = getWifiInfo(context);
        if (wifiInfo != null) {
            // Double quotes around the name are stripped, so a quoted name like "Home" becomes
            // Home.
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        // The contains check also catches marked forms such as "<unknown ssid>". In that case the
        // active network's extra info is used if that network is connected, otherwise the literal
        // "unknown ssid".
        if (TextUtils.isEmpty(ssid) || ssid.contains(UNKNOWN)) {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected() && null != networkInfo.getExtraInfo()) {
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            } else {
                ssid = UNKNOWN;
            }
        }
        return ssid;
    }



    @Nullable
    public static String getGatewayIp(Context context) {
        String gatewayIp = null;
        DhcpInfo dhcpInfo = getDhcpInfo(context);
        if (dhcpInfo != null) {
            // The gateway is an int from DhcpInfo. Without a WifiManager the result stays null.
            gatewayIp = NetworkUtils3.formatIpAddress(dhcpInfo.gateway);
        }
        String gateWayLoggerMsg = "gate way ip = " + gatewayIp;

        return gatewayIp;
    }

    public static String getDeviceMacAddress(Context context) {
        String macAddress;
        // Below Android M the address comes from WifiInfo, on M itself from the wlan0 sysfs file,
        // and above M from the wlan0 NetworkInterface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacAddress(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            macAddress = getWlanMacAddress();
        } else {
            macAddress = getWlanHardwareAddress();
        }
        return macAddress;
    }

    @Nullable
    public static DhcpInfo getDhcpInfo(Context context) {
        DhcpInfo dhcpInfo = null;
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager != null) {
            dhcpInfo = wifiManager.getDhcpInfo();
        }
        return dhcpInfo;
    }

    @NonNull
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface face = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = face.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress address = enumIpAddr.nextElement();
                    // Every interface and address is scanned, and each non-loopback IPv4 address
                    // overwrites the previous one, so the last one found wins. IPv6 addresses are
                    // skipped.
                    if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet4Address) {
                            ip = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        String localIpMessage = "local ip = " + ip;

        // If nothing matched or a SocketException was caught, ip is still null here, and it
        // becomes "" so the method keeps its NonNull contract.
        if (null == ip) {
            ip = "";
        }
        return ip;
    }
}
