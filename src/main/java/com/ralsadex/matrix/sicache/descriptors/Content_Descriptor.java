package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

/**
 * content_descriptor格式如下：<br>
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>content_descriptor(){</td>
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
 * <td>content_nibble_level_1</td>
 * <td>4</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>content_nibble_level_2</td>
 * <td>4</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>user_nibble</td>
 * <td>8</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>}</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * </table>
 */
public class Content_Descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x54;
    private static final String TAG = Content_Descriptor.class.getSimpleName();


    /**
     * the content nibble levels
     */
    private int levelTwo = -1;
    private int levelOne = -1;
    /**
     * the length of the descriptor
     */
    private int descriptor_length = -1;

    public Content_Descriptor(byte[] des) {
        super(des);
    }

    /**
     * @return the content_nibble_level_1
     */
    public int getContentNibbleLevelOne() {
        // -1 marks the value as unparsed. A zero-length descriptor or another tag never sets the
        // levels, so each call parses again and still returns -1.
        if (-1 == levelOne) {
            parserDescriptor();
        }
        return levelOne;
    }

    /**
     * @return the content_nibble_level_2
     */
    public int getContentNibbleLevelTwo() {
        if (-1 == levelTwo) {
            parserDescriptor();
        }
        return levelTwo;
    }

    private void parserDescriptor() {
        // The tag is masked because the getter returns a signed byte.
        if ((get_descriptor_tag() & 0xff) == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                if (descriptor_data != null) {
                    descriptor_length = descriptor_data[1] & 0xff;
                    // Only the first nibble pair at byte 2 is read; the user byte and any further
                    // pairs are ignored. For example, 0x12 gives level one 1 and level two 2.
                    if (descriptor_length >= 1) {
                        levelOne = ((descriptor_data[2] & 0xf0) >> 4);
                        levelTwo = (descriptor_data[2] & 0x0f);
                    }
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
