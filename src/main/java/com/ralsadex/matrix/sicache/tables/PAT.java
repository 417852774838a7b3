package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;

/**
 * Read the PAT table and fetch all the program infos.
 */
public class PAT extends Section{
    
    private final static String TAG = "PAT";
    public final static int TABLE_ID = 0x00;
    public final static int PID = 0x00;
    
    /**
     * The class of program.
     *
     */
    public class program{
        /********************************************************************************
        *identifies a program
        ********************************************************************************/
        public int program_number;
        /********************************************************************************
        *the value of this filed is: if program_number is 0x0 then this
                    field points to a Network Information Table(NIT), otherwise it is the
                    PID of the program map table.
        ********************************************************************************/
        public int program_map_PID;
    }
    
    /**
     * Filled on the first getPrograms call, not in the constructor.
     */
    private program[] programs;
    
    public  PAT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if (data[0] != TABLE_ID) {
            throw new Exception();
        }
        // 12 bytes is the 8-byte header plus the 4-byte CRC, a table with no programs, which
        // parses to an empty array.
        if (data.length < 0x0C) {
            throw new Exception("length error");
        }
    }

    /**
     * Get the transport stream id, carried in the table id extension.
     * @return The transport stream id.
     */
    public int get_transport_stream_id(){
        return get_table_id_extension();
    }

    /**
     * Get the programs.
     * @return The programs.
     */
    public program[] getPrograms() {
        if (programs == null) {
            parserData();
        }
        return programs;
    }
    
    /**
     * Convert the last byte to integer value.
     * @param b Need to convert to integer.
     * @return The converted integer value.
     */
    private int byteToInt(byte b) {
        return b & 0xff;
    }
    
    private int byteRoLAndToInt(int b){
        return b & 0xff00;
    }
    
    /*
     * parser pat data
     */
    private void parserData() {
        try {
            byte[] data = this.getData();
            if (data == null) {
                Log.i(TAG, "the data program is NULL!");
            }
            int index = 8;
            // Program entries fill the space between the header and the CRC at 4 bytes each, so a
            // 24-byte section gives 3 programs. The integer division drops a trailing partial
            // entry.
            int lastLength = data.length - 8 - 4;
            int programLength = lastLength / 4;
            programs = new program[programLength];
            for (int i = 0; i < programLength; i++) {
                program p = new program();
                // data[index] << 8 is sign-extended, and the mask keeps just the shifted byte, so
                // 0x80 becomes 0x8000.
                p.program_number = byteRoLAndToInt(data[index] << 8) | byteToInt(data[index + 1]);
                // The PID is 13 bits, so the top 3 bits of the first byte are masked off.
                p.program_map_PID = (byteToInt(data[index + 2])<<8)&0x1F00 | byteToInt(data[index + 3]);
                Log.i(TAG, String.format("parserData program_number=%d,program_map_PID=%d", p.program_number,p.program_map_PID));
                index += 4;
                programs[i] = p;
            }


        } catch (Exception e) {
            Log.i(TAG, "parser PAT data exception!");
            e.printStackTrace();
        }
    }
    
    public static Parcelable.Creator<PAT> CREATOR = new Parcelable.Creator<PAT>() {

        @Override
        public PAT createFromParcel(Parcel source) {
            PAT pat = null;
            try {
                pat = new PAT(source.readInt(), source.createByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pat;
        }

        @Override
        public PAT[] newArray(int size) {
            PAT[] pats = new PAT[size];
            return pats;
        }
        
    };

}
