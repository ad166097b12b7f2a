/*
 * Three nested enums map location source and category codes between ints, config strings and
 * constants, plus an empty listener interface. The two source enums share one scheme: a static
 * HashMap from string key to int code, which valueOfString reads, then resolves through
 * valueOf(int). stringValue runs the other way, searching the same map for the constant's code.
 * Null or empty input gives NO_VALUE, while unknown strings or codes give IP. LocationCategory has
 * no string map, and unknown codes give NO_VALUE.
 */
package com.tormerio.commons.location;

import android.text.TextUtils;

import java.util.HashMap;

public class HSLocationManager {
    /**
     * The tag takes the simple name of the nested LocationListener interface, so it reads
     * "LocationListener", not the manager's name.
     */
    private static final String TAG = LocationListener.class.getSimpleName();

    public interface LocationListener {}

    public enum LocationSource {
        NO_VALUE(-1),
        IP(0),
        DEVICE(1);

        private int value;

        /**
         * Keys are compared by equals, so lookups are case-sensitive: "IP" is not found and falls
         * back to IP only by the unknown-key rule.
         */
        static HashMap<String, Integer> map = new HashMap<>();

        static {
            map.put("", -1);
            map.put("ip", 0);
            map.put("device", 1);
        }


        LocationSource(int value) {
            this.value = value;
        }

        public static LocationSource valueOf(int value) {
            switch (value) {
                case -1:
                    return NO_VALUE;
                case 0:
                    return IP;
                case 1:
                    return DEVICE;
            }
            // Unknown values fall back to IP
            return IP;
        }

        /**
         * Null or "" gives NO_VALUE before the map is read. A known key such as "device" maps to
         * 1, then DEVICE. An unknown key such as "gps" gets null from the map and falls back to
         * IP.
         */
        public static LocationSource valueOfString(String key) {
            if (TextUtils.isEmpty(key)) {
                return NO_VALUE;
            }

            Integer value = map.get(key);
            return value == null ? IP : valueOf(value);
        }

        /**
         * map.get returns an Integer that is unboxed for the == against the int code, so this
         * compares values, not references. NO_VALUE finds the key "", IP finds "ip" and DEVICE
         * finds "device".
         */
        public String stringValue() {
            for (String key : map.keySet()) {
                if (map.get(key) == value) {
                    return key;
                }
            }
            return "ip";
        }

        public int value() {
            return value;
        }
    }

    public enum IPLocationSource {
        NO_VALUE(-1),
        IP(0),
        CELL(1);

        private int value;

        static HashMap<String, Integer> map = new HashMap<>();

        static {
            map.put("", -1);
            map.put("ip", 0);
            map.put("cell", 1);
        }

        IPLocationSource(int value) {
            this.value = value;
        }

        public static IPLocationSource valueOf(int value) {
            switch (value) {
                case -1:
                    return NO_VALUE;
                case 0:
                    return IP;
                case 1:
                    return CELL;
            }
            // Unknown values fall back to IP
            return IP;
        }

        public static IPLocationSource valueOfString(String key) {
            if (TextUtils.isEmpty(key)) {
                return NO_VALUE;
            }

            Integer value = map.get(key);
            return value == null ? IP : valueOf(value);
        }

        /**
         * Same reverse lookup as LocationSource: CELL finds "cell" and NO_VALUE finds "".
         */
        public String stringValue() {
            for (String key : map.keySet()) {
                if (map.get(key) == value) {
                    return key;
                }
            }
            return "ip";
        }

        public int value() {
            return value;
        }
    }

    public enum LocationCategory {
        NO_VALUE(-1),
        GPS(0),
        LAST_KNOW(1),
        LAST_APP(2),
        DEFAULT(3);

        private int value;

        LocationCategory(int value) {
            this.value = value;
        }

        /**
         * Unlike the two source enums, an unknown code here yields NO_VALUE, and -1 also reaches
         * NO_VALUE through that default.
         */
        public static LocationCategory valueOf(int value) {
            switch (value) {
                case 0:
                    return GPS;
                case 1:
                    return LAST_KNOW;
                case 2:
                    return LAST_APP;
                case 3:
                    return DEFAULT;
            }
            return NO_VALUE;
        }

        public int value() {
            return value;
        }
    }

}
