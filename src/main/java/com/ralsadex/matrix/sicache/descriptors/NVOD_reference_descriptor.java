package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * NVOD引用描述符格式如下：<br>
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>NVOD_reference_descriptor(){</td>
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
 * <td>for(i=0;i<N;i++){</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;transport_stream_id</td>
 * <td>16</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;original_network_id</td>
 * <td>16</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;service_id</td>
 * <td>16</td>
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
public class NVOD_reference_descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x4B;
    private static final String TAG = NVOD_reference_descriptor.class.getSimpleName();

    /**
     * the service information
     */
    private List<SrvcInfo> time_shifted_services = null;

    /**
     * the length of the descriptor
     */
    private int descriptor_length = -1;
    /**
     * Byte offset for the loop, kept as a field. It starts at 0, and parsing runs only once per
     * object.
     */
    private int index = 0;

    public NVOD_reference_descriptor(byte[] des) {
        super(des);
    }

    /**
     * @return return the list which is a information of the Time shifted service
     */
    public List<SrvcInfo> getTimeShiftedSrvcs() {
        // The list is created before parsing. After another tag or a parse error, an empty or
        // partial list is cached and never parsed again.
        if (null == time_shifted_services) {
            time_shifted_services = new ArrayList<SrvcInfo>();
            parserDescriptor();
        }
        return time_shifted_services;
    }

    private void parserDescriptor() {
        // The tag is masked because the getter returns a signed byte.
        if ((get_descriptor_tag() & 0xff) == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                if (descriptor_data != null) {
                    descriptor_length = descriptor_data[1] & 0xff;
                    // Each entry takes 6 bytes, and the loop stops when fewer remain. For example,
                    // length 13 yields 2 entries and one byte is ignored.
                    while ((descriptor_length - index) >= 6) {
                        SrvcInfo new_Node = new SrvcInfo();
                        // Entries start after the 2 header bytes. Masking with 0xff00 removes the
                        // sign extension of the shifted byte, so 0x12, 0x34 gives 0x1234.
                        new_Node.transport_stream_id = ((descriptor_data[2 + index] << 8)
                                & 0xff00) | (descriptor_data[3 + index] & 0xff);
                        new_Node.original_network_id = ((descriptor_data[4 + index] << 8)
                                & 0xff00) | (descriptor_data[5 + index] & 0xff);
                        new_Node.service_id = ((descriptor_data[6 + index] << 8)
                                & 0xff00) | (descriptor_data[7 + index] & 0xff);
                        time_shifted_services.add(new_Node);
                        index += 6;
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

    /**
     * NVOD引用描述符的子节点定义如下：<br>
     * <table border="1" cellspacing="0" cellpadding="5" align="center">
     * <tr>
     * <th>语法</th>
     * <th>位数量</th>
     * <th>标识</th>
     * </tr>
     * <tr>
     * <td>&nbsp;&nbsp;&nbsp;&nbsp;transport_stream_id</td>
     * <td>16</td>
     * <td> uimsbf </td>
     * </tr>
     * <tr>
     * <td>&nbsp;&nbsp;&nbsp;&nbsp;original_network_id</td>
     * <td>16</td>
     * <td> uimsbf </td>
     * </tr>
     * <tr>
     * <td>&nbsp;&nbsp;&nbsp;&nbsp;service_id</td>
     * <td>16</td>
     * <td> uimsbf </td>
     * </tr>
     * </table>
     */
    public class SrvcInfo {
        /**
         * transport stream id
         */
        public int transport_stream_id;
        /**
         * original network id
         */
        public int original_network_id;
        /**
         * service id
         */
        public int service_id;
    }
}
