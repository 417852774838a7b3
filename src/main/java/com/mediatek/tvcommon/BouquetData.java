package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

/** This class is to define bouquet data.
 */
public class BouquetData implements android.os.Parcelable {
    /** Tag name
    */
    public static final String TAG_NAME = "BouquetData";
    private String mBouquetID = null;
    private String mBouquetName = null;

    /** Class Constructor.
    */
    public BouquetData(Parcel in) {
        // Reads fields in the same order writeToParcel writes them, ID then name. Changing the
        // order on only one side swaps the two values on the receiving end.
        this.mBouquetID = in.readString();
        this.mBouquetName = in.readString();
    }

    /** Class Constructor.
    */
    public BouquetData(String _mBouquetID, String _mBouquetName) {
        this.mBouquetID = _mBouquetID;
        this.mBouquetName = _mBouquetName;
    }

    /** To get bouquet ID.
     *  @return returns bouquet ID.
     */
    public String getBouquetID() {
        return mBouquetID;
    }

    /** To get bouquet Name.
     *  @return returns Bouquet Name.
     */
    public String getBouquetName() {
        return mBouquetName;
    }

    /** Return a string describing the bouquet ID of the data.
    */
    @Override
    public String toString() {
        // Returns only the ID, so this is null when the ID is null. Two bouquets with the same ID
        // but different names print the same.
        return getBouquetID();
    }

    /** For parcels. Describe the kinds of special objects contained.
    */
    public int describeContents() {
        // Zero means no file descriptors are flattened, since only two strings are written.
        return 0;
    }

    /** For parcels. Flatten this object into a Parcel.
    */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBouquetID);
        dest.writeString(mBouquetName);
    }

    /** Interface that must be implemented and provided as a public CREATOR field
    *  that generates instances of the class from a Parcel.
    */
    public static final Parcelable.Creator<BouquetData> CREATOR
        = new Parcelable.Creator<BouquetData>() {
            public BouquetData createFromParcel(Parcel in) {
                return new BouquetData(in);
            }

            public BouquetData[] newArray(int size) {
                return new BouquetData[size];
            }
         };
}
