package app.parcel.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.calls.MethodCallRecord;

public final class ResultParcelCreator implements Parcelable.Creator {
    public static MethodCallRecord fromParcel(Parcel source) {
        return new MethodCallRecord(source);
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new MethodCallRecord(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MethodCallRecord[size];
    }

    public static MethodCallRecord[] newTypedArray(int size) {
        return new MethodCallRecord[size];
    }
}
