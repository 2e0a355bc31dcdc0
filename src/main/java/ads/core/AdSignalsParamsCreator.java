package ads.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what AdSignalsParams.writeToParcel writes: the object's length, then each field as
 * its id followed by its value. Fields that were not written (a null tag) keep their defaults.
 */
public final class AdSignalsParamsCreator implements Parcelable.Creator<AdSignalsParams> {
    @Override
    public AdSignalsParams createFromParcel(Parcel parcel) {
        boolean isTestMode = false;
        boolean isDebugMode = false;
        String tag = null;
        boolean enabled = false;
        float scale = 0f;
        int level = 0;
        boolean visible = false;
        boolean muted = false;
        boolean active = false;
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        while (parcel.dataPosition() < end) {
            switch (parcel.readInt()) {
                case 2: isTestMode = parcel.readInt() != 0; break;
                case 3: isDebugMode = parcel.readInt() != 0; break;
                case 4: tag = parcel.readString(); break;
                case 5: enabled = parcel.readInt() != 0; break;
                case 6: scale = parcel.readFloat(); break;
                case 7: level = parcel.readInt(); break;
                case 8: visible = parcel.readInt() != 0; break;
                case 9: muted = parcel.readInt() != 0; break;
                case 10: active = parcel.readInt() != 0; break;
                default: parcel.setDataPosition(end);
            }
        }
        return new AdSignalsParams(isTestMode, isDebugMode, tag, enabled, scale, level, visible, muted, active);
    }

    @Override
    public AdSignalsParams[] newArray(int size) {
        return new AdSignalsParams[size];
    }
}
