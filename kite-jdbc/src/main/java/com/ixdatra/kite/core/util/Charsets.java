/*
 * Shares the UTF-8 charset, and its name "UTF-8", as constants.
 */
package com.ixdatra.kite.core.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static final String UTF_8_NAME = UTF_8.name();
}
