/*
 * Rebuilds an AdSignalsParams from a parcel laid out in the SafeParcel format. It reads the object
 * header to learn where the object ends, then walks the field headers in whatever order they come
 * and stores each known id, 2 to 10, in a local. Finally it passes the nine locals to the
 * constructor in id order.
 */
package ads.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what AdSignalsParams.writeToParcel writes with SafeParcelWriter. Fields that were not
 * written (a null tag) keep their defaults.
 */
public final class AdSignalsParamsCreator implements Parcelable.Creator<AdSignalsParams> {
    @Override
    public AdSignalsParams createFromParcel(Parcel parcel) {
        // Each local keeps its default when its id never appears. For example, a parcel holding
        // only field 4 gives the tag, every boolean false, scale 0 and level 0.
        boolean isTestMode = false;
        boolean isDebugMode = false;
        String tag = null;
        boolean enabled = false;
        float scale = 0f;
        int level = 0;
        boolean visible = false;
        boolean muted = false;
        boolean active = false;
        // The returned value is the data position where this object's fields end, so the loop
        // stops there even if the parcel holds more data after it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: isTestMode = SafeParcelReader.readBoolean(parcel, header); break;
                case 3: isDebugMode = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: tag = SafeParcelReader.createString(parcel, header); break;
                case 5: enabled = SafeParcelReader.readBoolean(parcel, header); break;
                case 6: scale = SafeParcelReader.readFloat(parcel, header); break;
                case 7: level = SafeParcelReader.readInt(parcel, header); break;
                case 8: visible = SafeParcelReader.readBoolean(parcel, header); break;
                case 9: muted = SafeParcelReader.readBoolean(parcel, header); break;
                case 10: active = SafeParcelReader.readBoolean(parcel, header); break;
                // Any id outside 2 to 10 is skipped by the size in its header, so a parcel from a
                // writer with extra fields still reads.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if the last field read stopped anywhere but exactly at end, which catches a field
        // whose size disagrees with its header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdSignalsParams(isTestMode, isDebugMode, tag, enabled, scale, level, visible, muted, active);
    }

    @Override
    public AdSignalsParams[] newArray(int size) {
        return new AdSignalsParams[size];
    }
}
