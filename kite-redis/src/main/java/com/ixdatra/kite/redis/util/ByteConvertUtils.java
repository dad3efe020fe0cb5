/*
 * Converts values, and maps and lists of values, to and from bytes with Java serialization.
 * objectToBytes and bytesToObject handle single values, and the map and list helpers apply them to
 * each entry or element. A null input gives null at every entry point. Serialization failures,
 * including a class that is not Serializable, are rethrown as IllegalArgumentException.
 */
package com.ixdatra.kite.redis.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象与字节的转换, 使用 Java 序列化
 */
public class ByteConvertUtils {

    public static byte[] objectToBytes(Object value) {
        if (value == null) {
            return null;
        }
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            // Flush first so the object stream's buffered data is in the byte array before
            // toByteArray reads it; the resources close only after the return value is taken.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot serialize " + value.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T bytesToObject(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The cast is unchecked, so a wrong T fails only where the caller uses the result.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot deserialize cached value", e);
        }
    }

    public static <K, V> Map<byte[], byte[]> mapToBytes(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        // Byte-array keys are compared by identity in a HashMap, so entries can be found by
        // iterating but not by get with a new array.
        Map<byte[], byte[]> bytes = new HashMap<>(map.size());
        map.forEach((k, v) -> bytes.put(objectToBytes(k), objectToBytes(v)));
        return bytes;
    }

    public static <K, V> Map<K, V> bytesToMap(Map<byte[], byte[]> bytes) {
        if (bytes == null) {
            return null;
        }
        Map<K, V> map = new HashMap<>(bytes.size());
        bytes.forEach((k, v) -> map.put(bytesToObject(k), bytesToObject(v)));
        return map;
    }

    /** 整个列表作为一个值序列化 */
    public static <V> byte[] serializeList(List<V> list) {
        return objectToBytes(list);
    }

    public static <V> List<V> unserializeList(byte[] bytes) {
        return bytesToObject(bytes);
    }

    /** 列表的每个元素分别反序列化 */
    public static <V> List<V> bytesToList(List<byte[]> bytes) {
        if (bytes == null) {
            return null;
        }
        List<V> list = new ArrayList<>(bytes.size());
        for (byte[] b : bytes) {
            list.add(bytesToObject(b));
        }
        return list;
    }
}
