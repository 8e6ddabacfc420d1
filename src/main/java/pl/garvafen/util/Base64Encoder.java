package pl.garvafen.util;

import android.util.Base64;

public final class Base64Encoder {

    /** @return Base64 text of data on one line (no line breaks), fit for a query or form value. */
    public static String encode(byte[] data) {
        if (data == null) throw new IllegalArgumentException("Argument data can't be null.");
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
