package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sections.util.TableUtil;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Event Information Table.
 * Event Information Table, a System Information table used to give information, in 
 * chronological order, about events within an MPEG-2 multiplex of programs.
 */
public class EIT extends Section{
    private static final String TAG = "EIT";

    /**
     * The PID of EIT.
     */
    public static final int PID = 0x12;

    /**
     * Schedule ids 0x50 to 0x6F cover the actual (0x5x) and other (0x6x) streams, and
     * present/following uses 0x4E and 0x4F.
     */
    public static final int SCHEDULE_ACTUAL_TABLE_ID_MIN = 0x50;
    public static final int SCHEDULE_ACTUAL_TABLE_ID_MAX = 0x5F;
    public static final int SCHEDULE_OTHER_TABLE_ID_MIN = 0x60;
    public static final int SCHEDULE_OTHER_TABLE_ID_MAX = 0x6F;
    public static final int PF_ACTUAL_TABLE_ID = 0x4E;
    public static final int PF_OTHER_TABLE_ID = 0x4F;

    /**
     * The class of EIT event.
     *
     */
    public class event{
        /**
         * identifies the event
         */
        public int event_id;
        /**
         * contains the start time of the event in Universal Time, Co-ordinated (UTC) 
                    and Modified Julian Date (MJD)
         */
        public Date start_time;
        /**
         * contains the duration of the event in hours, minutes and seconds
         */
        public int duration;
        /**
         * This 3-bit field gives the status of the described event.
         */
        public int running_status;

        /**
         * This 1-bit flag indicates, when set to 1, that one or more components of the 
                    described event is/are scrambled. When set to 0 it indicates that access 
                    controlled is not used.
         */
        public boolean free_CA_mode;
        
        /**
         * This is a 12-bit field specifying the total number of bytes of the 
                    descriptors for events following immediately in the loop.
         */
        public int descriptors_loop_length;
        /**
         * each descriptor describes an event of the service
         */
        public DescriptorGroup descriptors;
    }

    /**
     * Specifies the transport_stream_id of the TS containing the 
                described services.
     */
    private int transport_stream_id = -1;
    /**
     * identifies the network ID of the originating delivery system
     */
    private int original_network_id = -1;
    /**
     * 8-bit field that specifies the number of the last section of this 
                segment of the event information table
     */
    private int segment_last_section_number = -1;
    /**
     * identifies the last table_id used
     */
    private int last_table_id = -1;
    /**
     * Filled on first access by parserEITData. The header fields use -1 to mean "not parsed yet".
     */
    private event[] events;

    public EIT(int pid, byte[] data) throws Exception {
        super(pid, data);
        // data[0] is a signed byte, so an id of 0x80 or above arrives negative and is rejected.
        if (!isValidTableID(data[0])) {
            throw new Exception();
        }
        // 18 bytes is the 14-byte header plus the 4-byte CRC, the size of a section with no
        // events.
        if (data.length < 0x12) {
            throw new Exception("error data length");
        }
    }
    
    /**
     * Get the value of service_id. This is a 16-bit field which serves as a label to identify this 
    service from any other service within the TS.
     * @return The value of service_id.
     */
    public int get_service_id(){
        return get_table_id_extension();
    }

    /**
     * Get the value of transport_stream_id. 
     * @return The value of transport_stream_id.
     */
    public int get_transport_stream_id(){
        if (transport_stream_id == -1) {
            parserEITData();
        }
        return transport_stream_id;
    }

    /**
     * identifies the network ID of the originating delivery system
     * @return The network ID of the originating delivery system.
     */
    public int get_original_network_id(){
        if (original_network_id == -1) {
            parserEITData();
        }
        return original_network_id;
    }

    /**
     * 8-bit field that specifies the number of the last section of this 
                segment of the event information table.
     * @return The number of the last section in segment.
     */
    public int get_segment_last_section_number() {
        if (segment_last_section_number == -1) {
            parserEITData();
        }
        return segment_last_section_number;
    }

    /**
     * identifies the last table_id used.
     * @return The last table_id used.
     */
    public int get_last_table_id() {
        if (last_table_id == -1) {
            parserEITData();
        }
        return last_table_id;
    }

