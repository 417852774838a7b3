/*
 * Defines scan event codes as consecutive ints from a base of 32, so EVENT_SCAN_START is 32 and
 * EVENT_SCAN_NIT_DONE is 36.
 */
package com.ralsadex.matrix.scan.api;

public class ScanEventContract {
    private static final int MSG_MAGIC_NUM = 32;
    public static final int EVENT_SCAN_START = MSG_MAGIC_NUM;
    public static final int EVENT_SCAN_END = MSG_MAGIC_NUM + 1;
    public static final int EVENT_SCAN_FREQUENCE_START = MSG_MAGIC_NUM + 2;
    public static final int EVENT_SCAN_FREQUENCE_END = MSG_MAGIC_NUM + 3;
    public static final int EVENT_SCAN_NIT_DONE = MSG_MAGIC_NUM + 4;
}
