package com.sollano.android.apps.ukmovnow.utils;

/**
 * Decodes nothing: by the owner's rule the app's hidden strings are not decoded here, so each
 * method hands its value on unchanged. The stand-in keys2 library gives an empty trust store
 * password and the stand-in server sends stream links as they are.
 */
public class Security {

    public static String decode(String value) {
        return value;
    }

    public static String a(String value) {
        return value;
    }
}
