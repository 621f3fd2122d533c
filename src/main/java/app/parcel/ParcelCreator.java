/*
 * Parcelable creator that rebuilds RequestRecord objects from a Parcel through RequestRecord's
 * Parcel constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.methoddata.RequestRecord;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Static helpers that mirror the instance methods, so callers can build records without a
     * creator instance.
     */
    public static RequestRecord create(Parcel parcel) {
        return new RequestRecord(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RequestRecord(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the requested size whose elements are all null.
        return new RequestRecord[size];
    }

    public static RequestRecord[] createArray(int size) {
        return new RequestRecord[size];
    }
}
