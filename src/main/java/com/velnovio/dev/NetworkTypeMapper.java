/*
 * Turns the network strings produced by NetworkTypeUtils into numeric codes and into NETWORK_TYPE
 * values. The enum mapping is built on top of the numeric one.
 */
package com.velnovio.dev;

public class NetworkTypeMapper {
    /**
     * Matching is exact and case-sensitive, so "wifi" or " WIFI" gives 0, just like null or an
     * unlisted value. The codes are not ordered by speed: NO_SIGNAL is 1, 2G to 4G are 2 to 4,
     * WIFI is 5, NT_Wire is 6 and 5G is 7.
     */
    public static int getNetworkCode(String netAcess) {
        if (netAcess == null) {
            return 0;
        }

        int result = 0;
        if (netAcess.equals("2G")) {
            result = 2;
        } else if (netAcess.equals("3G")) {
            result = 3;
        } else if (netAcess.equals("4G")) {
            result = 4;
        } else if (netAcess.equals("WIFI")) {
            result = 5;
        } else if (netAcess.equals("NO_SIGNAL")) {
            result = 1;
        } else if (netAcess.equals("5G")) {
            result = 7;
        }else if (netAcess.equals("NT_Wire")){
            result = 6;
        }

        return result;
    }

    /**
     * Same keys as getNetworkCode: mobile "unknown" gives MOBILE_UNKNOWN, NT_Wire OFFLINE (shown as
     * wired), NO_SIGNAL NONE; null or any other value gives UNKNOWN.
     */
    public static NETWORK_TYPE toType(String netAcess) {
        // This check must come before the switch. getNetworkCode("unknown") gives 0, which would
        // otherwise fall through to UNKNOWN.
        if ("unknown".equals(netAcess)) {
            return NETWORK_TYPE.MOBILE_UNKNOWN;
        }
        switch (getNetworkCode(netAcess)) {
            case 1:
                return NETWORK_TYPE.NONE;
            case 2:
                return NETWORK_TYPE.MOBILE_2G;
            case 3:
                return NETWORK_TYPE.MOBILE_3G;
            case 4:
                return NETWORK_TYPE.MOBILE_4G;
            case 5:
                return NETWORK_TYPE.WIFI;
            case 6:
                return NETWORK_TYPE.OFFLINE;
            case 7:
                return NETWORK_TYPE.MOBILE_5G;
            default:
                return NETWORK_TYPE.UNKNOWN;
        }
    }
}
