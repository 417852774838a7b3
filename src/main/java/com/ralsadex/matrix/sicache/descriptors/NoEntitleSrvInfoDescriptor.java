/*
 * Wraps a descriptor with tag 0x92 whose body is a text message, and decodes it lazily on the
 * first getNoEntitleSrvInfo call. parserDescriptor checks the tag, reads the length byte and
 * passes the body to getTextContent, which picks a charset from the first body byte. The decoded
 * text is cached in NoEntitleSrvInfo, and while it stays null each getter call parses again.
 */
package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * NoEntitleSrvInfoDescriptor：descriptor_length之后的字节为未授权业务的提示文本，
 * 文本首字节可指定字符集。
 */

public class NoEntitleSrvInfoDescriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x92;
    private static final String TAG = NoEntitleSrvInfoDescriptor.class.getSimpleName();

    /**
     * the no-entitlement service info text
     */
    private String NoEntitleSrvInfo = null;

    /**
     * the length of the descriptor
     */
    private int descriptor_length = -1;

    public NoEntitleSrvInfoDescriptor(byte[] des) {
        super(des);
        Log.i(TAG, "NoEntitleSrvInfoDescriptor");
    }

    public String getNoEntitleSrvInfo() {
        if (null == NoEntitleSrvInfo) {
            parserDescriptor();
        }
        return NoEntitleSrvInfo;
    }

    private void parserDescriptor() {
        // The mask is needed because get_descriptor_tag returns a signed byte, and 0x92 as a byte
        // is negative, so an unmasked compare with the int 0x92 would never match.
        int tagInteger = get_descriptor_tag() & 0xff;
        Log.i(TAG, "NoEntitleSrvInfo tagInteger = " + tagInteger + "  DESCRIPTOR_TAG = " + DESCRIPTOR_TAG);
        if (tagInteger == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                /* descriptor_data[0] is tag,descriptor_data[1] is descriptor_length,start at descriptor_data[2] */
                if (descriptor_data != null) {
                    descriptor_length = descriptor_data[1] & 0xff;
                    // The length byte, not the array size, bounds the text. getTextContent returns
                    // null when that length is zero or exceeds the bytes after offset.
                    NoEntitleSrvInfo = getTextContent(descriptor_data, 2, descriptor_length);
                    Log.i(TAG, "parser descriptor data NoEntitleSrvInfo:" + NoEntitleSrvInfo);
                } else {
                    Log.i(TAG, "parser descriptor data is null");
                }
            } catch (Exception e) {
                Log.i(TAG, "parser descriptor data error");
                e.printStackTrace();
            }
        }
    }

    /* decode text whose first byte, when below 0x20, selects the charset */
    public static String getTextContent(byte[] data, int offset, int length) {
        if (length < 1 || offset < 0 || (data.length - offset) < length) {
            Log.e(TAG, "getBCTextContent invalid params");
            return null;
        }
        int firstchar = data[offset] & 0xff;
        Log.i(TAG, String.format("firstchar = 0x%02X", firstchar));

        String charset = "GBK";
        // A first byte below 0x20 is a charset selector, not text. Any selector value other than
        // 0x11, 0x13 or 0x15 keeps GBK but is still skipped.
        if (firstchar < 0x20) {
            switch (firstchar) {
                case 0x11:
                    charset = "UTF-16";
                    break;
                case 0x13:
                    charset = "GBK";
                    break;
                case 0x15:
                    charset = "UTF-8";
                    break;
                default:
                    break;
            }
            String szRet = null;
            try {
                // The selector byte is left out of the decoded text. Example: body 15 41 42 with
                // length 3 decodes the two bytes 41 42 as UTF-8, giving "AB".
                szRet = new String(data, offset + 1, length - 1, charset);
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name leaves szRet null, and that null is returned.
                e.printStackTrace();
            }
            Log.i(TAG, String.format("using charset=%s,value=%s", charset, szRet));
            return szRet;
        } else {
            Log.i(TAG, "use GBK by default");
            /*default use GBK*/
            return new String(data, offset, length, Charset.forName("GBK"));
        }
    }

}
