package com.solsatra.android.GAND.GloftSIGU;

import android.util.Base64;

/**
 * Standard Base64 without line breaks: the text form of the encrypted tracking data.
 */
final class Base64Codec {

    static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
