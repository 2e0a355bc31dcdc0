/*
 * Nine-field value carried across a Parcel: writeToParcel emits each field under a fixed id, and
 * rebuilding depends on the separate creator. Outside the package only the public constructor is
 * reachable.
 */
package ads.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable written with SafeParcelWriter field ids 2 to 10. AdSignalsParamsCreator must read the
 * same ids.
 */
public final class AdSignalsParams extends AbstractSafeParcelable {
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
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

    /**
     * Package-private constructor that sets every field, tag and level included.
     */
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
        // The position returned by beginObjectHeader must be passed to finishObjectHeader after the last
        // field.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 2, this.isTestMode);
        SafeParcelWriter.writeBoolean(parcel, 3, this.isDebugMode);
        // With writeNull false, a null tag is left out of the parcel rather than written as a null
        // entry.
        SafeParcelWriter.writeString(parcel, 4, this.tag, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.enabled);
        SafeParcelWriter.writeFloat(parcel, 6, this.scale);
        SafeParcelWriter.writeInt(parcel, 7, this.level);
        SafeParcelWriter.writeBoolean(parcel, 8, this.visible);
        SafeParcelWriter.writeBoolean(parcel, 9, this.muted);
        SafeParcelWriter.writeBoolean(parcel, 10, this.active);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Fixes tag at null and level at -1 whatever is passed as unusedLevel, so every instance built
     * here carries level -1.
     */
    public AdSignalsParams(boolean isTestMode, boolean isDebugMode, boolean enabled, float scale, int unusedLevel, boolean visible, boolean muted, boolean active) {
        this(isTestMode, isDebugMode, null, enabled, scale, -1, visible, muted, active);
    }
}
