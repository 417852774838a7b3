/*
 * Parses a DVB service description section, accepting either table id 0x42 or 0x46.
 * get_original_network_id and get_service_descriptions call parserSDTData while their fields are
 * still at -1 or null, and that one parse fills both fields. The transport stream id comes
 * straight from the base class's table id extension. writeToParcel writes the PID, an explicit
 * length and the byte array, and CREATOR reads them back in that same order.
 */
package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.ArrayList;
import java.util.List;

public class SDT extends Section{

    private final static String TAG="SDT";
    public static final int PID =0x11;
    public static final int TABLE_ID_ACTUAL =0x42;
    public static final int TABLE_ID_OTHER =0x46;

    private int original_network_id =-1;
    private service_description[] serviceDes;

    public static final Parcelable.Creator<SDT> CREATOR = new Parcelable.Creator<SDT>() {
        @Override
        public SDT createFromParcel(Parcel source) {
            SDT section=null;
            final int pid=source.readInt();
            final int length=source.readInt();
            // Bounding the length by dataAvail stops a corrupt parcel from allocating an oversized
            // array; readByteArray then expects an array of exactly the written length.
            if(length<0||length>source.dataAvail()){
                Log.e(TAG,"invalid SDT data length "+length);
                return null;
            }
            byte[] SDTData=new byte[length];
            source.readByteArray(SDTData);
            try {
                section = new SDT(pid,SDTData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return section;
        }

        @Override
        public SDT[] newArray(int size) {
            return new SDT[size];
        }
    };

    public SDT(int pid,byte[] sdt) throws Exception{
        super(pid,sdt);
        byte table_id=sdt[0];
        if(!(table_id== TABLE_ID_ACTUAL||table_id== TABLE_ID_OTHER)){
            throw new Exception();
        }
        // This minimum is the header and CRC with an empty service loop.
        if(sdt.length<15){
            throw new Exception("error data length");
        }
    }

    public int get_transport_stream_id(){
        return get_table_id_extension();
    }

    public int get_original_network_id(){
        if(original_network_id ==-1){
            parserSDTData();
        }
        return original_network_id;
    }

    public service_description[] get_service_descriptions(){
        if(serviceDes==null){
            parserSDTData();
        }
        return serviceDes;
    }

    private void  parserSDTData(){
        Log.i(TAG,"start parser SDT data");
        byte[] data=getData();
        if(data==null||data.length==0){
            Log.i(TAG,"the data program is NULL!");
            return;
        }
        int allSDTLength=data.length;
        // 11-byte section header plus 4-byte CRC
        int allSDTTSLength=allSDTLength-15;
        try {
            int tempIndex=8;
            Log.i(TAG, "the desGroup index is " + tempIndex);
            // original_network_id comes from bytes 8 and 9; byteRoLAndToInt keeps only bits 8 to
            // 15 of the shifted byte.
            original_network_id =byteRoLAndToInt(data[tempIndex]<<8)|(byteToInt(data[tempIndex+1]));
            // Skips the network id and the reserved byte 10, so the service loop starts at byte
            // 11.
            tempIndex=tempIndex+3;
            int lastLength=allSDTTSLength;
            List<service_description> tsDescription=new ArrayList<service_description>();
            while (lastLength>0){
                Log.i(TAG, "the transport stream start index is " + tempIndex);
                Log.i(TAG, "the lastLength is " + lastLength);
                service_description tsTemp=new service_description();
                // Worked entry 00 01 FD 80 10: service_id is 1, and both EIT flags are true (bits
                // 1 and 0 of 0xFD). From 0x80, running_status is 4 and free_CA_mode is false.
                // descriptors_loop_length is 0x010 = 16, so the next entry begins 21 bytes later.
                tsTemp.service_id=byteRoLAndToInt(data[tempIndex]<<8)|(byteToInt(data[tempIndex+1]));
                tsTemp.EIT_schedule_flag=((data[tempIndex+2] & 0x02) >> 1) == 1;
                tsTemp.EIT_present_following_flag=(data[tempIndex+2]&1)==1;
                tsTemp.running_status=((data[tempIndex+3])&0xE0) >> 5;
                tsTemp.free_CA_mode=((data[tempIndex+3]&0x10) >> 4) == 1;
                tsTemp.descriptors_loop_length=((data[tempIndex+3]<<8)&0xf00)|(byteToInt(data[tempIndex+4]));
                // A loop length that runs past the array makes arraycopy throw; the catch then
                // leaves serviceDes null, so the next getter call parses again.
                byte[] tempDes=new byte[tsTemp.descriptors_loop_length];
                System.arraycopy(data, tempIndex + 5, tempDes, 0, tsTemp.descriptors_loop_length);
                tsTemp.descriptors=new DescriptorGroup(tempDes);
                tempIndex=tempIndex+5+tsTemp.descriptors_loop_length;
                lastLength=lastLength-5-tsTemp.descriptors_loop_length;
                tsDescription.add(tsTemp);
            }
            if(tsDescription!=null&&tsDescription.size()>0){
                serviceDes=new service_description[tsDescription.size()];
                tsDescription.toArray(serviceDes);
            }
        }catch (Exception  e){
            Log.i(TAG,"parser NIT data exception!");
            e.printStackTrace();
        }

    }
    private int byteToInt(byte data){
        return data&0xFF;
    }

    /**
     * Masks a byte already shifted left by 8 down to bits 8 to 15, dropping the ones that sign
     * extension of a negative byte leaves above them.
     */
    private int byteRoLAndToInt(int data){
        return data&0xff00;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(get_pid());
        dest.writeInt(getData().length);
        dest.writeByteArray(getData());
    }


    /**
     * Inner class whose public fields parserSDTData fills in entry order; descriptors_loop_length
     * keeps the raw 12-bit length.
     */
    public  class service_description{
        public int service_id;
        public boolean EIT_schedule_flag;
        public boolean EIT_present_following_flag;
        public int running_status;
        public boolean free_CA_mode;
        public int descriptors_loop_length;
        public  DescriptorGroup descriptors;
    }
}
