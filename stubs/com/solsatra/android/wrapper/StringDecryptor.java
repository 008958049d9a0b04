/*
 * Stand-in for the maker's string decryptor. The game hides its licence server address, its
 * expected reply and its stored licence data behind it; this stand-in decodes none of them and
 * fails every call, so the licence check can never pass through it.
 */
package com.solsatra.android.wrapper;

public final class StringDecryptor {
    private static final StringDecryptor INSTANCE = new StringDecryptor();

    private StringDecryptor() {
    }

    public static StringDecryptor getInstance() {
        return INSTANCE;
    }

    public String decrypt(String hidden, String key) {
        throw new UnsupportedOperationException("hidden strings are not decoded here");
    }

    public String decode(String hidden) {
        throw new UnsupportedOperationException("hidden strings are not decoded here");
    }
}
