/*
 * Holds nine ad display settings as final fields and writes them into an Android Parcel as
 * numbered fields. The writer opens an object, writes each field under its own number, then closes
 * the object. Reading back goes through the shared CREATOR.
 */
package app.ads2;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.safeparcel.BaseParcelable;

import app.creators.ParcelCreator;

public final class AdSettingsParcel extends BaseParcelable {
    public static final Parcelable.Creator<AdSettingsParcel> CREATOR = new ParcelCreator(9);
  public final boolean isOverlay;
  public final boolean isLarge;
  public final boolean isCompact;
    public final int timeoutSeconds;
    public final float density;
    public final boolean isCacheable;
    public final String appSettingsId;
    public final boolean isDebug;
    public final boolean isTest;

  public AdSettingsParcel(boolean isTest, boolean isDebug, boolean isCacheable, float density, boolean isCompact, boolean isLarge, boolean isOverlay) {
      // The short form sets appSettingsId to null and timeoutSeconds to -1, and passes the other
      // values through unchanged.
      this(isTest, isDebug, null, isCacheable, density, -1, isCompact, isLarge, isOverlay);
    }

  public AdSettingsParcel(boolean isTest, boolean isDebug, String appSettingsId, boolean isCacheable, float density, int timeoutSeconds, boolean isCompact, boolean isLarge, boolean isOverlay) {
        this.isTest = isTest;
        this.isDebug = isDebug;
        this.appSettingsId = appSettingsId;
        this.isCacheable = isCacheable;
        this.density = density;
        this.timeoutSeconds = timeoutSeconds;
        this.isCompact = isCompact;
        this.isLarge = isLarge;
        this.isOverlay = isOverlay;
  }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
      // The position returned here must be passed to finishObject after the last field. Otherwise
      // the object is left unterminated.
      int start = ParcelWriter.beginObject(20293, out);
      ParcelWriter.writeBoolean(out, 2, this.isTest);
      ParcelWriter.writeBoolean(out, 3, this.isDebug);
      ParcelWriter.writeString(out, 4, this.appSettingsId);
      ParcelWriter.writeBoolean(out, 5, this.isCacheable);
      // Header of field 6 (float)
      out.writeInt(262150);
      out.writeFloat(this.density);
      ParcelWriter.writeInt(out, 7, this.timeoutSeconds);
      ParcelWriter.writeBoolean(out, 8, this.isCompact);
      ParcelWriter.writeBoolean(out, 9, this.isLarge);
      ParcelWriter.writeBoolean(out, 10, this.isOverlay);
      ParcelWriter.finishObject(start, out);
  }
}
