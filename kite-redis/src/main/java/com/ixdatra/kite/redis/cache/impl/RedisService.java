/*
 * Holds the String-keyed RedisTemplate given at construction in a final field.
 */
package com.ixdatra.kite.redis.cache.impl;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 基于 RedisTemplate 的 Redis 服务
 */
public class RedisService {

    private final RedisTemplate<String, String> redisTemplate;

    public RedisService(RedisTemplate<String, String> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }
}
