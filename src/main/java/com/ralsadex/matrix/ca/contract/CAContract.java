/*
 * Holds the constants that the CA service code and its clients share: an action string, integer
 * result codes, and nested groups of event payload tags, vendor identifiers and manager event
 * codes. The static block runs once when the class loads and fills a private map from each result
 * code to the text of its constant name. getErrorString only reads that map, so a code prints by
 * name only if it has a row there. Nothing else writes to the map, so reads after class
 * initialization need no locking.
 */
package com.ralsadex.matrix.ca.contract;

import java.util.HashMap;
import java.util.Map;

public class CAContract {

    public static final String ACTION = "com.ralsadex.matrix.action.get_ca";

    // CA module error code definition
    public static final int MT_CA_ERRCODE_FAILURE                       = -1;
    /**
     * Zero is the only success value. The general failure is -1 and every specific error is
     * positive, so callers should compare against this constant rather than test the sign.
     */
    public static final int MT_CA_ERRCODE_OK                            = 0;
    /**
     * The first block of specific errors runs without gaps from 1 to 18.
     */
    public static final int MT_CA_ERRCODE_UNKNOWN                       = 1;
    public static final int MT_CA_ERRCODE_POINTER_INVALID               = 2;
    public static final int MT_CA_ERRCODE_CARD_INVALID                  = 3;
    public static final int MT_CA_ERRCODE_PIN_INVALID                   = 4;
    public static final int MT_CA_ERRCODE_PIN_LOCK                      = 5;
    public static final int MT_CA_ERRCODE_DATASPACE_SMALL               = 6;
    public static final int MT_CA_ERRCODE_CARD_PAIROTHER                = 7;
    public static final int MT_CA_ERRCODE_DATA_NOT_FIND                 = 8;
    public static final int MT_CA_ERRCODE_PROG_STATUS_INVALID           = 9;
    public static final int MT_CA_ERRCODE_CARD_NO_ROOM                  = 10;
    public static final int MT_CA_ERRCODE_WORKTIME_INVALID              = 11;
    public static final int MT_CA_ERRCODE_IPPV_CANNTDEL                 = 12;
    public static final int MT_CA_ERRCODE_CARD_NOPAIR                   = 13;
    public static final int MT_CA_ERRCODE_WATCHRATING_INVALID           = 14;
    public static final int MT_CA_ERRCODE_CARD_NOTSUPPORT               = 15;
    public static final int MT_CA_ERRCODE_DATA_ERROR					= 16;
    public static final int MT_CA_ERRCODE_FEEDTIME_NOT_ARRIVE			= 17;
    public static final int MT_CA_ERRCODE_CARD_TYPEERROR                = 18;
    /**
     * The numbering jumps here from 18 to 240. Values in between have no constant, so
     * getErrorString returns null for them.
     */
    public static final int MT_CA_ERRCODE_READFAILURE		            = 240;
    public static final int MT_CA_ERRCODE_FEEDFAILURE		            = 241;
    public static final int MT_CA_ERRCODE_MONEY_LACK                    = 242;
    public static final int MT_CA_ERRCODE_PROD_NOT_FOUND                = 243;
    public static final int MT_CA_ERRCODE_OPER_INVALID                  = 244;
    public static final int MT_CA_ERRCODE_NEED_PIN_PASS                 = 245;
    public static final int MT_CA_ERRCODE_IC_COMMUNICATE                = 246;
    public static final int MT_CA_ERRCODE_SLOT_NOT_FOUND                = 247;
    public static final int MT_CA_ERRCODE_PRICE_INVALID                 = 248;
    public static final int MT_CA_ERRCODE_PRODUCT_EXPIRED               = 249;
    public static final int MT_CA_ERRCODE_IPPREC_NOT_FOUND              = 250;
    public static final int MT_CA_ERRCODE_TIME_INVALID                  = 251;
    public static final int MT_CA_ERRCODE_NOT_BOOKED                    = 252;
    public static final int MT_CA_ERRCODE_CONFIRMED                     = 253;
    public static final int MT_CA_ERRCODE_UNCONFIRMED                   = 254;
    /**
     * This follows 254 directly. No constant has the value 255, so looking up 255 yields null.
     */
    public static final int MT_CA_ERRCODE_NO_EMAIL                      = 256;
    public static final int MT_CA_ERRCODE_EMAILBOX_FULL                 = 257;
    public static final int MT_CA_ERRCODE_Rating_LOW                    = 258;
    public static final int MT_CA_ERRCODE_CMD_INVALID                   = 259;
    public static final int MT_CA_ERRCODE_VER_EXPIRED                   = 260;
    public static final int MT_CA_ERRCODE_EXCEED_MAX_LEN                = 261;
    public static final int MT_CA_ERRCODE_DATA_LEN_ERROR                = 262;
    public static final int MT_CA_ERRCODE_TVS_NOT_FOUND                 = 263;
    public static final int MT_CA_ERRCODE_EXCEED_MAX_COUNT              = 264;
    public static final int MT_CA_ERRCODE_KEY_NOT_FOUND                 = 265;

