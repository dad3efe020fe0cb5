/*
 * Registers two cache service beans under fixed names, "KiteCacheManager" and
 * "KiteObjectCacheManager", which callers can use to inject them by name. Each service is built
 * around a Redis connection taken from the shared connection factory.
 */
package com.ixdatra.kite.redis.configuration;

import com.ixdatra.kite.redis.cache.CacheService;
import com.ixdatra.kite.redis.cache.ObjectCacheService;
import com.ixdatra.kite.redis.cache.impl.DefaultCacheServiceImpl;
import com.ixdatra.kite.redis.cache.impl.DefaultObjectCacheServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;

@Configuration
public class KiteRedisConfiguration {
    @Bean(value = "KiteCacheManager")
    public CacheService cacheService(RedisConnectionFactory redisConnectionFactory) {
        return new DefaultCacheServiceImpl(redisConnectionFactory.getConnection());
    }

    @Bean(value = "KiteObjectCacheManager")
    public ObjectCacheService objectCacheService(RedisConnectionFactory redisConnectionFactory) {
        // getConnection is called once per bean, so each service is given its own connection when
        // it is created.
        return new DefaultObjectCacheServiceImpl<>(redisConnectionFactory.getConnection());
    }
}
