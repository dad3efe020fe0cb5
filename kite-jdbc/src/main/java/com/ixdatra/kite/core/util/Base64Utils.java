/*
 * Wraps the JDK's standard Base64 encoder and decoder, turning bytes into text and Base64 bytes
 * back into raw bytes.
 */
package com.ixdatra.kite.core.util;

import java.util.Base64;

public class Base64Utils {

    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(byte[] bytes) {
        return Base64.getDecoder().decode(bytes);
    }
}
