package app.parcel;

import android.os.Parcel;

/**
 * Stand-in for the ad SDK's safe-parcel writer. Each field is an int header (size << 16 | id) and
 * its value; an object or a string has the size 0xFFFF and its length in a second int.
 */
public final class ParcelWriter {
    public static int beginObject(int id, Parcel out) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    public static void finishObject(int start, Parcel out) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeInt(out, id, value ? 1 : 0);
    }

    public static void writeInt(Parcel out, int id, int value) {
        out.writeInt(4 << 16 | id);
        out.writeInt(value);
    }

    /** A null string writes nothing, so the reader keeps its default. */
    public static void writeString(Parcel out, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObject(id, out);
        out.writeString(value);
        finishObject(start, out);
    }
}
