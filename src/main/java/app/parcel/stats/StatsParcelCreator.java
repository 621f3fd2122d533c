package app.parcel.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.resource.ResourceRecord;

/**
 * Instances are rebuilt by ResourceRecord's parcel constructor; the static helpers match the
 * overrides but return typed results.
 */
public final class StatsParcelCreator implements Parcelable.Creator {
    public static ResourceRecord fromParcel(Parcel source) {
        return new ResourceRecord(source);
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new ResourceRecord(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResourceRecord[size];
    }

    public static ResourceRecord[] newTypedArray(int size) {
        return new ResourceRecord[size];
    }
}
