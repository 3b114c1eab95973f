/*
 * Keeps one entry of the user's payment history in a form Android can copy through a Parcel.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR is the hook the platform uses to call that constructor.
 */
package com.mimeno.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment of the user (state 1 paid).
 */
public class PayRecord implements Parcelable {

    private String orderId;
    private String productName;
    /**
     * amount and time are kept as strings; nothing here parses them.
     */
    private String amount;
    private String time;
    private int state;

    public PayRecord() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: swapping two writes would put each value
     * into the wrong field.
     */
    protected PayRecord(Parcel in) {
        orderId = in.readString();
        productName = in.readString();
        amount = in.readString();
        time = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productName);
        dest.writeString(amount);
        dest.writeString(time);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this exact static field by name to rebuild records from a Parcel.
     */
    public static final Creator<PayRecord> CREATOR = new Creator<PayRecord>() {
        @Override
        public PayRecord createFromParcel(Parcel in) {
            return new PayRecord(in);
        }

        @Override
        public PayRecord[] newArray(int size) {
            return new PayRecord[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
