package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import com.ralsadex.matrix.sections.util.TableUtil;

/**
 * service_descriptor的数据结构如下所示<br>
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>SERVICE_descriptor(){</td>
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
 * <td>service_type</td>
 * <td>8 </td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>service_provider_name_length</td>
 * <td>8</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>for(j=0;j<service_provider_name_length;j++){</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;char</td>
 * <td>8</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>}</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>service_name_length</td>
 * <td>8</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>for(j=0;j<service_name_length;j++){</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>&nbsp;&nbsp;&nbsp;&nbsp;char</td>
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

public class SERVICE_descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x48;

    private static final String TAG = "SERVICE_descriptor";

    /**
     * the service type
     */
    private int service_type = -1;
    /**
     * the service provider name
     */
    private String service_provider_name = null;
    /**
     * the service_name
     */
    private String service_name = null;

    public SERVICE_descriptor(byte[] des) {
        super(des);
    }

    /**
     * One parse fills all three fields. A zero-length name leaves its field null, so that name's
     * getter parses again on every call.
     */
    public int getServiceType() {
        if (-1 == service_type) {
            parserDescriptor();
        }
        return service_type;
    }

    public String getProviderName() {
        if (null == service_provider_name) {
            parserDescriptor();
        }
        return service_provider_name;
    }

    public String getServiceName() {
        if (null == service_name) {
            parserDescriptor();
        }
        return service_name;
    }

    private void parserDescriptor() {
        // Comparing the signed tag byte directly works because 0x48 is below 0x80.
        if (get_descriptor_tag() == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                /* descriptor_data[0] is tag,descriptor_data[1] is descriptor_length,start at descriptor_data[2] */
                if (descriptor_data != null) {
                    // Byte 2 is the service type and byte 3 the provider name length, with the
                    // provider name from byte 4. The service name length and service name follow.
                    // For example, provider length 3 puts the service name length at byte 7 and
                    // the name at byte 8.
                    int providerLen = (descriptor_data[3] & 0xff);
                    int providerOff = 4;
                    // If providerLen points past the array, this throws before service_type is
                    // set, and all three fields stay unset.
                    int serviceLen = (descriptor_data[providerOff + providerLen] & 0xff);
                    int serviceOff = providerOff + providerLen + 1;
                    Log.i(TAG, String.format("proIdx=%d,proLen=%d,serIdx=%d,serLen=%d", providerOff, providerLen, serviceOff, serviceLen));
                    service_type = descriptor_data[2] & 0xff;
                    // A zero length is skipped instead of decoded, leaving the field null.
                    if (providerLen > 0) {
                        service_provider_name = TableUtil.getBCTextContent(
                                descriptor_data, providerOff, providerLen);
                    }

                    if (serviceLen > 0) {
                        service_name = TableUtil.getBCTextContent(
                                descriptor_data, serviceOff, serviceLen);
                    }
                    Log.i(TAG, String.format("proName=%s,serName=%s", service_provider_name, service_name));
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
