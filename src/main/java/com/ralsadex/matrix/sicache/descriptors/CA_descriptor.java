package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

/**
 * CA描述符包含一个CA system ID（两个byte），一个CA PID（13 bit位长）
 * 和可选的private data。
 * <table border="1" cellspacing="0" cellpadding="5" align="center">
 * <tr>
 * <th>语法</th>
 * <th>位数量</th>
 * <th>标识</th>
 * </tr>
 * <tr>
 * <td>CA_descriptor(){</td>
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
 * <td>CA_system_id</td>
 * <td>16</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>reserved</td>
 * <td>3</td>
 * <td>bslbf</td>
 * </tr>
 * <tr>
 * <td>CA_PID</td>
 * <td>13</td>
 * <td>uimsbf</td>
 * </tr>
 * <tr>
 * <td>for(k=0;k<descriptor_length-4;k++) {</td>
 * <td>&nbsp;</td>
 * <td>&nbsp;</td>
 * </tr>
 * <tr>
 * <td>private_data_byte</td>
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
public class CA_descriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x09;

    public static final String LANGUAGE_ENGLISH = "eng";
    public static final String LANGUAGE_CHINESE = "chi";

    // Audio Type
    public static final int AUDIO_TYPE_CLENA_EFFECTS = 0x01;
    public static final int AUDIO_TYPE_HEARING_IMPAIRED = 0x02;
    public static final int AUDIO_TYPE_VISUAL_IMPAIRED_COMMENTARY = 0x03;
    private static final String TAG = CA_descriptor.class.getSimpleName();

    /**
     * the private data nodes
     */
    private CA_descriptor_Node[] descriptor_Nodes = null;
    /**
     * the CA system id
     */
    private int CA_Syetem_ID = -1;
    private int CA_PID = -1;

    public CA_descriptor(byte[] des) {
        super(des);
    }

    /**
     * Nodes stay null after another tag or a failed parse. Each call then parses again and also
     * rewrites the ID and PID.
     */
    public CA_descriptor_Node[] get_CA_descriptor_Node() {
        if (descriptor_Nodes == null) {
            parserDescriptor();
        }
        return descriptor_Nodes;
    }

    public int get_CA_Syetem_ID() {
        if (CA_Syetem_ID == -1) {
            parserDescriptor();
        }
        return CA_Syetem_ID;
    }

    public int get_CA_PID() {
        if (CA_PID == -1) {
            parserDescriptor();
        }
        return CA_PID;
    }

    private void parserDescriptor() {
        Log.i(TAG, "start parser descriptor data");
        if (get_descriptor_tag() == DESCRIPTOR_TAG) {
            int i = 0;
            // Private data begins after the 2 header bytes and the 4 fixed bytes of system ID and
            // PID.
            int offset = 6;
            try {
                byte[] descriptor_data = getData();
                if (descriptor_data != null) {
                    int descriptor_Length = get_descriptor_length();
                    // Every byte past the fixed 4 becomes one node.
                    int CA_descriptor_Node_count = descriptor_Length - 4;
                    // Shifting the signed byte sign-extends it, and the 0xff00 mask keeps only the
                    // high byte. For example, 0x4A, 0x02 gives 0x4A02.
                    CA_Syetem_ID = byteRoLAndToInt(descriptor_data[2] << 8);
                    CA_Syetem_ID |= byteToInt(descriptor_data[3]);

                    // The top three bits of byte 4 are reserved, and the 0x1f00 mask leaves the
                    // 13-bit PID. For example, 0xE1, 0x23 gives 0x0123.
                    CA_PID = (descriptor_data[4] << 8) & 0x1f00;
                    CA_PID |= byteToInt(descriptor_data[5]);

                    // A descriptor_length below 4 gives a negative array size. That exception is
                    // caught, nodes stay null, and the ID and PID already read are kept.
                    descriptor_Nodes = new CA_descriptor_Node[CA_descriptor_Node_count];
                    while (i < CA_descriptor_Node_count) {
                        CA_descriptor_Node new_Node = new CA_descriptor_Node();
                        // If the array ends before descriptor_length says, the index exception is
                        // caught and the remaining slots stay null.
                        new_Node.private_data_byte = descriptor_data[offset];
                        descriptor_Nodes[i] = new_Node;
                        offset += 1;
                        i++;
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

    private int byteToInt(byte b) {
        return b & 0xff;
    }

    /**
     * The caller passes the byte already shifted left by 8.
     */
    private int byteRoLAndToInt(int b) {
        return b & 0xff00;
    }

    /**
     * the nodes
     *
     */
    public class CA_descriptor_Node {
        /**
         * the private_data_byte
         */
        public byte private_data_byte;
    }
}
