package com.ixdatra.kite.redis.serializer;

import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * RedisTemplate 的 key 与 hash key 序列化器, 字符串按 UTF-8 存储
 */
public class RedisKeySerializer implements RedisSerializer<String> {

    @Override
    public byte[] serialize(String key) {
        return key == null ? null : key.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String deserialize(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
