package ads.core;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Parcelable written with ParcelWriter field ids 2 to 10. AdSignalsParamsCreator must read the
 * same ids.
 */
public final class AdSignalsParams extends ParcelableBase {
    public static final Parcelable.Creator<AdSignalsParams> CREATOR = new AdSignalsParamsCreator();
    public final boolean isTestMode;
    public final boolean isDebugMode;
    public final String tag;
    public final boolean enabled;
    public final float scale;
    public final int level;
    public final boolean visible;
    public final boolean muted;
    public final boolean active;

    AdSignalsParams(boolean isTestMode, boolean isDebugMode, String tag, boolean enabled, float scale, int level, boolean visible, boolean muted, boolean active) {
        this.isTestMode = isTestMode;
        this.isDebugMode = isDebugMode;
        this.tag = tag;
        this.enabled = enabled;
        this.scale = scale;
        this.level = level;
        this.visible = visible;
        this.muted = muted;
        this.active = active;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        boolean testMode = this.isTestMode;
        // The position returned by beginObject must be passed to finishObject after the last
        // field.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeBoolean(parcel, 2, testMode);
        ParcelWriter.writeBoolean(parcel, 3, this.isDebugMode);
        ParcelWriter.writeString(parcel, 4, this.tag, false);
        ParcelWriter.writeBoolean(parcel, 5, this.enabled);
        ParcelWriter.writeFloat(parcel, 6, this.scale);
        ParcelWriter.writeInt(parcel, 7, this.level);
        ParcelWriter.writeBoolean(parcel, 8, this.visible);
        ParcelWriter.writeBoolean(parcel, 9, this.muted);
        ParcelWriter.writeBoolean(parcel, 10, this.active);
        ParcelWriter.finishObject(parcel, start);
    }

    /**
     * This constructor ignores its level argument: it always stores -1 and a null tag.
     */
    public AdSignalsParams(boolean isTestMode, boolean isDebugMode, boolean enabled, float scale, int unusedLevel, boolean visible, boolean muted, boolean active) {
        this(isTestMode, isDebugMode, (String) null, enabled, scale, -1, visible, muted, active);
    }
}
