/*
 * Wraps a descriptor of tag 0x41 and adds no field access of its own beyond the base Descriptor.
 */
package com.ralsadex.matrix.sicache.descriptors;

/**
 * 业务列表描述符：descriptor_length之后每3个字节为一组，包含16位的service_id和8位的service_type。
 */
public class ServiceListDescriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x41;

    public ServiceListDescriptor(byte[] des) {
        super(des);
    }
}
