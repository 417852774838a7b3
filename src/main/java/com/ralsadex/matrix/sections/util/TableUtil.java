/*
 * Static helpers for the section parsers: text decoding is handed on to another class, and packed
 * BCD bytes are turned into decimal.
 */
package com.ralsadex.matrix.sections.util;

import com.ralsadex.matrix.sicache.descriptors.NoEntitleSrvInfoDescriptor;

/**
 * Helpers shared by the section and descriptor parsers.
 */
public class TableUtil {

    /**
     * Decodes DVB text whose first byte may select the charset; the decoder is the one
     * NoEntitleSrvInfoDescriptor carries.
     */
    public static String getBCTextContent(byte[] data, int offset, int length) {
        return NoEntitleSrvInfoDescriptor.getTextContent(data, offset, length);
    }

    /**
     * One BCD byte to its decimal value, so 0x45 gives 45.
     */
    public static int bcd2hex(int bcd) {
        // Only the low byte counts: 0x145 gives (0x14 & 0x0f) = 4 tens plus 5, so 45.
        return ((bcd >> 4) & 0x0f) * 10 + (bcd & 0x0f);
    }
}
