package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Bouquet Association Table is a System Information table used to identify
 * logical groups of services and thus access to services by name. Such groupings
 * are known as Bouquets and they may or may not span transport stream boundaries.
 */
public class BAT extends Section{
    private static final String TAG = "BAT";
    
    /**
     * Table id of BAT table.
     */
    public static final int TABLE_ID = 0x4A;
    /**
     * PID of BAT table(Fixed on 0x11).
     */
    public static final int PID = 0x11;
    
    public class transport_stream{
        public int transport_stream_id;
        public int original_network_id;
        public int transport_descriptors_length;
        public DescriptorGroup transport_descriptors;
    }

    private int bouquet_descriptors_length = -1;
    private DescriptorGroup desGroup;
    private transport_stream[] transportstreams;
    
    public BAT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if (data[0] != TABLE_ID) {
            throw new Exception();
        }
        // 16 bytes is the smallest section: 8 header bytes, two 2-byte loop length fields and the
        // 4-byte CRC. An empty array throws at data[0] before this check is reached.
        if (data.length < 0x10) {
            throw new Exception("error data length");
        }

    }
    
    /**
     * Get the value of bouquet_id. The authority for the allocation of
               bouquet_ID is a matter for each national regulatory body.
     * @return The value of bouquet_id.
     */
    public int get_bouquet_id(){
        return get_table_id_extension();
    }
    
    /**
     * Get descriptors for the bouquet.
     * @return The descriptors for the bouquet.
     */
    public DescriptorGroup get_bouquet_descriptors(){
        // Both getters key on desGroup, which the parse sets before the stream loop, so one parse
        // fills both results.
        if (desGroup == null) {
            parserBATData();
        }
        return desGroup;
    }

    /**
     * Get the transport streams.
     * @return The transport streams.
     */
    public transport_stream[] get_transport_streams(){
        if (desGroup == null) {
            parserBATData();
        }
        return transportstreams;
    }

    /**
     * Parser BAT data and build objects.
     */
    private void parserBATData() {
        Log.i(TAG, "start parser BAT data");
        byte[] data = getData();
        if (data == null || data.length == 0) {
            Log.i(TAG, "the data program is NULL!");
            return;
        }
        
        try {
            int index = 8;
            Log.i(TAG, "the desGroup index is "+index);
            // Only the low 12 bits of the two bytes form the length, so bytes 0xF0 0x05 give 5.
            bouquet_descriptors_length = (byteToInt(data[index])<<8)&0xF00 | byteToInt(data[index+1]);
            byte[] bd = new byte[bouquet_descriptors_length];
            System.arraycopy(data, index + 2, bd, 0, bouquet_descriptors_length);
            desGroup = new DescriptorGroup(bd);
            // Skip the descriptors and their 2-byte length field to reach
            // transport_stream_loop_length.
            index += bouquet_descriptors_length+2;
            
            int transport_stream_loop_length = (byteToInt(data[index])<<8)&0xF00 | byteToInt(data[index + 1]);
            if(transport_stream_loop_length <= 0){
                Log.i(TAG, "the transport stream is Null");
                return;
            }
            int lastLength = transport_stream_loop_length;
            index +=2;
            List<transport_stream> tsobj = new ArrayList<transport_stream>();
            // Each entry is 6 fixed bytes plus its descriptors, and the loop ends once the
            // declared loop length is used up. A length that runs past the array throws and is
            // caught below, and fields parsed up to that point stay set.
            while(lastLength > 0){
                Log.i(TAG, "the transport stream start index is "+index);
                Log.i(TAG, "the lastLength is "+lastLength);
                transport_stream t = new transport_stream();
                t.transport_stream_id = byteToInt(data[index]) <<8 | byteToInt(data[index + 1]);
                t.original_network_id = byteToInt(data[index + 2])<<8 | byteToInt(data[index + 3]);
                t.transport_descriptors_length = (byteToInt(data[index + 4])<<8) & 0xF00 | byteToInt(data[index + 5]);
                byte[] ts_des = new byte[t.transport_descriptors_length];
                System.arraycopy(data, index + 6, ts_des, 0, t.transport_descriptors_length);
                t.transport_descriptors = new DescriptorGroup(ts_des);
                index += t.transport_descriptors_length+6;
                lastLength -= (t.transport_descriptors_length+6);
                tsobj.add(t);
            }
            // With no entries the array stays null.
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
     
     public static Parcelable.Creator<BAT> CREATOR = new Parcelable.Creator<BAT>() {

         @Override
         public BAT createFromParcel(Parcel source) {
             BAT bat = null;
             try {
                 bat = new BAT(source.readInt(), source.createByteArray());
             } catch (Exception e) {
                 e.printStackTrace();
             }
             return bat;
         }

         @Override
         public BAT[] newArray(int size) {
             BAT[] bats = new BAT[size];
             return bats;
         }
         
     };
}
