/*
 * Converts cache keys, strings, string arrays and string maps to UTF-8 bytes, and UTF-8 bytes back
 * to strings. The fixed charset means results do not depend on the platform default. The CacheKey
 * forms encode either the key itself or the prefix-plus-suffix full key.
 */
package com.ixdatra.kite.redis.util;

import com.ixdatra.kite.redis.cache.CacheKey;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存key与字符串值转为 UTF-8 字节, 及 UTF-8 字节转回字符串
 */
public class Utf8ByteUtils {

    public static byte[] getBytes(CacheKey cacheKey) {
        return getBytes(cacheKey.getKey());
    }

    public static byte[] getBytes(CacheKey cacheKeyPrefix, String suffix) {
        return getBytes(cacheKeyPrefix.getFullKey(suffix));
    }

    public static byte[] getBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String getString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[][] getBytes(String... values) {
        byte[][] bytes = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = getBytes(values[i]);
        }
        return bytes;
    }

    /**
     * A null key or value in the map fails in getBytes(String) with a NullPointerException.
     */
    public static Map<byte[], byte[]> getBytes(Map<String, String> map) {
        Map<byte[], byte[]> bytes = new HashMap<>(map.size());
        map.forEach((k, v) -> bytes.put(getBytes(k), getBytes(v)));
        return bytes;
    }
}
