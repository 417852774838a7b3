package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务列表描述符：descriptor_length之后每3个字节为一组，包含16位的service_id和8位的service_type。
 */
public class ServiceListDescriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x41;
    private static final String TAG = ServiceListDescriptor.class.getSimpleName();

    /**
     * the listed services
     */
    private List<SrvcInfo> services = null;

    public ServiceListDescriptor(byte[] des) {
        super(des);
    }

    public List<SrvcInfo> getServices() {
        if (null == services) {
            services = new ArrayList<SrvcInfo>();
            parserDescriptor();
        }
        return services;
    }

    private void parserDescriptor() {
        if ((get_descriptor_tag() & 0xff) == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                int descriptor_length = descriptor_data[1] & 0xff;
                // Leftover bytes short of a whole entry are ignored.
                for (int index = 0; descriptor_length - index >= 3; index += 3) {
                    SrvcInfo new_Node = new SrvcInfo();
                    new_Node.service_id = ((descriptor_data[2 + index] << 8) & 0xff00)
                            | (descriptor_data[3 + index] & 0xff);
                    new_Node.service_type = descriptor_data[4 + index] & 0xff;
                    services.add(new_Node);
                }
            } catch (Exception e) {
                Log.i(TAG, "parser descriptor data error");
                e.printStackTrace();
            }
        }
    }

    public class SrvcInfo {
        /**
         * service id
         */
        public int service_id;
        /**
         * service type
         */
        public int service_type;
    }
}
