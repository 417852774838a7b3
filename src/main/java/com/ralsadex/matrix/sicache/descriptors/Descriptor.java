package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

/**
 * 描述符的基类，数据由descriptor_tag、descriptor_length及其后的数据字节组成。
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>descriptor(){</td>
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
 * <td>for(j=0;j<descriptor_length;j++) {</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>Byte</td>
 * <td>8</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>}</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>}</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 */
public class Descriptor {

    /**
     * the descriptor tag + length + data byte array
     */
    private byte[] des;

    /**
     * construction
     *
     * @param des : descriptor byte array
     */
    public Descriptor(byte[] des) {
        // Fewer than 3 bytes means nothing follows the tag and length, so zero-length descriptors
        // are rejected. The throwable is an Error, so a catch of Exception alone does not stop it.
        if (null == des || des.length < 3) {
            throw new java.lang.IllegalAccessError("length error");
        } else {
            this.des = des;
        }
    }

    /**
     * @return the descriptor data byte array which included the descriptor_length
     */
    public byte[] getData() {
        return des;
    }

    /**
     * @return the descriptor tag
     */
    public byte get_descriptor_tag() {
        // The cast returns a signed byte, so tags from 0x80 upward come back negative. Mask with
        // 0xff before comparing.
        return (byte) (des[0] & 0xff);
    }

    /**
     * @return the descriptor length
     */
    public int get_descriptor_length() {
        return des[1] & 0xff;
    }

    /**
     * print out the data in byte array format
     */
    public void printfData() {
        StringBuffer msg = new StringBuffer();
        for (int i = 0; i < getData().length; i++) {
            msg.append(String.format("0x%02X", getData()[i]));
            msg.append(" ");
            // A line break follows indexes 15, 30, 45 and so on, so the first line holds 16 bytes
            // and later lines hold 15.
            if (i != 0 && i % 15 == 0) {
                msg.append("\r\n");
            }
        }
        Log.i("Descriptor", "section data = " + msg.toString());
    }
}
