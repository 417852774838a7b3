/*
 * Holds a wallet's operator id, balance and remainder and sends them through a parcel as three
 * ints in that order. The balance is kept in the inherited _balance field, which getBalance
 * returns, while id and remainder are local fields.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.api.Wallet;

/**
 * SMWallet represnet account balance inforation in Super Matrix CA module
 *
 */
public class SMWallet extends Wallet implements Parcelable {
    private int _operatorid = 0;
    private int _remainder = 0;
    
    /**
     * Returns the operator id passed to the constructor.
     */
    public int getId() {
        return _operatorid;
    }

    public int getRemainder() {
        return _remainder;
    }
    
    @Override
    public int getBalance() {
        return super._balance;
    }
    
    public SMWallet(final int operatorId, final int balance, final int remainder) {
        _operatorid = operatorId;
        super._balance = balance;
        _remainder = remainder;
    }

    public static Parcelable.Creator<SMWallet> CREATOR = new Parcelable.Creator<SMWallet>() {
        public SMWallet createFromParcel(Parcel in) {
            int operatorId, balance, remainder;
            
            // Same order as writeToParcel: operator id, balance, remainder; no vendor flag
            // precedes them.
            operatorId = in.readInt();
            balance = in.readInt();
            remainder = in.readInt();

            return new SMWallet(operatorId, balance, remainder);
        }

        public SMWallet[] newArray(int size) {
            return new SMWallet[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(_operatorid);
        out.writeInt (super._balance);
        out.writeInt(_remainder);
    }
}
