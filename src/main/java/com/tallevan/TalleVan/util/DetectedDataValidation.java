package com.tallevan.TalleVan.util;

/**
 * IPv4 address and mask rules for the forms.
 */
public class DetectedDataValidation {

    public enum IPInLanResult {
        IP_IN_LAN,
        IP_GATEWAY_NOT_MATCH,
        NETWORK_ADDRESS,
        BROADCAST_ADDRESS
    }

    /**
     * Four dotted decimal parts, each 0 to 255, without leading zeros.
     */
    public static boolean VerifyIP(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    private static long toLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    /**
     * A LAN mask: an address whose ones are contiguous from the left, 1 to 30 of them.
     */
    public static boolean msVerifyMask(String mask) {
        if (!VerifyIP(mask)) {
            return false;
        }
        long value = toLong(mask);
        long hosts = ~value & 0xFFFFFFFFL;
        return (hosts & (hosts + 1)) == 0 && value != 0 && hosts >= 3;
    }

    /**
     * Both the address and the mask are well formed and the mask is contiguous.
     */
    public static boolean VerifyIpVoildMask(String ip, String mask) {
        return VerifyIP(ip) && msVerifyMask(mask);
    }

    /**
     * Where ip stands in the LAN of gateway/mask: outside it, its network or broadcast address,
     * or a host in it.
     */
    public static IPInLanResult VerifyIPInLan(String ip, String gateway, String mask) {
        long ipValue = toLong(ip);
        long maskValue = toLong(mask);
        long hostMask = ~maskValue & 0xFFFFFFFFL;
        if ((ipValue & maskValue) != (toLong(gateway) & maskValue)) {
            return IPInLanResult.IP_GATEWAY_NOT_MATCH;
        }
        if ((ipValue & hostMask) == 0) {
            return IPInLanResult.NETWORK_ADDRESS;
        }
        if ((ipValue & hostMask) == hostMask) {
            return IPInLanResult.BROADCAST_ADDRESS;
        }
        return IPInLanResult.IP_IN_LAN;
    }
}
