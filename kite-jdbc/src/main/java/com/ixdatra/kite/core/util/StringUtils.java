/*
 * Holds a string check that treats whitespace-only text like null.
 */
package com.ixdatra.kite.core.util;

public class StringUtils {

    /** 非 null 且含有非空白字符 */
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
