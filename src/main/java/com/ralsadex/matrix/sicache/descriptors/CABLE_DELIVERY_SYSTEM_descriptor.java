package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

/**
 * CABLE_DELIVERY_SYSTEM_descriptor格式如下：<br>
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>CABLE_DELIVERY_SYSTEM_descriptor(){</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>descriptor_tag</td>
 * <td>8</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>descriptor_length</td>
 * <td>8</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>frequency</td>
 * <td>32</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>reserved</td>
 * <td>12</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>FEC_outer</td>
 * <td>4</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>modulation</td>
 * <td>8</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>symbol_rate</td>
 * <td>28</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>FEC_inner</td>
 * <td>4</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>}</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 */
public class CABLE_DELIVERY_SYSTEM_descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x44;
    private static final String TAG = "SERVICE_descriptor";

    /**
     * the frequency in Hz
     */
    private int frequency = -1;
    /**
     * the symbol rate in Symbols
     */
    private int symbolRate = -1;
    /**
     * the modulation
     */
    private int modulation = -1;


    public CABLE_DELIVERY_SYSTEM_descriptor(byte[] des) {
        super(des);
    }

    /**
     * One parse fills all three fields. While a field is still -1 (another tag, or an error before
     * it was set), each getter call parses again.
     */
    public int getFrequencyInHz() {
        if (-1 == frequency) {
            parserDescriptor();
        }
        return frequency;
    }

    public int getSymbolRateInSymbols() {
        if (-1 == symbolRate) {
            parserDescriptor();
        }
        return symbolRate;
    }

    public int getModulation() {
        if (-1 == modulation) {
            parserDescriptor();
        }
        return modulation;
    }

    private void parserDescriptor() {
        if (get_descriptor_tag() == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                if (descriptor_data != null) {
                    // Frequency is eight BCD digits in bytes 2-5, one digit per nibble, and the
                    // result is multiplied by 100 to give Hz. For example, 03 46 00 00 gives
                    // 3460000, and times 100 that is 346,000,000 Hz.
                    frequency = ((descriptor_data[2] & 0xf0) >> 4);
                    frequency = frequency * 10 + (descriptor_data[2] & 0x0f);
                    frequency = frequency * 10 + ((descriptor_data[3] & 0xf0) >> 4 & 0x0f);
                    frequency = frequency * 10 + (descriptor_data[3] & 0x0f);
                    frequency = frequency * 10 + ((descriptor_data[4] & 0xf0) >> 4 & 0x0f);
                    frequency = frequency * 10 + (descriptor_data[4] & 0x0f);
                    frequency = frequency * 10 + ((descriptor_data[5] & 0xf0) >> 4 & 0x0f);
                    frequency = frequency * 10 + (descriptor_data[5] & 0x0f);
                    frequency *= 100;

                    // Symbol rate is read as seven BCD digits from bytes 9-12. The low nibble of
                    // byte 12 holds FEC_inner and is left out.
                    symbolRate = ((descriptor_data[9] & 0xf0) >> 4);
                    symbolRate = symbolRate * 10 + (descriptor_data[9] & 0x0f);
                    symbolRate = symbolRate * 10 + ((descriptor_data[10] & 0xf0) >> 4 & 0x0f);
                    symbolRate = symbolRate * 10 + (descriptor_data[10] & 0x0f);
                    symbolRate = symbolRate * 10 + ((descriptor_data[11] & 0xf0) >> 4 & 0x0f);
                    symbolRate = symbolRate * 10 + (descriptor_data[11] & 0x0f);
                    symbolRate = symbolRate * 10 + ((descriptor_data[12] & 0xf0) >> 4);
                    // Dividing by 10 drops the seventh digit, and 1000 scales what remains. For
                    // example, 00 68 75 0x gives 0068750, then 6875, then 6,875,000.
                    symbolRate /= 10;
                    symbolRate *= 1000;

                    // Modulation sits in byte 8, after the 16 bits of reserved and FEC_outer in
                    // bytes 6-7.
                    modulation = descriptor_data[8] & 0xff;
                } else {
                    Log.i(TAG, "parser descriptor data is null");
                }
            } catch (Exception e) {
                Log.i(TAG, "parser descriptor data error");
                e.printStackTrace();
            }
        }
    }
}
