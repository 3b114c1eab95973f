/*
 * Describes one voucher (its kind, value texts, expiry text and state) and lets Android copy it
 * through a Parcel. writeToParcel and the Parcel constructor move the ten fields in one fixed
 * order. CREATOR connects that constructor to the platform.
 */
package com.mimeno.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voucher: type 0 full, 1 amount off, 2 discount; state 1 used, 2 expired.
 */
public class Voucher implements Parcelable {

    private String voucherId;
    private int type;
    /**
     * value, amount, currentValue and originalValue are all strings kept as given, so no rounding
     * or number parsing happens here.
     */
    private String value;
    private String amount;
    private String currentValue;
    private String originalValue;
    private String description;
    /**
     * A ready-made text, not a date, so nothing here compares it with the clock.
     */
    private String expireText;
    private String title;
    private int state;

    /**
     * Leaves every field null or 0 for the setters to fill.
     */
    public Voucher() {
    }

    /**
     * Reads follow writeToParcel's order, with the two ints second and last and strings elsewhere;
     * a new field must go at the same place in both methods, or every later field shifts.
     */
    protected Voucher(Parcel in) {
        voucherId = in.readString();
        type = in.readInt();
        value = in.readString();
        amount = in.readString();
        currentValue = in.readString();
        originalValue = in.readString();
        description = in.readString();
        expireText = in.readString();
        title = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voucherId);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(amount);
        dest.writeString(currentValue);
        dest.writeString(originalValue);
        dest.writeString(description);
        dest.writeString(expireText);
        dest.writeString(title);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by its exact name; newArray only sizes an array of nulls.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpireText() {
        return expireText;
    }

    public void setExpireText(String expireText) {
        this.expireText = expireText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
