package app.safeparcel;

import android.os.Parcelable;

/** Stand-in for the ad SDK's safe-parcelable base class. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
