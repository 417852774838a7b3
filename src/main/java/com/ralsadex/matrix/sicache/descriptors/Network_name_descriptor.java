package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import com.ralsadex.matrix.sections.util.TableUtil;

/**
 * 网络名描述符格式如下：<br>
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>Network_name_descriptor(){</td>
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
 * <td> char</td>
 * <td>8</td>
 * <td> uimsbf </td>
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
public class Network_name_descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x40;
    private static final String TAG = Network_name_descriptor.class.getSimpleName();

    /**
     * the network_name_string
     */
    private String network_name = null;
    /**
     * the length of the descriptor
     */
    private int descriptor_length = -1;

    public Network_name_descriptor(byte[] des) {
        super(des);
    }

    /**
     * Parsing waits for the first call. If the result stays null (another tag, a null from the
     * text decoder, or a caught error), every later call parses again.
     */
    public String getNetworkName() {
        if (null == network_name) {
            parserDescriptor();
        }
        return network_name;
    }

    private void parserDescriptor() {
        // Comparing the signed tag byte directly works only because 0x40 is below 0x80.
        if (get_descriptor_tag() == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                if (descriptor_data != null) {
                    descriptor_length = descriptor_data[1] & 0xff;
                    // The name starts after the two header bytes and covers descriptor_length
                    // bytes.
                    network_name = TableUtil.getBCTextContent(
                            descriptor_data, 2, descriptor_length);
                    Log.i(TAG, "network_name="+network_name);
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
