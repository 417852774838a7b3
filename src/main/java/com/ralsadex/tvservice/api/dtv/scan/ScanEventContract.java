/*
 * Event ids sent to scan listeners, each offset by MSG_MAGIC_NUM. They run from 32 for
 * EVENT_SCAN_START to 36 for EVENT_SCAN_NIT_DONE (0x4 + 32).
 */
package com.ralsadex.tvservice.api.dtv.scan;

/**
 * Scan Event send to the listener
 */
public class ScanEventContract {
    private static final int MSG_MAGIC_NUM = 32;
    public static final int EVENT_SCAN_START = 0x0 + MSG_MAGIC_NUM;
    public static final int EVENT_SCAN_END = 0x1 + MSG_MAGIC_NUM;
    public static final int EVENT_SCAN_FREQUENCE_START = 0x2 + MSG_MAGIC_NUM;
    public static final int EVENT_SCAN_FREQUENCE_END = 0x3 + MSG_MAGIC_NUM;
    public static final int EVENT_SCAN_NIT_DONE = 0x4 + MSG_MAGIC_NUM;
}
