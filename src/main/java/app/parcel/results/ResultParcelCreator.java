/*
 * Rebuilds ActivityLifecycle objects from a Parcel and allocates arrays for them. createFromParcel
 * and newArray meet the untyped Parcelable.Creator contract. The static fromParcel and
 * newTypedArray do the same work but return typed results. New arrays hold only nulls.
 */
package app.parcel.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvilio.page.ActivityLifecycle;

public final class ResultParcelCreator implements Parcelable.Creator {
    public static ActivityLifecycle fromParcel(Parcel source) {
        return new ActivityLifecycle(source);
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new ActivityLifecycle(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityLifecycle[size];
    }

    public static ActivityLifecycle[] newTypedArray(int size) {
        return new ActivityLifecycle[size];
    }
}
