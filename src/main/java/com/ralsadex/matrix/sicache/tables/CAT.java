/*
 * Wraps a raw CA section. The constructor checks the table id and the minimum length, and
 * get_descriptor parses the descriptor loop on its first call and caches it in dg. The creator
 * rebuilds an instance from a parceled pid followed by the section bytes.
 */
package com.ralsadex.matrix.sicache.tables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.descriptors.DescriptorGroup;

/**
 * Read CAT Information, Parser descriptors in order to fetch CA Information.
 */
public class CAT extends Section{
    private static final String TAG = "CAT";
    
    /**
     * Start of the descriptor loop, just past the 8-byte header; being static, it is shared by
     * every instance.
     */
    private static int index = 8;
    private DescriptorGroup dg;
    
    public static final int TABLE_ID = 1;
    public static final int PID = 1;
    
    public CAT(int pid, byte[] data) throws Exception {
        super(pid, data);
        if (data[0] != TABLE_ID) {
            throw new Exception();
        }
        // Twelve bytes covers the 8-byte header plus the 4-byte CRC, so an empty descriptor loop
        // still passes.
        if (data.length< 0xC) {
            throw new Exception("length error");
        }
    }
    
    @Override
    public byte[] getData() {
        return super.getData();
    }
    
    /**
     * Get the descriptor of CAT.
     * @return The descriptor of CAT.
     */
    public DescriptorGroup get_descriptor(){
        if (dg == null) {
            parData();
        }
        return dg;
    }
    
    /*
     * parser CAT data
     */
    private void parData() {
        try {
            byte[] data = this.getData();
            if (data == null) {
                Log.i(TAG, "the DescriptorGroup is Null");
            }
            // Drops the header and CRC: a 20-byte section yields 8 descriptor bytes copied from
            // offset 8.
            int length = data.length - 8 - 4;
            byte[] dest = new byte[length];
            System.arraycopy(data, index, dest, 0, length);
            dg = new DescriptorGroup(dest);
        } catch (Exception e) {
            Log.i(TAG, "get descriptor error");
            e.printStackTrace();
        }
    }

    public static Parcelable.Creator<CAT> CREATOR = new Parcelable.Creator<CAT>() {

        @Override
        public CAT createFromParcel(Parcel source) {
            CAT cat = null;
            try {
                cat = new CAT(source.readInt(), source.createByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the constructor rejected the parceled bytes.
            return cat;
        }

        @Override
        public CAT[] newArray(int size) {
            CAT[] cats = new CAT[size];
            return cats;
        }
        
    };
}
