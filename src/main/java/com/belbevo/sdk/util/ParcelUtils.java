/*
 * Converts a Parcelable to Base64 text by marshalling it into a Parcel, and rebuilds an object
 * from such text with its Creator.
 */
package com.belbevo.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class ParcelUtils {

    public static String toBase64(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        parcelable.writeToParcel(parcel, 0);
        byte[] byteArray = parcel.marshall();
        parcel.recycle();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static <T> T fromBase64(String base64, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
        parcel.unmarshall(byteArray, 0, byteArray.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before the
        // creator reads.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
