/*
 * Holds the booking record of a viewed IPPV/IPPT event (operator, event name, start time,
 * duration, booked price and type, booked interval, free-form text and unit) and round-trips it
 * through a parcel. writeToParcel and createFromParcel share one fixed order of seven ints and two
 * strings with no vendor flag or length prefix, so any field added or moved must change both
 * together. Values are set once in the constructor and there are no setters.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SMViewedIpp class describes a viewed IPPV/IPPT event.
 * Unlike SMIPPV it carries no slot ID, product ID, service name or price list information.
 *
 */
public class SMViewedIpp implements Parcelable {
    private int _operatorId;
    private String _prodName; /* IPPV/IPPT event name */
    private int _startTime; /* IPPV event start time */
    private int _duration; /* IPPV event duration */
    private int _bookedPrice;  /* price value that user booked */
    private int _bookedPriceType;
    private int _bookedInterval; /* interval value that user booked */
    /**
     * Carried as-is; its format is not parsed here.
     */
    private String _otherInfo; /* other info in string format */
    private int _unit;
    
    public int getOperatorId(){
        return _operatorId;
    }

    public String getProdName(){
        return _prodName;
    }

    public int getStartTime(){
        return _startTime;
    }
    
    public int getDuration(){
        return _duration;
    }

    public int getBookedPrice(){
        return _bookedPrice;
    }
    
    public int getBookedPriceType(){
        return _bookedPriceType;
    }

    public int getBookedInterval(){
        return _bookedInterval;
    }
    
    public String getOtherInfo(){
        return _otherInfo;
    }

    public int getUnit(){
        return _unit;
    }

    
    public SMViewedIpp(final int operatorId, final String prodName, final int startTime,
            final int duration, final int bookedPrice, final int bookedPriceType,
            final int bookedInterval, final String otherInfo, final int unit) {
        _operatorId = operatorId;
        _prodName = prodName;
        _startTime = startTime;
        _duration = duration;
        _bookedPrice = bookedPrice;
        _bookedPriceType = bookedPriceType;
        _bookedInterval = bookedInterval;
        _otherInfo = otherInfo;
        _unit = unit;
        
    }
    
    public static Parcelable.Creator<SMViewedIpp> CREATOR = new Parcelable.Creator<SMViewedIpp>() {
        public SMViewedIpp createFromParcel(Parcel in) {
            int operatorId, startTime, duration;
            String prodName, otherInfo;
            int bookedPrice, bookedPriceType, bookedInterval, unit;

            // Order is operatorId, prodName, startTime, duration, bookedPrice, bookedPriceType,
            // bookedInterval, otherInfo, unit; a mismatch with writeToParcel would read an int
            // slot as a string or the reverse.
            operatorId = in.readInt();
            prodName = in.readString();
            startTime = in.readInt();
            duration = in.readInt();
            bookedPrice = in.readInt();
            bookedPriceType = in.readInt();
            bookedInterval = in.readInt();
            // The second string comes after the three booking ints, not next to prodName.
            otherInfo = in.readString();
            unit = in.readInt();
            
            return new SMViewedIpp(operatorId, prodName, startTime, duration, bookedPrice, 
                bookedPriceType, bookedInterval, otherInfo, unit);
        }

        public SMViewedIpp[] newArray(int size) {
            return new SMViewedIpp[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly nine values; the two strings use writeString and are read back by readString
     * in createFromParcel.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(_operatorId);
        out.writeString(_prodName);
        out.writeInt (_startTime);
        out.writeInt(_duration);
        out.writeInt (_bookedPrice);
        out.writeInt(_bookedPriceType);
        out.writeInt(_bookedInterval);
        out.writeString(_otherInfo);
        out.writeInt(_unit);
    }
  
}
