/*
 * Defines an abstract CA mail that is parcelled by two vendor subclasses. The static CREATOR peeks
 * a leading int vendor flag and hands the parcel to the TF or SM creator, which reads the flag
 * again itself. Subclasses share the protected fields below. The TF and SM flags are reused by
 * Fingerprint, OSDMessage and ServiceInfo for the same dispatch.
 */
package com.ralsadex.matrix.ca.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.sm.api.SMCAMail;
import com.ralsadex.matrix.ca.tf.api.TFCAMail;

import java.util.Date;

public abstract class CAMail implements Parcelable {

    private static final String TAG = "CAMail";

    /**
     * Priority values for _type. They are separate from the vendor flags, even though
     * CAMAIL_TYPE_IMPORTANT and the TF flag are both 1.
     */
    public static final int CAMAIL_TYPE_NORMAL = 0;
    public static final int CAMAIL_TYPE_IMPORTANT = 1;

    // TF mail flag
    protected static final int CAMail_TYPE_TF = 1;

    // SM mail flag
    protected static final int CAMail_TYPE_SM = 2;

    // N/A
    protected static final int CAMail_TYPE_UNKNOWN = 10;

    //////////////////////////////////////////////////////////////////////////////////
    // mail id
    public abstract int getId();
    public abstract String getTitle();
    //////////////////////////////////////////////////////////////////////////////////
    public abstract int getMailType();

    //////////////////////////////////////////////////////////////////////////////////
    public abstract String getContent();
    //////////////////////////////////////////////////////////////////////////////////
    public abstract boolean hasRead();
    //////////////////////////////////////////////////////////////////////////////////
    public abstract String getSenderName();
    //////////////////////////////////////////////////////////////////////////////////
    public abstract Date getExpiredTime();
    //////////////////////////////////////////////////////////////////////////////////
    public abstract Date getArrivalTime();

    //////////////////////////////////////////////////////////////////////////////////
    protected int _id = 0;
    /**
     * Defaults: unread, normal type and empty title and sender, with null content and times until
     * a subclass fills them.
     */
    protected boolean _hasRead = false;
    protected int _type = CAMAIL_TYPE_NORMAL;
    protected String _title = "";
    protected Date _arrivalTime = null;
    protected String _senderName = "";
    protected String _content = null;
    protected Date _expiredTime = null;


    /**
     * The subclass's writeToParcel must put the vendor flag first, or this dispatch reads the
     * wrong value.
     */
    public static Parcelable.Creator<CAMail> CREATOR = new Parcelable.Creator<CAMail>() {

        @Override
        public CAMail createFromParcel(Parcel source) {
            // The flag is only peeked here; the vendor creator reads it again. An unknown flag
            // gives null.
            int type = source.readInt();
            // Rewinds by 4, the byte width of the int just read, so the vendor creator starts at
            // the flag.
            source.setDataPosition(source.dataPosition() - 4);
            if (type == CAMail_TYPE_TF) {
                return TFCAMail.CREATOR.createFromParcel(source);
            } else if (type == CAMail_TYPE_SM ) {
                return SMCAMail.CREATOR.createFromParcel(source);
            }else {
                Log.e(TAG, "Not support this kind of mail");
                return null;
            }
        }

        @Override
        public CAMail[] newArray(int size) {
            // Returns null instead of an array.
            Log.e(TAG, "Not support newArray yet!");
            return null;
        }

    };
}