    /**
     * Keys are boxed Integers, so get(code) autoboxes its int argument before the lookup. The map
     * is private and filled only by the static block below.
     */
    private static Map<Integer, String> _codeStringMap = new HashMap<>();
    static {
        // Each put pairs a code with its constant's name as text. If two constants ever shared a
        // value, the later put would replace the earlier name without any error.
        _codeStringMap.put(MT_CA_ERRCODE_FAILURE, "MT_CA_ERRCODE_FAILURE");
        _codeStringMap.put(MT_CA_ERRCODE_OK, "MT_CA_ERRCODE_OK");
        _codeStringMap.put(MT_CA_ERRCODE_UNKNOWN, "MT_CA_ERRCODE_UNKNOWN");
        _codeStringMap.put(MT_CA_ERRCODE_POINTER_INVALID, "MT_CA_ERRCODE_POINTER_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_INVALID, "MT_CA_ERRCODE_CARD_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_PIN_INVALID, "MT_CA_ERRCODE_PIN_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_PIN_LOCK, "MT_CA_ERRCODE_PIN_LOCK ");
        _codeStringMap.put(MT_CA_ERRCODE_DATASPACE_SMALL, "MT_CA_ERRCODE_DATASPACE_SMALL");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_PAIROTHER, "MT_CA_ERRCODE_CARD_PAIROTHER");
        _codeStringMap.put(MT_CA_ERRCODE_DATA_NOT_FIND, "MT_CA_ERRCODE_DATA_NOT_FIND");
        _codeStringMap.put(MT_CA_ERRCODE_PROG_STATUS_INVALID, "MT_CA_ERRCODE_PROG_STATUS_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_NO_ROOM, "MT_CA_ERRCODE_CARD_NO_ROOM");
        _codeStringMap.put(MT_CA_ERRCODE_WORKTIME_INVALID, "MT_CA_ERRCODE_WORKTIME_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_IPPV_CANNTDEL, "MT_CA_ERRCODE_IPPV_CANNTDEL");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_NOPAIR, "MT_CA_ERRCODE_CARD_NOPAIR");
        _codeStringMap.put(MT_CA_ERRCODE_WATCHRATING_INVALID, "MT_CA_ERRCODE_WATCHRATING_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_NOTSUPPORT, "MT_CA_ERRCODE_CARD_NOTSUPPORT");
        _codeStringMap.put(MT_CA_ERRCODE_DATA_ERROR, "MT_CA_ERRCODE_DATA_ERROR");
        _codeStringMap.put(MT_CA_ERRCODE_FEEDTIME_NOT_ARRIVE, "MT_CA_ERRCODE_FEEDTIME_NOT_ARRIVE");
        _codeStringMap.put(MT_CA_ERRCODE_CARD_TYPEERROR, "MT_CA_ERRCODE_CARD_TYPEERROR");
        _codeStringMap.put(MT_CA_ERRCODE_READFAILURE, "MT_CA_ERRCODE_READFAILURE");
        _codeStringMap.put(MT_CA_ERRCODE_FEEDFAILURE, "MT_CA_ERRCODE_FEEDFAILURE");
        _codeStringMap.put(MT_CA_ERRCODE_MONEY_LACK, "MT_CA_ERRCODE_MONEY_LACK");
        _codeStringMap.put(MT_CA_ERRCODE_PROD_NOT_FOUND, "MT_CA_ERRCODE_PROD_NOT_FOUND");
        _codeStringMap.put(MT_CA_ERRCODE_OPER_INVALID, "MT_CA_ERRCODE_OPER_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_NEED_PIN_PASS, "MT_CA_ERRCODE_NEED_PIN_PASS");
        _codeStringMap.put(MT_CA_ERRCODE_IC_COMMUNICATE, "MT_CA_ERRCODE_IC_COMMUNICATE");
        _codeStringMap.put(MT_CA_ERRCODE_SLOT_NOT_FOUND, "MT_CA_ERRCODE_SLOT_NOT_FOUND");
        _codeStringMap.put(MT_CA_ERRCODE_PRICE_INVALID, "MT_CA_ERRCODE_PRICE_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_PRODUCT_EXPIRED, "MT_CA_ERRCODE_PRODUCT_EXPIRED");
        _codeStringMap.put(MT_CA_ERRCODE_IPPREC_NOT_FOUND, "MT_CA_ERRCODE_IPPREC_NOT_FOUND");
        _codeStringMap.put(MT_CA_ERRCODE_TIME_INVALID, "MT_CA_ERRCODE_TIME_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_NOT_BOOKED, "MT_CA_ERRCODE_NOT_BOOKED");
        _codeStringMap.put(MT_CA_ERRCODE_CONFIRMED, "MT_CA_ERRCODE_CONFIRMED");
        _codeStringMap.put(MT_CA_ERRCODE_UNCONFIRMED, "MT_CA_ERRCODE_UNCONFIRMED");
        _codeStringMap.put(MT_CA_ERRCODE_NO_EMAIL, "MT_CA_ERRCODE_NO_EMAIL");
        _codeStringMap.put(MT_CA_ERRCODE_EMAILBOX_FULL, "MT_CA_ERRCODE_EMAILBOX_FULL");
        _codeStringMap.put(MT_CA_ERRCODE_Rating_LOW, "MT_CA_ERRCODE_Rating_LOW");
        _codeStringMap.put(MT_CA_ERRCODE_CMD_INVALID, "MT_CA_ERRCODE_CMD_INVALID");
        _codeStringMap.put(MT_CA_ERRCODE_VER_EXPIRED, "MT_CA_ERRCODE_VER_EXPIRED");
        _codeStringMap.put(MT_CA_ERRCODE_EXCEED_MAX_LEN, "MT_CA_ERRCODE_EXCEED_MAX_LEN");
        _codeStringMap.put(MT_CA_ERRCODE_DATA_LEN_ERROR, "MT_CA_ERRCODE_DATA_LEN_ERROR");
        _codeStringMap.put(MT_CA_ERRCODE_TVS_NOT_FOUND, "MT_CA_ERRCODE_TVS_NOT_FOUND");
        _codeStringMap.put(MT_CA_ERRCODE_EXCEED_MAX_COUNT, "MT_CA_ERRCODE_EXCEED_MAX_COUNT");
        _codeStringMap.put(MT_CA_ERRCODE_KEY_NOT_FOUND, "MT_CA_ERRCODE_KEY_NOT_FOUND");
    }

    /**
     * These tags tell a receiver which typed getter holds an event's payload. CAEventBinder
     * chooses the tag by testing the payload's runtime class.
     */
    public static class CAEventDataType {
        /**
         * This tag covers both a null payload and any payload class that has no tag of its own
         * below.
         */
        public static final int DATA_UNKOWN = 0;
        public static final int DATA_INTEGER = 1;
        public static final int DATA_OSDMSG = 2;
        public static final int DATA_IPPVNOTIFY = 3;
        public static final int DATA_SERVICEINFO = 4;
    }

    /**
     * Vendor identifiers. CAService's getCurrentCAVendor maps its active module to TF, SM or
     * UNKNOWN and never returns DVN.
     */
    public static class CAVendor {
        // CA Vendor
        public static final int CA_VENDOR_TF = 1;
        public static final int CA_VENDOR_SM = 2;
        public static final int CA_VENDOR_DVN = 3;
        /**
         * CAService reports UNKNOWN both when no module is active and when the module is neither a
         * TF nor an SM module class.
         */
        public static final int CA_VENDOR_UNKNOWN = 10;
    }

    public static class CAManagerEvent {
        /**
         * Manager event codes are defined from this base, so the vendor-changed event equals 0.
         */
        private static final int EVENT_CA_MANAGER_BASE = 0;
        // CA vendor has changed.
        public static final int EVENT_CA_MANAGER_VENDOR_CHANGED = EVENT_CA_MANAGER_BASE;
    }

    /**
     * Returns the stored name for a known code, for example getErrorString(2) gives
     * "MT_CA_ERRCODE_POINTER_INVALID". Any value without an entry, such as 100, 255 or a negative
     * value other than -1, gives null, so a caller that prints the result must handle null.
     */
    public static String getErrorString(int code) {
        return _codeStringMap.get(code);
    }

}
