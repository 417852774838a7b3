package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * ISO-639语言描述符：每4个字节为一组，包含3字节的语言代码和1字节的音频类型。
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>ISO 639_language_descriptor(){</td>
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
 * <td>for(j=0;j<descriptor_length;j+=4){</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;ISO_639_language_code</td>
 * <td>24</td>
 * <td>bslbf</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;audio_type</td>
 * <td>8</td>
 * <td>uimsbf</td>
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
public class ISO_639_language_descriptor extends Descriptor {

    public static final int DESCRIPTOR_TAG = 0x0a;

    // Audio Type
    public static final int AUDIO_TYPE_CLENA_EFFECTS = 0x01;
    public static final int AUDIO_TYPE_HEARING_IMPAIRED = 0x02;
    public static final int AUDIO_TYPE_VISUAL_IMPAIRED_COMMENTARY = 0x03;
    public static final String LANGUAGE_ENGLISH = "eng";
    public static final String LANGUAGE_CHINESE = "chi";
    public static final String LANGUAGE_ZHONGGUO = "zho";

    public ISO_639_language_descriptor(byte[] des) {
        super(des);
    }

    /**
     * Nothing is cached: each call decodes again and returns a new array, or null for another tag.
     */
    public ISO_639_language_Node[] getISO_639_language_descriptor() {
        ISO_639_language_Node[] Nodes = null;
        int offset = 2;
        // The direct compare with the signed tag byte works because 0x0a is below 0x80.
        if (get_descriptor_tag() == DESCRIPTOR_TAG) {
            byte[] descriptor_data = getData();
            int descriptor_Length = get_descriptor_length();
            // Each entry takes 4 bytes and leftover bytes are ignored. For example, length 9 gives
            // 2 entries, at offsets 2 and 6.
            int ISO_639_language_Node_count = descriptor_Length / 4;
            Nodes = new ISO_639_language_Node[ISO_639_language_Node_count];
            try {
                // The whole array is converted, header included, so char indexes match byte
                // offsets and the language codes start at 2.
                char[] asciiChars = new String(descriptor_data, StandardCharsets.US_ASCII).toCharArray();

                // If the data runs out or conversion fails, the exception is caught and the array
                // comes back with null in the unfilled slots.
                for (int i = 0; i < ISO_639_language_Node_count; i++) {
                    ISO_639_language_Node new_Node = new ISO_639_language_Node();
                    new_Node.language_code = String.valueOf(asciiChars, offset, 3);
                    new_Node.audio_type = descriptor_data[offset + 3] & 0xff;
                    Nodes[i] = new_Node;
                    offset += 4;
                }
            } catch (Exception e) {
                Log.i("ISO_639_language_descriptor", "get ISO_639_language_descriptor failed!");
                e.printStackTrace();
            }
        }
        return Nodes;
    }

    public class ISO_639_language_Node {
        public String language_code;
        public int audio_type;
    }
}
