/*
 * Checks DSM-CC user-to-network session messages in both directions. The request is built through
 * setters and compared byte for byte with a hand-packed ByteBuffer. The confirm is written with
 * DataOutputStream, placed at the start of a larger zero-filled buffer, and parsed into a
 * response, resource descriptors and private data.
 */
package com.ralsadex.matrix.protocol.dsmcc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.protocol.dsmcc.descriptor.MpegProgramDescriptor;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.PhysicalChannelDescriptor;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptor;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptorGroup;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetUpConfirm;
import com.ralsadex.matrix.protocol.dsmcc.message.ClientSessionSetupRequest;

@RunWith(RobolectricTestRunner.class)
public class DsmccTest {

    /**
     * Consecutive byte values starting at first; for example, filled(10, 1) holds 1 to 10, so a
     * misplaced or swapped id shows in the comparison.
     */
    private static byte[] filled(int len, int first) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (first + i);
        }
        return b;
    }

    @Test
    public void buildsSessionSetupRequest() {
        byte[] session = filled(10, 1), client = filled(20, 0x20), server = filled(20, 0x40);
        byte[] user = "asset=42".getBytes(StandardCharsets.US_ASCII);
        ClientSessionSetupRequest req = new Dsmcc().getClientSessionSetupRequest();
        req.setTransactionId(0x01020304);
        req.setAdaptationHeader(new byte[0]);
        req.setSessionId(session);
        req.setClientId(client);
        req.setServerId(server);
        req.setUserData(user);

        // The body is 10 session bytes, a 0xffff short, 20 client bytes, 20 server bytes and the
        // user data: 52 + 8 = 60, so the whole message is 12 + 60 = 72 bytes.
        ByteBuffer want = ByteBuffer.allocate(12 + 52 + user.length);
        // The 12-byte header: 0x11, type 0x02, message id 0x4010, the transaction id, 0xff, an
        // adaptation length of 0, and the message length.
        want.put((byte) 0x11).put((byte) 0x02).putShort((short) 0x4010).putInt(0x01020304);
        want.put((byte) 0xff).put((byte) 0).putShort((short) (52 + user.length));
        want.put(session).putShort((short) 0xffff).put(client).put(server).put(user);
        assertArrayEquals(want.array(), req.getData());
    }

    @Test
    public void parsesSessionSetUpConfirmFromReceiveBuffer() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.write(filled(10, 1));                     // session id
        out.writeShort(UserToNetworkSessionMsg.RSP_OK);
        out.write(filled(20, 0x40));                  // server id
        out.writeShort(2);                            // resource count
        // MPEG program: request id, type, num, association tag, flags, status, length, field count
        out.writeShort(1); out.writeShort(ResourceDescriptor.TYPE_MPEG_PROGRAM); out.writeInt(0);
        // The 4 written here is the data length, covering the two shorts on the next line; the
        // header is 14 bytes in all.
        out.writeShort(0); out.writeShort(4); out.writeShort(0);
        out.writeShort(1); out.writeShort(0x0102);    // single value: service id
        // The same 14-byte header, this time with data length 8, covering the int 0x12345 and the
        // two shorts around it.
        out.writeShort(2); out.writeShort(ResourceDescriptor.TYPE_PHYSICAL_CHANNEL); out.writeInt(0);
        out.writeShort(0); out.writeShort(8); out.writeShort(0);
        out.writeShort(1); out.writeInt(0x12345); out.writeShort(0);
        out.writeShort(0);                            // uu data count
        out.writeShort(3); out.write("abc".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(msg);
        m.writeByte(0x11); m.writeByte(0x02);
        m.writeShort(UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_SET_UP_CONFIRM);
        m.writeInt(7); m.writeByte(0xff); m.writeByte(0); m.writeShort(body.size());
        m.write(body.toByteArray());
        // the message lies at the start of a receive buffer larger than any message
        byte[] buffer = Arrays.copyOf(msg.toByteArray(), 4096);

        // The zeros after the message make the parse depend on the length passed in, not on the
        // buffer's size.
        ClientSessionSetUpConfirm confirm = new ClientSessionSetUpConfirm(buffer, msg.size());
        assertEquals(UserToNetworkSessionMsg.RSP_OK, confirm.getResponse());
        ResourceDescriptorGroup resources = confirm.getResources();
        // The group length counts the two-byte resource count plus each descriptor's 14-byte
        // header and its data: 2 + 14 + 4 + 14 + 8 = 42.
        assertEquals(2 + 14 + 4 + 14 + 8, resources.getResourcesLength());
        assertEquals(0x0102, ((MpegProgramDescriptor) resources
                .getResourceDescriptor(ResourceDescriptor.TYPE_MPEG_PROGRAM)).getServiceId());
        assertEquals(0x12345, ((PhysicalChannelDescriptor) resources
                .getResourceDescriptor(ResourceDescriptor.TYPE_PHYSICAL_CHANNEL)).getChannelId());
        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), confirm.getPrivateData());

        // another message id is not a confirm
        buffer[3] = 0x20;
        // Byte 3 is the low byte of the message id, so only the id changes. setData parses again,
        // and the wrong id leaves the response at -1 and the resources null.
        confirm.setData(buffer, msg.size());
        assertEquals(-1, confirm.getResponse());
        assertNull(confirm.getResources());
    }
}
