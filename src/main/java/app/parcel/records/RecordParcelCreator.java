package app.parcel.records;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.items.RecordItem;

public final class RecordParcelCreator implements Parcelable.Creator {
    public static RecordItem fromParcel(Parcel parcel) {
        return new RecordItem(parcel, (byte) 0);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new RecordItem(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new RecordItem[i];
    }

    public static RecordItem[] newTypedArray(int i) {
        return new RecordItem[i];
    }
}
