/*
 * Stand-in for the ad SDK's parcel writer, which is not rebuilt. An object is its length, then
 * each field as its id followed by its value (booleans as ints).
 */
package parcel;

import android.os.Parcel;

public final class ParcelWriter {
    /** Writes a placeholder for the length and returns where it stands. */
    public static int beginObject(Parcel parcel) {
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        return start;
    }

    /** Writes the length of what followed the placeholder. */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        parcel.writeInt(end - start - 4);
        parcel.setDataPosition(end);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        parcel.writeInt(value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        parcel.writeInt(id);
        parcel.writeFloat(value);
    }

    /** A null value is written only when writeNull is set. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull)
            return;
        parcel.writeInt(id);
        parcel.writeString(value);
    }
}
