/*
 * Holds three constant property key strings under the matrix prefix: software version, hardware
 * version and platform version.
 */
package com.ralsadex.matrix.porting.contracts;

public class PortingProperties {

    @SuppressWarnings("unused")
    public static final String KEY_SOFTWARE_VERSION      = "matrix.software.version";
    @SuppressWarnings("unused")
    public static final String KEY_HARDWARE_VERSION      = "matrix.hardware.version";
    @SuppressWarnings("unused")
    public static final String KEY_PRODUCT_CLASS         = "matrix.platform.version";
}
