package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * NIT table information, it is a semi-static table.
 * The NIT provides information about the physical organization of the transport streams
   carried via a given network and the features of the network itself.
 */
public class NIT extends Section{
    private static final String TAG = "NIT";
    /**
     * Table id of NIT table.
     */
    public static final int TABLE_ID = 0x40;

    /**
     * PID of NIT table(Fixed on 0x10).
     */
    public static final int PID = 0x10;
    
    /**
     * The transport stream infos.
     */
    public class transport_stream{
        /**
         * is a 16-bit field which serves as a label to identify this 
         * TS from any other multiplex within the delivery system
         */
        public int transport_stream_id;
        /**
         * identifies the network ID of the originating delivery system
         */
        public int original_network_id;
        /**
         * is set to indicate the total length in bytes of the following
                    transport descriptors
         */
        public int transport_descriptors_length;
        /**
         * The descriptors for the transport stream.
         */
        public DescriptorGroup transport_descriptors;
    }

    private int network_descriptors_length = -1;
    private DescriptorGroup desGroup;
    private transport_stream[] transportstreams;

    /**
     * Parsing is lazy. The constructor checks only the table id and the minimum size, and the body
     * is decoded on the first call to a getter below.
     */
    public NIT(int pid, byte[] data) throws Exception {
        super(pid,data);
        if (data[0] != TABLE_ID) {
            throw new Exception();
        }
        // 16 bytes is the 8-byte header, two 2-byte loop length fields and the 4-byte CRC. An
        // empty array throws at data[0] first.
        if (data.length < 0x10) {
            throw new Exception("error data length");
        }
        
    }
    
    /**
     * Get the value of network_id. This is a 16-bit field which serves as a label to identify the 
                delivery system, about which the NIT informs, from any other delivery 
                system.
     * @return The network_id.
     */
    public int get_network_id(){
        return get_table_id_extension();
    }
    
    /**
     * Get the value of network_descriptors_length. It is the total length in bytes of the following 
                network descriptors.
     * @return The value of network_descriptors_length.
     */
    public int get_network_descriptors_length() {
        if (network_descriptors_length == -1) {
            parserNITData();
        }
        return network_descriptors_length;
    }
    
    /**
     * Get the network_descriptors.
     * @return The network_descriptors.
     */
    public DescriptorGroup get_network_descriptors(){
        if (desGroup == null) {
            parserNITData();
        }
        return desGroup;
    }

    /**
     * Get the transport_streams.
     * @return The transport_streams.
     */
    public transport_stream[] get_transport_streams(){
        // Keys on transportstreams, which stays null when the loop is empty, so such a section is
        // parsed again on every call. Each parse also rebuilds desGroup.
        if (transportstreams == null) {
            parserNITData();
        }
        return transportstreams;
    }

    /**
     * Parser NIT data and build objects.
     */
    private void parserNITData() {
        Log.i(TAG, "start parser NIT data");
        byte[] data = getData();
        if (data == null || data.length == 0) {
            Log.i(TAG, "the data program is NULL!");
            return;
        }
        
        try {
            int index = 8;
            Log.i(TAG, "the desGroup index is "+index);
            // Only the low 12 bits form the length, so bytes 0xF0 0x05 give 5.
            network_descriptors_length = (byteToInt(data[index])<<8) & 0xF00| byteToInt(data[index+1]);
            byte[] bd = new byte[network_descriptors_length];
            System.arraycopy(data, index + 2, bd, 0, network_descriptors_length);
            desGroup = new DescriptorGroup(bd);
            // Skip the network descriptors and their 2-byte length field to reach
            // transport_stream_loop_length.
            index += network_descriptors_length+2;
            
            int transport_stream_loop_length = (byteToInt(data[index])<<8) & 0xF00 | byteToInt(data[index + 1]);
            if(transport_stream_loop_length <= 0){
                Log.i(TAG, "the transport stream is Null");
                return;
            }
            int lastLength = transport_stream_loop_length;
            index +=2;
            List<transport_stream> tsobj = new ArrayList<transport_stream>();
            // Each entry is 6 fixed bytes plus its descriptors. A length that runs past the array
            // throws and is caught below, and the fields parsed so far stay set while
            // transportstreams stays null.
            while(lastLength > 0){
                Log.i(TAG, "the transport stream start index is "+index);
                Log.i(TAG, "the lastLength is "+lastLength);
                transport_stream t = new transport_stream();
                t.transport_stream_id = byteToInt(data[index])<<8 | byteToInt(data[index + 1]);
                t.original_network_id = byteToInt(data[index + 2])<<8 | byteToInt(data[index + 3]);
                t.transport_descriptors_length = (byteToInt(data[index + 4])<<8)& 0xF00 |  byteToInt(data[index + 5]);
                byte[] ts_des = new byte[t.transport_descriptors_length];
                System.arraycopy(data, index + 6, ts_des, 0, t.transport_descriptors_length);
                t.transport_descriptors = new DescriptorGroup(ts_des);
                index += t.transport_descriptors_length + 6;
                lastLength -= (t.transport_descriptors_length + 6);
                tsobj.add(t);
            }
            if (tsobj != null && tsobj.size()>0) {
                transportstreams = new transport_stream[tsobj.size()];
                tsobj.toArray(transportstreams);
            }
        } catch (Exception e) {
            Log.i(TAG, "parser NIT data exception!");
            e.printStackTrace();
        }
    }

    private int byteToInt(byte b) {
        return b & 0xff;
    }
    
    private int byteRoLAndToInt(int b){
        return b & 0xff00;
    }

    public static Parcelable.Creator<NIT> CREATOR = new Parcelable.Creator<NIT>() {

        @Override
        public NIT createFromParcel(Parcel source) {

            int pid = source.readInt();
            // Skips the length int written by writeToParcel, since createByteArray reads the
            // array's own length prefix.
            source.readInt();
            NIT nit = null;
            byte[] data = source.createByteArray();
            /* read some sections from data of parcel */
            try {
                nit = new NIT(pid,data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return nit;
        }

        @Override
        public NIT[] newArray(int size) {
            NIT[] nits = new NIT[size];
            return nits;
        }
        
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.get_pid());
        // The order pid, length, bytes must match what createFromParcel reads above.
        dest.writeInt(this.getData().length);
        dest.writeByteArray(this.getData());
    }
}