    /**
     * Get the events.
     * @return The events.
     */
    public event[] get_events(){
        // With no events the array stays null, so each call parses the section again.
        if (events == null) {
            parserEITData();
        }
        return events;
    }

    /**
     * Parser EIT data and build objects.
     */
    private void parserEITData() {
        byte[] data = getData();        
        if (data == null || data.length == 0) {
            Log.i(TAG, "the data program is NULL!");
            return;
        }       
        
        int index = 8;
        // Event bytes run from offset 14 up to the CRC, so a 60-byte section leaves 42 bytes of
        // events.
        int DataLength = data.length - 0x12; //remove 14 bytes before events and 4 bytes CRC32
        
        try {
            // data[index] << 8 is sign-extended, and the mask keeps only the shifted byte, so 0xC0
            // becomes 0xC000 rather than a negative value.
            transport_stream_id = byteRoLAndToInt(data[index] << 8) | byteToInt(data[index + 1]);
            original_network_id = byteRoLAndToInt(data[index + 2] << 8) | byteToInt(data[index + 3]);
            segment_last_section_number = (byteToInt(data[index + 4])) & 0xff;
            if (segment_last_section_number < 0){
            	Log.i("", "segment_last_section_number <0");
            }
            last_table_id = data[index + 5];
            int lastLenth = DataLength;
            index = index + 6;
            List<event> tmpEvents = new ArrayList<event>();
            // Each event has 12 fixed bytes followed by its descriptors. A loop length running
            // past the array throws and is caught below, and the fields already set are kept.
            while (lastLenth > 0) {
                event e = new event();
                e.event_id = byteRoLAndToInt(data[index] << 8) | byteToInt(data[index + 1]);
                byte[] st = new byte[5];
                for (int j = 0; j < 5; j++) {
                    st[j] = data[index + 2 + j]; //5 bytes of start_time
                }
                e.start_time = MJD2Date(st);
                // Hours, minutes and seconds come from three BCD bytes and are summed into
                // seconds, so 01:45:30 gives 6330.
                e.duration = (((TableUtil.bcd2hex(data[index + 7] & 0xff)) * 60) + 
                        TableUtil.bcd2hex(data[index + 8] & 0xff)) * 60 + 
                        TableUtil.bcd2hex(data[index + 9] & 0xff);
                // Byte 10 packs running_status in its top 3 bits, free_CA_mode in bit 4 and the
                // top 4 bits of descriptors_loop_length in its low nibble.
                e.running_status = (data[index + 10]&0xE0) >> 5; // B8-B6
                e.free_CA_mode = (data[index + 10]&0x10) >> 4 == 1; // B5
                e.descriptors_loop_length = (byteToInt(data[index + 10])<<8)&0xF00 | byteToInt(data[index + 11]);
                byte[] ed = new byte[e.descriptors_loop_length];
                System.arraycopy(data, index + 12, ed, 0, e.descriptors_loop_length);
                e.descriptors = new DescriptorGroup(ed);
                index += (12+e.descriptors_loop_length);
                lastLenth -= (12+e.descriptors_loop_length);
                tmpEvents.add(e);
            }

            if (tmpEvents != null && tmpEvents.size()>0) {
                events = new event[tmpEvents.size()];
                tmpEvents.toArray(events);
            }
        } catch (Exception e) {
            Log.i("EIT", "parser EIT data exception!");
            e.printStackTrace();
        }
    }
    
