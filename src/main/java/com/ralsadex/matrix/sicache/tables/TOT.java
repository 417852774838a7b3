/*
 * Holds a DVB time offset section with table id 0x73: a 5-byte UTC time followed by a descriptor
 * loop. get_UTC_time, get_descriptors_loop_length and get_descriptors call parserTOTData while
 * their field is at its sentinel (0, -1 or null), and one parse fills all three. caculationMJDDate
 * is public and static, so TDT also uses it to format the same 5-byte time field.
 */
package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.Date;

public class TOT extends Section{
    private final static String TAG="TOT";
    public static final int PID =0x14;
    public static final int TABLE_ID =0x73;

    private long UTC_time =0;
    private int descriptors_loop_length=-1;
    private DescriptorGroup desGroup;

    public static Parcelable.Creator<TOT> CREATOR = new Parcelable.Creator<TOT>() {

        @Override
        public TOT createFromParcel(Parcel source) {
            TOT section = null;
            try {
                section = new TOT(source.readInt(), source.createByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return section;
        }

        @Override
        public TOT[] newArray(int size) {
            return new TOT[size];
        }
    };

    public TOT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if(data[0]!= TABLE_ID){
            Log.e(TAG,"TABLE_ID is not TOT");
            throw new Exception();
        }
        // 14 bytes covers the 3-byte header, the 5-byte time, the 2-byte loop length and the
        // 4-byte CRC.
        if(data.length<14){
            Log.e(TAG,"TOT data.length < 14");
            throw new Exception("error data length");
        }
    }

    public long get_UTC_time(){
        if(UTC_time ==0){
            parserTOTData();
        }
        return UTC_time;
    }

    public int get_descriptors_loop_length(){
        if(descriptors_loop_length==-1){
            parserTOTData();
        }
        return descriptors_loop_length;
    }

    public DescriptorGroup get_descriptors(){
        if(desGroup==null){
            parserTOTData();
        }
        return desGroup;
    }

    private void  parserTOTData(){
        Log.i(TAG,"start parser TOT data");
        byte[] data=getData();
        if(data==null||data.length==0){
            System.out.println("the data program is NULL!");
            return;
        }
        int tempIndex=3;
        try {

            byte[] time_byte=new byte[5];
            for(int i=0;i<5;i++){
                time_byte[i]=data[tempIndex+i];
            }
            String utc_time=caculationMJDDate(time_byte);
            Log.i(TAG,"the TOT UTC_Time is "+utc_time);
            UTC_time =EIT.MJD2Date(time_byte).getTime();
            // The loop length is the low 12 bits of bytes 8 and 9, and the descriptors start at
            // byte 10. A length that runs past the array makes arraycopy throw, and desGroup stays
            // null.
            descriptors_loop_length=((data[tempIndex+5]<<8)&0xF00)|(byteToInt(data[tempIndex+6]));
            byte[] descriptors_byte=new byte[descriptors_loop_length];
            System.arraycopy(data,tempIndex+7,descriptors_byte,0,descriptors_loop_length);
            desGroup=new DescriptorGroup(descriptors_byte);
        }catch (Exception e){
            Log.i(TAG,"parser TOT data exception!");
            e.printStackTrace();
        }
    }
    private int byteToInt(byte b){
        return b&0xFF;
    }

    /**
     * Writes each byte as its two BCD nibbles followed by ':', so every byte gives two digits and
     * a separator.
     */
    private static  String BCDTOStr(byte[] BCDByte) {
        StringBuffer sb = new StringBuffer(BCDByte.length * 2);
        for (int i = 0; i < BCDByte.length; i++) {
            sb.append((byte) ((BCDByte[i] & 0xf0) >>> 4));
            sb.append((byte) (BCDByte[i] & 0x0f));
            sb.append(":");
        }

        return sb.toString();
    }

    // Converts a 16-bit MJD date plus 24-bit BCD time into "yyyy/M/d h:m:s"
    public static  String caculationMJDDate(byte[] MJDBytes){
        // Returns null rather than throwing for a null or short array.
        if(MJDBytes==null||MJDBytes.length<5){
            return null;
        }

        // Worked example: MJD 0xC079 = 49273 gives yy 93, mm 11 and day 13. Since mm is not 14 or
        // 15, k is 0, and the date is 1993/10/13.
        int mjd=(MJDBytes[0]<<8)&0xFF00|MJDBytes[1]&0xFF;
        int yy=(int)((mjd-15078.2)/365.25);
        int mm=(int)((mjd-14956.1-(int)(yy*365.25))/30.6001);
        int day=mjd-14956-(int)(yy*365.25)-(int)(mm*30.6001);
        int k=0;
        // The formula counts January and February as months 14 and 15 of the previous year; k
        // moves them into the next year.
        if(mm==14||mm==15)
            k=1;
        else
            k=0;
        int year=(yy+k);
        int month=mm-1-k*12;
        StringBuilder sb=new StringBuilder();
        sb.append(String.valueOf(1900+year)).append("/").append(String.valueOf(month)).append("/").append(String.valueOf(day));
        sb.append(" ");
        // The three time bytes become "hh:mm:ss:", and the trailing colon is cut off below, so 12
        // 45 00 gives "1993/10/13 12:45:00".
        byte[] timeBytes=new byte[MJDBytes.length-2];
        System.arraycopy(MJDBytes,2,timeBytes,0,3);
        sb.append(BCDTOStr(timeBytes));
        String dateTime=sb.toString();
        dateTime=dateTime.substring(0,dateTime.lastIndexOf(":"));
        return  dateTime;
    }



}
