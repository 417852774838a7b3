/*
 * Integer event codes 10001 to 10004, offset from a private base, and two scan type codes.
 */
package com.ralsadex.matrix.nvod.api;

public class NvodContract {
    /**
     * Base for the event codes; changing it shifts all four of them.
     */
    private static final int EVENT_MAGIC_NUM = 10000;
    public static final int EVENT_NVOD_SCAN_START = EVENT_MAGIC_NUM + 1;
    public static final int EVENT_NVOD_REFERENCE_EVENT_UPDATE = EVENT_MAGIC_NUM + 2;
    public static final int EVENT_NVOD_SCAN_END = EVENT_MAGIC_NUM + 3;
    public static final int EVENT_NVOD_TIMESHIFT_EVENT_UPDATE = EVENT_MAGIC_NUM + 4;

    public static final int  SCAN_TYPE_SCAN = 1;
    public static final int  SCAN_TYPE_DM = 2;

}