    /**
     * Translate the Date to byte[5].
     * @param date Will convert to byte[5].
     * @param re Store of the converted byte[5].
     */
    public static void convert2MJD(Date date, byte[] re) {

        // Encodes the date's calendar fields in the default time zone as a 16-bit MJD followed by
        // BCD hour, minute and second. For example, 13 Oct 1993 12:45:00 gives C0 79 12 45 00.
        Calendar rightNow = Calendar.getInstance();

        rightNow.setTime(date);

        int year = rightNow.get(Calendar.YEAR);
        year = year - 1900;

        int month = rightNow.get(Calendar.MONTH);
        month += 1;

        int day = rightNow.get(Calendar.DAY_OF_MONTH);

        // January and February count as months 13 and 14 of the previous year, and l applies that
        // shift to both year and month.
        int l;
        if ((month == 1) || (month == 2))
            l = 1;
        else {
            l = 0;
        }

        // For 13 Oct 1993 this is 14956 + 13 + 33968 + 336 = 49273, which is 0xC079.
        int MJD = 14956 + day + (int) ((year - l) * 365.25)
                + (int) ((month + 1 + l * 12) * 30.6001D);

        int hour = rightNow.get(Calendar.HOUR_OF_DAY);

        int min = rightNow.get(Calendar.MINUTE);

        int sec = rightNow.get(Calendar.SECOND);

        re[0] = (byte) ((MJD >> 8) & 0xFF);
        re[1] = (byte) ((MJD) & 0xFF);
        // Each value is stored as two BCD digits, so 12 becomes 0x12.
        re[2] = (byte) ((((hour / 10) << 4) | ((hour % 10))) & 0xFF);
        re[3] = (byte) ((((min / 10) << 4) | ((min % 10))) & 0xFF);
        re[4] = (byte) ((((sec / 10) << 4) | ((sec % 10))) & 0xFF);
    }
    
    /**
     * Translate the byte[5] to Date.
     * @param b Will convert to Date.
     * @return The converted date.
     */
    public static Date MJD2Date(byte[] b) {
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        rightNow.clear();

        // This is the inverse of convert2MJD. 0xC079 = 49273 gives Y=93, M=11 and D=13, and M then
        // becomes 10, giving 13 Oct 1993.
        int MJD = ((b[0]&0xFF) << 8) | (b[1]&0xff);
        
        int h = ((b[2]&0xFF) >> 4) & 0xF;
        int h1 = ((b[2]&0xFF) & 0xF);
        int hour = h * 10 + h1;
        
        int m = ((b[3]&0xFF) >> 4) & 0xF;
        int m1 = ((b[3]&0xFF) & 0xF);
        int min = m * 10 + m1;
        
        int s = ((b[4]&0xFF) >> 4) & 0xF;
        int s1 = ((b[4]&0xFF) & 0xF);
        int sec = s * 10 + s1;

        int Y = (int)((MJD - 15078.2D) / 365.25D);

        int M = (int)((MJD - 14956.1D - (int)(Y * 365.25D)) / 30.6001D);

        int D = (MJD -14956)- (int)(Y * 365.25D) - (int)(M * 30.6001D);

        // An M of 14 or 15 means January or February, which belong to the following year.
        int K;
        if ((M == 14) || (M == 15))
            K = 1;
        else {
            K = 0;
        }

        Y += K;

        M += -1 - K * 12;

        // Calendar months are zero-based, hence M - 1.
        rightNow.set(Calendar.YEAR, Y + 1900);
        rightNow.set(Calendar.MONTH, M - 1);
        rightNow.set(Calendar.DAY_OF_MONTH, D);
        rightNow.set(Calendar.HOUR_OF_DAY, hour);
        rightNow.set(Calendar.MINUTE, min);
        rightNow.set(Calendar.SECOND, sec);

        return rightNow.getTime();
    }
    
    /**
     * Whether this is a valid table id.
     * @param table_id The id of table need to judge.
     * @return True is a valid table id.
     */
    public static boolean isValidTableID(int table_id){
        // Accepts 0x4E, 0x4F and the whole range 0x50 to 0x6F.
        if (table_id == PF_ACTUAL_TABLE_ID) {
            return true;
        }
        if (table_id == PF_OTHER_TABLE_ID) {
            return true;
        }
        if (table_id >= SCHEDULE_ACTUAL_TABLE_ID_MIN && table_id <= SCHEDULE_OTHER_TABLE_ID_MAX) {
            return true;
        }
        return false;
    }

    private int byteToInt(byte b) {
        return b & 0xff;
    }
    
    private int byteRoLAndToInt(int b){
        return b & 0xff00;
    }

    public static Parcelable.Creator<EIT> CREATOR = new Parcelable.Creator<EIT>() {
        @Override
        public EIT createFromParcel(Parcel source) {
            // Reads the pid and then the section bytes. A section that the constructor rejects
            // yields null.
            int pid = source.readInt();
            byte[] data = source.createByteArray();
            EIT eit = null;
            try {
                eit = new EIT(pid,data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return eit;
        }

        @Override
        public EIT[] newArray(int size) {
            EIT[] eits = new EIT[size];
            return eits;
        }
        
    };
}
