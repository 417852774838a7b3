/*
 * Holds a DVB time and date section with table id 0x70. On the first get_UTC_time call it turns
 * the 5-byte UTC field into epoch milliseconds through EIT.MJD2Date, and it logs the text form
 * from TOT.caculationMJDDate.
 */
package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;

import java.util.Date;

public class TDT extends Section{

    private final static String TAG="TDT";
    public static final int PID =0x14;
    public static final int TABLE_ID =0x70;

    /**
     * 0 means not parsed yet; if parsing fails it stays 0, and every later call parses again.
     */
    private long time =0;

    public static Parcelable.Creator<TDT> CREATOR = new Parcelable.Creator<TDT>() {

        @Override
        public TDT createFromParcel(Parcel source) {
            TDT section = null;
            try {
                section = new TDT(source.readInt(), source.createByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return section;
        }

        @Override
        public TDT[] newArray(int size) {
            return new TDT[size];
        }
    };

    public TDT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if(data[0]!= TABLE_ID){
            Log.e(TAG,"TABLE_ID is not TDT");
            throw new Exception();
        }
        // 8 bytes is the 3-byte header plus the 5-byte UTC field.
        if(data.length<8){
            Log.e(TAG,"TDT data.length < 8");
            throw new Exception("error data length");
        }

    }

    public long get_UTC_time(){
        if(time ==0){
            parserData();
        }
        return  time;
    }

    private void  parserData(){
        Log.i(TAG,"start parser TDT data");
        byte[] data=getData();
        if(data==null||data.length==0){
            Log.i(TAG,"the data program is NULL!");
        }
        // The UTC field starts right after the 3-byte header: a 16-bit MJD date, then 6 BCD digits
        // of time.
        int tempIndex=3;
        try {

            byte[] time_byte=new byte[5];
            for(int i=0;i<5;i++){
                time_byte[i]=data[tempIndex+i];
            }
            String utc_time= TOT.caculationMJDDate(time_byte);
            Log.i(TAG, "the TDT UTC time is " + utc_time);
            time =EIT.MJD2Date(time_byte).getTime();

        }catch (Exception  e){
            Log.i(TAG,"parser TDT data exception!"+e.getLocalizedMessage());
        }
    }
}
