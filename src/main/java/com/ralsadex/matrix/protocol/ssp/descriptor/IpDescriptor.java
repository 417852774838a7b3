/*
 * Decodes a descriptor whose payload is a two-byte big-endian port followed by a four-byte IPv4
 * address, which is kept as raw bytes in ip. When data is null or shorter than eight bytes, ip
 * stays null and port stays 0.
 */
package com.ralsadex.matrix.protocol.ssp.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class IpDescriptor extends Descriptor {
    private final static String TAG = "IpDescriptor";

    private byte[] ip = null;
    private int port = 0;

    public byte[] getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public IpDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);
        parse();
    }

    /**
     * *
     *
     * <pre>
     * IP descriptor：
     * descriptor_tag  length  port  ip
     * </pre>
     */
    private int parse() {
        int currOffset = 0;
        int tmpOffset = currOffset;
        // Needs 2 header bytes, 2 port bytes and 4 address bytes, 8 in total; bytes beyond that
        // are ignored.
        if (data == null || data.length < Descriptor.TAG_LEN + 6) {
            Log.e(TAG, "error ip descriptor!!");
            return tmpOffset;
        }
        tmpOffset += Descriptor.TAG_LEN;
        // Big-endian port: the bytes 0x1F 0x90 give 8080.
        port = BitOperation.getWord(data, tmpOffset);
        tmpOffset += 2;
        ip = new byte[4];
        System.arraycopy(data, tmpOffset, ip, 0, 4);
        tmpOffset += 4;

        Log.i(TAG, "ip = " + BitOperation.getByte(ip, 0) + "."
                + BitOperation.getByte(ip, 1) + "." + BitOperation.getByte(ip, 2)
                + "." + BitOperation.getByte(ip, 3) + ", port = " + port);
        // Returns 8 on success; the constructor does not use it.
        return tmpOffset;
    }
}
