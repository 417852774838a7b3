/*
 * Holds shared constants: connect mode names, integer DHCP state codes from 0 to 10 with a bound
 * of 11, and keyword strings for DHCP commands and one option name.
 */
package com.ralsadex.matrix.network.settings;

public class SettingContract {
    public class ConnectMode {
        public static final String EXTERNAL = "EXTERNAL";
        public static final String PPPOE = "PPPOE";
        public static final String DHCP = "DHCP";
        public static final String LAN = "LAN";
    }

    public class Dhcp_Contract {
        public static final int STATE_NULL = 0;
        public static final int STATE_PREINIT = 1;
        public static final int STATE_BOUND = 2;
        public static final int STATE_RENEW = 3;
        public static final int STATE_REBIND = 4;
        public static final int STATE_REBOOT = 5;
        public static final int STATE_EXPIRE = 6;
        public static final int STATE_FAIL = 7;
        public static final int STATE_STOP = 8;
        public static final int STATE_RELEASE = 9;
        public static final int STATE_TIMEOUT = 10;
        /**
         * One above the highest state code, STATE_TIMEOUT at 10, so every state code c here
         * satisfies 0 <= c < STATE_MAX.
         */
        public static final int STATE_MAX = 11;

        /**
         * Lowercase command keywords; OPTION_60 below names its option as a string rather than by
         * number.
         */
        public static final String CMD_SEND = "send";
        public static final String CMD_REQUIRE = "require";
        public static final String CMD_REQUEST = "request";
        public static final String OPTION_60 = "vendor-class-identifier";
    }
}
