/*
 * Base type for one resource descriptor. It copies length bytes from offset in a message buffer
 * into its own array, so subclasses parse from index 0 and later writes to the source buffer do
 * not reach it. The TYPE_ constants are the type codes that ResourceDescriptorGroup switches on.
 * Types without a subclass are kept as plain instances holding only the raw bytes.
 */
package com.ralsadex.matrix.protocol.dsmcc.descriptor;

public class ResourceDescriptor
{
    public static final int TYPE_RESERVED = 0x0000;
    public static final int TYPE_CONTINUOUS_FEED_SESSION = 0x0001;
    public static final int TYPE_ATM_CONNECTION = 0x0002;
    public static final int TYPE_MPEG_PROGRAM = 0x0003;
    public static final int TYPE_PHYSICAL_CHANNEL = 0x0004;
    public static final int TYPE_TS_UPSTREAM_BANDWIDTH = 0x0005;
    public static final int TYPE_TS_DOWNSTREAM_BANDWIDTH = 0x0006;
    public static final int TYPE_ATM_SVC_CONNECTION = 0x0007;
    public static final int TYPE_CONNECTION_NOTIFY = 0x0008;
    public static final int TYPE_IP  = 0x0009;
    public static final int TYPE_CLIENT_TDMA_ASSIGNMENT = 0x000a;
    public static final int TYPE_PSTN_SETUP = 0x000b;
    public static final int TYPE_NISDN_SETUP = 0x000c;
    public static final int TYPE_NISDN_CONNECTION = 0x000d;
    public static final int TYPE_Q_922_CONNECTIONS = 0x000E;
    public static final int TYPE_HEAD_END_LIST = 0x000F;
    public static final int TYPE_ATM_VC_CONNECTION = 0x0010;
    public static final int TYPE_SDB_CONTINUOUS_FEED = 0x0011;
    public static final int TYPE_SDB_ASSOCIATIONS = 0x0012;
    public static final int TYPE_SDB_ENTITLEMENT = 0x0013;
    public static final int TYPE_SHARED_RESOURCE = 0x7ffe;
    public static final int TYPE_SHARED_REQUEST_ID = 0x7fff;
    public static final int TYPE_TYPE_OWNER = 0XFFFF;

    /**
     * A copy exactly length bytes long; subclasses bound their reads by data.length.
     */
    protected byte[] data = null;

    public ResourceDescriptor(byte[] data, int offset, int length)
    {
        this.data = new byte[length];
        // A negative length fails at the allocation; an offset or length outside the source makes
        // arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(data, offset, this.data, 0, length);
    }

    /**
     * Returns the internal array itself, so a caller that writes to it changes this descriptor's
     * bytes.
     */
    public byte[] getData()
    {
        return data;
    }
}
