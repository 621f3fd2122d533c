/*
 * Rebuilds FragmentLifecycle objects from a Parcel and allocates arrays for them. createFromParcel
 * and newArray meet the untyped Parcelable.Creator contract. The static fromParcel and
 * newTypedArray do the same work but return typed results. New arrays hold only nulls.
 */
package app.parcel.records;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.fragment.FragmentLifecycle;

public final class RecordParcelCreator implements Parcelable.Creator {
    public static FragmentLifecycle fromParcel(Parcel parcel) {
        return new FragmentLifecycle(parcel);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new FragmentLifecycle(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FragmentLifecycle[i];
    }

    public static FragmentLifecycle[] newTypedArray(int i) {
        return new FragmentLifecycle[i];
    }
}
