/*
 * Parses an MPEG-2 program map section that the Section base class holds as raw bytes. The
 * constructor only checks the table id and a minimum length. The fields are filled lazily: when a
 * getter finds its field still at its sentinel (-1 or null), it calls getPMTInfo, which decodes
 * every field in one pass. Each stream in the loop becomes an elementaryStream holding its type,
 * PID and optional DescriptorGroup. A field that is still at its sentinel after parsing makes its
 * getter parse again on the next call.
 */
package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.ArrayList;
import java.util.List;

public class PMT  extends  Section{

    private final static String TAG="PMT";
    public static final int PID=0x1FFF;
    public static final int TABLE_ID=0x02;
    /**
     * -1 marks "not parsed yet"; a decoded PCR PID is 13 bits wide and never negative.
     */
    private int PCRPID =-1;
    private int program_number=-1;
    private int programInfoLength=-1;
    private DescriptorGroup desGroup;
    private elementaryStream[] eleStreams;


    /**
     * Rebuilds a PMT from a parcel holding the PID int followed by the byte array; it returns null
     * instead of throwing when the bytes fail the constructor checks.
     */
    public static Parcelable.Creator<PMT> CREATOR = new Parcelable.Creator<PMT>() {

        @Override
        public PMT createFromParcel(Parcel source) {
            PMT section = null;
            try {
                section = new PMT(source.readInt(), source.createByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return section;
        }

        @Override
        public PMT[] newArray(int size) {
            return new PMT[size];
        }
    };


    public PMT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if(data[0]!=TABLE_ID){
            throw new Exception();
        }
        // This minimum is the header and CRC alone, so a section with no program descriptors and
        // no streams still passes.
        if(data.length<16){
            throw new Exception("error data length");
        }
    }

    @Override
    public byte[] getData() {
        return super.getData();
    }

    public int get_PCR_PID() {
        if(PCRPID==-1){
            getPMTInfo();
        }
        return PCRPID;
    }

    public int get_program_info_length() {
        if(programInfoLength==-1){
            getPMTInfo();
        }
        return programInfoLength;
    }

    public DescriptorGroup getProgramDescriptors() {
        if(desGroup==null){
            getPMTInfo();
        }
        return desGroup;
    }

    public  elementaryStream[] getStreams() {
        if(eleStreams==null){
            getPMTInfo();
        }
        return eleStreams;
    }

    public int get_program_number(){
        if(desGroup==null){
            getPMTInfo();
        }
        return program_number;
    }

    /**
     * Decodes the whole section in one pass and stores the results in the fields. Any exception,
     * such as an index past the array from a bad length field, is logged and leaves the fields set
     * so far in place.
     */
    private void getPMTInfo() {
        Log.i(TAG,"start parser PMT data");
        byte[] data=getData();
        if(data==null||data.length==0){
            Log.i(TAG,"the data program is NULL!");
            return;
        }

        int allPMTLength=data.length;
        // 12-byte section header plus 4-byte CRC
        int allStreamLength=allPMTLength-16;
        List<elementaryStream> streams=null;
        try {
            int index=8;
            Log.i(TAG, "the desGroup index is " + index);
            // program_number is the table id extension, taken from bytes 3 and 4.
            program_number=((data[3]<<8)&0xFF00)|(data[4]&0xFF);
            Log.i(TAG, "the program_number is " + program_number);
            // Masking after the shift strips the sign extension of the byte, so a high byte of
            // 0xE1 gives 0x0100 and only the 13 PID bits remain.
            PCRPID =((data[index]<<8)&0x1F00)|(byteToInt(data[index+1]));
            // program_info_length is the low 12 bits of bytes 10 and 11; the program descriptors
            // start right after them, at byte 12.
            programInfoLength=((data[index+2]<<8)&0xF00)|(byteToInt(data[index+3]));
            if(programInfoLength>0) {
                byte[] desData = new byte[programInfoLength];
                System.arraycopy(data, index + 4, desData, 0, programInfoLength);
                desGroup = new DescriptorGroup(desData);
            }
            // What remains after the program descriptors is the elementary stream loop; zero or
            // less means no streams, and eleStreams stays null.
            if((allStreamLength = allStreamLength - programInfoLength) <= 0) {
                Log.i(TAG,"the elementary stream is Null");
                return;
            }
            Log.i(TAG, "the allStreamLength is " + allStreamLength);
            int tempIndex = index + 4 + programInfoLength;
            streams = new ArrayList<elementaryStream>();
            while(allStreamLength > 0) {
                Log.i(TAG, "the ES stream start index is "+tempIndex);
                Log.i(TAG, "the lastLength is "+allStreamLength);
                elementaryStream e_stream = new elementaryStream();
                // Each entry is a 5-byte header followed by ES_info_length descriptor bytes. For
                // example, 1B E1 00 F0 00 yields stream type 0x1B, PID 0x100 and no descriptors,
                // and the next entry starts 5 bytes on.
                e_stream.stream_type = data[tempIndex] & 0xFF;
                e_stream.elementary_PID = ((data[tempIndex + 1] << 8) & 0x1F00) | (byteToInt(data[tempIndex + 2]));
                e_stream.ES_info_length = ((data[tempIndex + 3] << 8) & 0xF00) | (byteToInt(data[tempIndex + 4]));
                Log.i(TAG,"stream.ES_info_length is "+e_stream.ES_info_length);
                // Descriptors are copied only when they fit in the remaining loop length.
                // Otherwise the entry keeps a null group, but the counters still move by the
                // declared length, which drives allStreamLength below zero and ends the loop.
                if (e_stream.ES_info_length > 0 && e_stream.ES_info_length <= allStreamLength - 5) {
                    byte[] desData_temp = new byte[e_stream.ES_info_length];
                    System.arraycopy(data, tempIndex + 5, desData_temp, 0, e_stream.ES_info_length);
                    e_stream.ES_info_descriptors = new DescriptorGroup(desData_temp);
                }
                tempIndex += (5 + e_stream.ES_info_length);
                allStreamLength -= (5 + e_stream.ES_info_length);
                streams.add(e_stream);
            }
            if(streams!=null&&streams.size()>0){
                eleStreams =new elementaryStream[streams.size()];
                streams.toArray(eleStreams);
            }
        }catch(Exception e){
            Log.i(TAG,"get pmt info exception!");
            e.printStackTrace();
        }




    }

    private int byteToInt(byte b){
        return b&0xFF;
    }



    /**
     * This is an inner, non-static class, so each instance is tied to a PMT; getPMTInfo fills its
     * public fields directly.
     */
    public class elementaryStream {
        public int stream_type;
        public int elementary_PID;
        public int ES_info_length;
        public  DescriptorGroup ES_info_descriptors;
    }
}
