package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SMIPPV is the IPPV event class for Super Matrix CA module, service layer should select the right price for IPPV
 * event based on the parameters in this object, and set up the selected price with SMCAManager methods 
 *
 */
public class SMIPPV implements Parcelable {
    /**
     * Number of prices written to and read back from a parcel.
     */
    private final static int PRIVATE_LIST_NUM = 4;
    private int _operatorId;
    private int _productId;
    private int _slotId;
    private String _prodName; /* IPPV/IPPT event name */
    private int _startTime; /* IPPV/IPPT event start time */
    private int _duration; /* IPPV event duration */
    private String _serviceName; /* corresponding service name */
    private int[] _priceList; /* prices to choose, PRIVATE_LIST_NUM entries are read back from a parcel */
    private int _bookedPrice;  /* price value that user booked */
    private int _bookedPriceType;
    private int _bookedInterval; /* interval value that user booked */
    private int _currentInterval; /*  interval value that user has alreay used */
    private int _ippStatus;
    private int _unit;
    private int _ipptPeriod; /* new interval value for the IPPT event */

    public int getOperatorId(){
        return _operatorId;
    }

    public int getProductId(){
        return _productId;
    }
    
    public int getSlotId(){
        return _slotId;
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

    public String getServiceName(){
        return _serviceName;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object and in
     * the next parcel written from it.
     */
    public int[] getPriceList(){
        return _priceList;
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

    public int getCurrentdInterval(){
        return _currentInterval;
    }

    public int getIppStatus(){
        return _ippStatus;
    }
    public int getUnit(){
        return _unit;
    }

    public int getIpptPeriod(){
        return _ipptPeriod;
    }

    /**
     * Updates only the four booking fields the service layer picks; all other fields keep the
     * values from construction or from the parcel.
     */
    public void setIppInfo(int ipptPeriod, int bookedPrice, int bookedPriceType, int ippStatus){
        _ipptPeriod = ipptPeriod;
        _bookedPrice = bookedPrice;
        _bookedPriceType = bookedPriceType;
        _ippStatus = ippStatus;
    }
    
    /**
     * The price list array is kept as given, not copied.
     */
    public SMIPPV(final int operatorId, final int productId, final int slotId, final String prodName, final int startTime,
            final int duration, final String serviceName, final int[] priceList, final int bookedPrice, final int bookedPriceType,
            final int bookedInterval, final int currentInterval, final int ippStatus, final int unit, final int ipptPeriod) {
        _operatorId = operatorId;
        _productId = productId;
        _slotId = slotId;
        _prodName = prodName;
        _startTime = startTime;
        _duration = duration;
        _serviceName = serviceName;
        _priceList = priceList;
        _bookedPrice = bookedPrice;
        _bookedPriceType = bookedPriceType;
        _bookedInterval = bookedInterval;
        _currentInterval = currentInterval;
        _ippStatus = ippStatus;
        _unit = unit;
        _ipptPeriod = ipptPeriod;
    }

    
    /**
     * Reads in exactly the order writeToParcel writes: three ints, event name, two ints, service
     * name, the prices, then seven ints. Any field added or moved must change both methods
     * together.
     */
    public static Parcelable.Creator<SMIPPV> CREATOR = new Parcelable.Creator<SMIPPV>() {
        public SMIPPV createFromParcel(Parcel in) {
            int operatorId, productId, slotId, startTime, duration;
            String serviceName, prodName;
            int[] pList = new int[PRIVATE_LIST_NUM];
            int bookedPrice, bookedPriceType, bookedInterval, currentInterval, ippStatus, unit, ipptPeriod, i;
            
            operatorId = in.readInt();
            productId = in.readInt();
            slotId = in.readInt();
            prodName = in.readString();
            startTime = in.readInt();
            duration = in.readInt();
            serviceName = in.readString();
            for (i=0; i<PRIVATE_LIST_NUM; i++)
                pList[i] = in.readInt();
            bookedPrice = in.readInt();
            bookedPriceType = in.readInt();
            bookedInterval = in.readInt();
            currentInterval = in.readInt();
            ippStatus = in.readInt();
            unit = in.readInt();
            ipptPeriod = in.readInt();
            
            return new SMIPPV(operatorId, productId, slotId, prodName, startTime, duration, serviceName, pList, bookedPrice, 
                bookedPriceType, bookedInterval, currentInterval, ippStatus, unit, ipptPeriod);
        }

        public SMIPPV[] newArray(int size) {
            return new SMIPPV[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * With four prices the parcel holds 16 ints and 2 strings, in the order createFromParcel
     * expects.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(_operatorId);
        out.writeInt(_productId);
        out.writeInt(_slotId);
        out.writeString(_prodName);
        out.writeInt(_startTime);
        out.writeInt(_duration);
        out.writeString(_serviceName);
        int[] plist = _priceList;
        // Exactly PRIVATE_LIST_NUM ints with no length, the count the reader takes; missing
        // entries go as 0.
        for (int i = 0; i < PRIVATE_LIST_NUM; i++) {
            out.writeInt(i < plist.length ? plist[i] : 0);
        }
        out.writeInt(_bookedPrice);
        out.writeInt(_bookedPriceType);
        out.writeInt(_bookedInterval);
        out.writeInt(_currentInterval);
        out.writeInt(_ippStatus);
        out.writeInt(_unit);
        out.writeInt(_ipptPeriod);
    }
}
