/*
 * Extends the DSM-CC ResourceDescriptor with SSP resource descriptor type codes in the 0xF0xx
 * range and adds no parsing of its own.
 */
package com.ralsadex.matrix.protocol.ssp.resourcedescriptor;

import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptor;

public class SspResourceDescriptor extends ResourceDescriptor {

    // modulation mode descriptor
    public static final int TYPE_ATSC_MODULATION_MODE = 0xF001;
    //注册到headend的，关联headend信息的descriptor
    public static final int TYPE_HEAD_END_ID = 0xF003;
    // 服务器所使用的CA系统信息
    public static final int TYPE_SERVER_CONDITIONAL_ACCESS = 0xF004;
    // 执行安全操作客户端所支持的CA系统信息
    public static final int TYPE_CLIENT_CONDITIONAL_ACCESS = 0xF005;
    // 客户端所支持的以太网设备类型信息
    public static final int TYPE_ETHERNET_INTERFACE = 0xF006;
    public static final int TYPE_SERVICE_GROUP = 0xF007;
    /**
     * Hands data, offset and length unchanged to ResourceDescriptor. Subclasses such as
     * AtscModulationModeDescriptor read their fields after this call.
     */
    public SspResourceDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);
    }

}
