/*
 * Holds ten string values and carries them between Android processes as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an instance through the
 * Parcel constructor, which reads them back in that same order. Any field may be null.
 */
package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

public class SortData implements Parcelable {
    public static final String TAG_NAME = "SortData";
    /**
     * Every field starts null and is set only by a constructor, and there are no setters, so an
     * instance never changes after it is built.
     */
    private String sortMode = null;
    private String sortTable = null;
    private String desctag = null;
    private String loopBitStart = null;
    private String loopBitLen = null;
    private String lcnBitStart = null;
    private String lcnBitLen = null;
    private String svrIDBitStart = null;
    private String svrIDBitLen = null;
    private String mLCNable = null;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field in only one of the two places shifts every later value into the wrong field.
     */
    public SortData ( Parcel src ) {
        sortMode = src.readString();
        sortTable = src.readString();
        desctag = src.readString();
        loopBitStart = src.readString();
        loopBitLen = src.readString();
        lcnBitStart = src.readString();
        lcnBitLen = src.readString();
        svrIDBitStart = src.readString();
        svrIDBitLen = src.readString();
        mLCNable = src.readString();

    }//end SortData init

    /**
     * Stores each argument as given, with no parsing or null checks.
     */
    public SortData ( String _sortMode, String _sortTable, String _desctag, String _loopBitStart,
                        String _loopBitLen, String _lcnBitStart, String _lcnBitLen, String _svrIDBitStart,
                        String _svrIDBitLen, String _mLCNable ) {
        sortMode = _sortMode;
        sortTable = _sortTable;
        desctag = _desctag;
        loopBitStart = _loopBitStart;
        loopBitLen = _loopBitLen;
        lcnBitStart = _lcnBitStart;
        lcnBitLen = _lcnBitLen;
        svrIDBitStart = _svrIDBitStart;
        svrIDBitLen = _svrIDBitLen;
        mLCNable = _mLCNable;
    }//end SortData init

    public String getSortMode () {
        return sortMode;
    }//end getSortMode

    public String getSortTable () {
        return sortTable;
    }

    public String getDesctag () {
        return desctag;
    }

    public String getLoopBitStart () {
        return loopBitStart;
    }

    public String getLoopBitLen () {
        return loopBitLen;
    }

    public String getLcnBitStart () {
        return lcnBitStart;
    }

    public String getLcnBitLen () {
        return lcnBitLen;
    }

    public String getSvrIDBitStart () {
        return svrIDBitStart;
    }

    public String getSvrIDBitLen () {
        return svrIDBitLen;
    }

    public String getLCNable () {
        return mLCNable;
    }

    /**
     * Returns only the sort mode, so instances that differ in other fields print the same, and a
     * null mode returns null.
     */
    public String toString () {
        return getSortMode();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. Single instances go through
     * the Parcel constructor above.
     */
    public static final Parcelable.Creator<SortData> CREATOR = new Parcelable.Creator<SortData>() {
        public SortData createFromParcel ( Parcel in ) {
            return new SortData(in);
        }

        public SortData[] newArray ( int size ) {
            return new SortData[size];
        }

    };//end Parcelable.Creator<SortData> CREATOR

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    public int describeContents () {
        return 0;
    }

    /**
     * The flags are ignored. Each field goes out as a string, null included, in the order the
     * Parcel constructor expects.
     */
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString(sortMode);
        dest.writeString(sortTable);
        dest.writeString(desctag);
        dest.writeString(loopBitStart);
        dest.writeString(loopBitLen);
        dest.writeString(lcnBitStart);
        dest.writeString(lcnBitLen);
        dest.writeString(svrIDBitStart);
        dest.writeString(svrIDBitLen);
        dest.writeString(mLCNable);


    }//end writeToParcel

}//end class SortData implements Parcelable
