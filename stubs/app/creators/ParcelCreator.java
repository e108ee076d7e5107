package app.creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.ads2.AdSettingsParcel;

/**
 * Stand-in for the ad SDK's generated parcel creators, numbered by kind. Kind 9, the only one
 * built, reads back what AdSettingsParcel.writeToParcel writes (see app.parcel.ParcelWriter).
 */
public final class ParcelCreator implements Parcelable.Creator<AdSettingsParcel> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public AdSettingsParcel createFromParcel(Parcel in) {
        // The object header is skipped without a check, whereas the SDK's safe-parcel reader
        // throws when its id is not the object-header id.
        in.readInt();
        int size = in.readInt();
        int end = in.dataPosition() + size;
        boolean isTest = false, isDebug = false, isCacheable = false;
        boolean isCompact = false, isLarge = false, isOverlay = false;
        String appSettingsId = null;
        float density = 0f;
        int timeoutSeconds = 0;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            int length = header >>> 16 == 0xFFFF ? in.readInt() : header >>> 16;
            int next = in.dataPosition() + length;
            switch (header & 0xFFFF) {
                case 2: isTest = in.readInt() != 0; break;
                case 3: isDebug = in.readInt() != 0; break;
                case 4: appSettingsId = in.readString(); break;
                case 5: isCacheable = in.readInt() != 0; break;
                case 6: density = in.readFloat(); break;
                case 7: timeoutSeconds = in.readInt(); break;
                case 8: isCompact = in.readInt() != 0; break;
                case 9: isLarge = in.readInt() != 0; break;
                case 10: isOverlay = in.readInt() != 0; break;
                default: break;
            }
            in.setDataPosition(next);
        }
        return new AdSettingsParcel(isTest, isDebug, appSettingsId, isCacheable, density, timeoutSeconds,
                isCompact, isLarge, isOverlay);
    }

    @Override
    public AdSettingsParcel[] newArray(int size) {
        return new AdSettingsParcel[size];
    }
}
