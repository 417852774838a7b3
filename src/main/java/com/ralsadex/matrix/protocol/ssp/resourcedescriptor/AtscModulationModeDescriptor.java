/*
 * Decodes a one-byte modulation value and a 32-bit symbol rate from a resource descriptor body
 * read from index 3 of data. The symbol rate is converted from Hz to kHz by integer division, with
 * one special value remapped first. Both fields keep their defaults (0 and 6875) when data is null
 * or too short.
 */
package com.ralsadex.matrix.protocol.ssp.resourcedescriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class AtscModulationModeDescriptor extends SspResourceDescriptor {
    private final static String TAG = "AtscModulationModeDescriptor";

    private int modulation = 0;
    /**
     * The default is already in kHz and is kept whenever parse rejects the data.
     */
    private int symbolRate = 6875; // KHz of ATSC transponder

    public int getModulation() {
        return modulation;
    }

    public int getSymbolRate() {
        return symbolRate;
    }

    public AtscModulationModeDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);

        parse();
    }

    /**
     * *
     *
     * <pre>
     * modulation mode descriptor：
     * resource_descriptor_type 2 	reserved_future_use 6 	resource_descriptor_data_length 
     * 8 		modulation 8    symbol_rate 32
     * </pre>
     */
    private int parse() {
        int currOffset = 3;
        int tmpOffset = currOffset;
        // Reading 1 modulation byte and 4 rate bytes from index 3 needs at least 8 bytes.
        if (data == null || data.length < currOffset + 5) {
            Log.e(TAG, "error modulation mode descriptor!!");
            return tmpOffset;
        }

        modulation = data[tmpOffset++] & 0xFF;

        symbolRate = BitOperation.getDWord(data, tmpOffset);
        tmpOffset += 4;
        // A rate of exactly 5,000,000 is replaced by 6,875,000, so it ends as 6875 kHz.
        if(symbolRate == 5*1000000){
            symbolRate = 6875*1000; // Hz of ATSC transponder
        }
        // Integer division truncates: 5,360,537 Hz becomes 5360.
        symbolRate = symbolRate / 1000;// to KHz

        Log.i(TAG, "modu = " + modulation + ", symb = " + symbolRate);

        tmpOffset += 4;

        return tmpOffset;
    }
}
