package com.ixdatra.kite.redis.serializer;

import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * RedisTemplate 的 key 与 hash key 序列化器, 字符串按 UTF-8 存储
 */
public class RedisKeySerializer extends StringRedisSerializer {
}
