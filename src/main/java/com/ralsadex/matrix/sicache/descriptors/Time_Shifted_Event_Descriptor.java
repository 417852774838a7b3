/*
 * Reads reference_service_id from a descriptor of tag 0x4F, parsing on the first getter call.
 */
package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

/**
 * 时移事件描述符：descriptor_length之后为16位的reference_service_id和16位的reference_event_id，
 * 指向NVOD参考事件。
 */
public class Time_Shifted_Event_Descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x4F;
    private static final String TAG = Time_Shifted_Event_Descriptor.class.getSimpleName();

    /**
     * the reference service id
     */
    private int reference_service_id = -1;

    public Time_Shifted_Event_Descriptor(byte[] des) {
        super(des);
    }

    public int getReferenceServiceId() {
        if (-1 == reference_service_id) {
            parserDescriptor();
        }
        return reference_service_id;
    }

    private void parserDescriptor() {
        if ((get_descriptor_tag() & 0xff) == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                // Bytes 2 and 3 come after tag and length, big-endian; the 0xff00 mask drops the
                // sign bits a byte above 0x7f brings, so 0x80 0x01 gives 32769.
                reference_service_id = ((descriptor_data[2] << 8) & 0xff00) | (descriptor_data[3] & 0xff);
            } catch (Exception e) {
                Log.i(TAG, "parser descriptor data error");
                e.printStackTrace();
            }
        }
    }
}
