package app.util;

import android.util.Base64;

import androidx.annotation.NonNull;

/** Public utility methods for converting between binary data and Base64 strings. */
public final class Base64Utils {

    /**
     * Converts binary data encoded using RFC4648 URL- and filename-safe specifications.
     *
     * <p>Forbidden characters are replaced with - (instead of +) and _ (instead of /), and no
     * padding (=) characters are included.
     *
     * @param bytes the input binary data
     * @return a string encoded using the URL-safe RFC4648 specification
     */
    @NonNull
    public static String toBase64(@NonNull final byte[] bytes) {
        if (bytes == null) return null;

        // URL_SAFE swaps + and / for - and _, and NO_WRAP drops line breaks. With NO_PADDING, 1
        // byte encodes to 2 characters instead of 4, and 3 bytes encode to 4.
        return Base64.encodeToString(
                bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

}
