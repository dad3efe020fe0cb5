/*
 * Integration tests for the Redis module against Redis at 127.0.0.1. They drive the string
 * CacheService and the object ObjectCacheService through strings, counters, hashes, lists, sorted
 * sets, TTLs and Lua scripts. They also check the serializers and cache manager that
 * auto-configuration wires up, and check that the JDK serializer is chosen when protostuff is not
 * on the classpath. Each test deletes what it wrote.
 */
package com.ixdatra.kite.redis;

import com.ixdatra.kite.redis.cache.CacheKey;
import com.ixdatra.kite.redis.cache.CacheService;
import com.ixdatra.kite.redis.cache.ObjectCacheService;
import com.ixdatra.kite.redis.cache.impl.RedisService;
import com.ixdatra.kite.redis.configuration.KiteRedisConfiguration;
import com.ixdatra.kite.redis.configuration.ProtoStuffConfiguration;
import com.ixdatra.kite.redis.configuration.RedisTemplateConfiguration;
import com.ixdatra.kite.redis.serializer.ProtoStuffSerializer;
import com.ixdatra.kite.redis.serializer.RedisKeySerializer;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(properties = "spring.redis.host=127.0.0.1")
class KiteRedisTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    @Data
    @AllArgsConstructor
    static class Item implements Serializable {
        private String name;
        private int count;
    }

    /**
     * JUnit's default lifecycle creates one instance per test method, so each test gets its own
     * random suffix and cannot see keys from other runs.
     */
    private final String suffix = UUID.randomUUID().toString();

    @Autowired
    @Qualifier("KiteCacheManager")
    private CacheService cacheService;

    @Autowired
    @Qualifier("KiteObjectCacheManager")
    private ObjectCacheService<String, Item> objectCacheService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private RedisService redisService;

    @Test
    void cacheServiceKeepsStringsCountersHashesListsAndSortedSets() {
        CacheKey key = new CacheKey("kite:test:string", Duration.ofSeconds(60));
        // read back as UTF-8 on a host whose default charset is not (the pom runs the tests in ISO-8859-1)
        cacheService.put(key, suffix, "välue");
        // Reading through a plain CacheKey made of prefix, colon and suffix finds the same entry,
        // which fixes the full-key format.
        assertThat(cacheService.get(new CacheKey("kite:test:string:" + suffix))).isEqualTo("välue");
        assertThat(cacheService.get(key, suffix)).isEqualTo("välue");
        // The TTL is in whole seconds counting down from 60, so any value from 1 to 60 passes.
        assertThat(cacheService.ttl(key, suffix)).isBetween(1L, 60L);

        // a key without expiry takes the 12-hour default
        CacheKey noExpiry = new CacheKey("kite:test:default");
        cacheService.put(noExpiry, suffix, "value");
        // 12 hours is 43200 seconds; the lower bound leaves room for time already elapsed.
        assertThat(cacheService.ttl(noExpiry, suffix)).isBetween(43000L, 43200L);

        CacheKey counter = new CacheKey("kite:test:counter");
        // The key is fresh, so the counter starts at 0: 0+1=1, 1+5=6, 6-1=5.
        assertThat(cacheService.incr(counter, suffix)).isEqualTo(1);
        assertThat(cacheService.incr(counter, suffix, 5)).isEqualTo(6);
        assertThat(cacheService.decr(counter, suffix)).isEqualTo(5);

        CacheKey hash = new CacheKey("kite:test:hash");
        Map<String, String> fields = new HashMap<>();
        fields.put("a", "1");
        fields.put("b", "2");
        cacheService.put(hash, suffix, fields);
        assertThat(cacheService.hget(hash, suffix, "b")).isEqualTo("2");
        // Compared as maps, so field order does not matter.
        assertThat(cacheService.hgetAll(hash, suffix)).isEqualTo(fields);

        CacheKey list = new CacheKey("kite:test:list");
        cacheService.rpush(list, suffix, "x", "y", "z");
        assertThat(cacheService.lrange(list, suffix, 0, -1)).containsExactly("x", "y", "z");

        CacheKey zset = new CacheKey("kite:test:zset");
        cacheService.zadd(zset, suffix, 3, "third");
        cacheService.zadd(zset, suffix, 1, "first");
        cacheService.zadd(zset, suffix, 2, "second");
        assertThat(cacheService.zrange(zset, suffix, 0, -1)).containsExactly("first", "second", "third");
        // max is given before min, and the results run from the highest score down.
        assertThat(cacheService.zrevrangeByScore(zset, suffix, 2, 1)).containsExactly("second", "first");

        // keyCount 1 makes the full key KEYS[1], so the script reads the value stored above.
        assertThat(cacheService.eval("return redis.call('GET', KEYS[1])", String.class, 1, key.getFullKey(suffix)))
            .isEqualTo("välue");
        assertThat(cacheService.eval("return redis.call('GET', KEYS[1])", String.class, 1, "kite:test:none:" + suffix))
            .isNull();
        // A Lua integer reply maps to Long.
        assertThat(cacheService.eval("return 7", Long.class)).isEqualTo(7L);

        for (CacheKey each : Arrays.asList(key, noExpiry, counter, hash, list, zset)) {
            cacheService.del(each, suffix);
        }
        assertThat(cacheService.exists(key, suffix)).isFalse();
    }

    @Test
    void objectCacheServiceKeepsSerializableObjects() {
        CacheKey key = new CacheKey("kite:test:object", Duration.ofSeconds(60));
        AtomicInteger loads = new AtomicInteger();
        // The first get misses and runs the loader, caching Item("loaded", 1). The second get
        // finds that value, so its loader never runs and the count stays at 1.
        Item loaded = objectCacheService.get(key, suffix, () -> new Item("loaded", loads.incrementAndGet()));
        assertThat(objectCacheService.get(key, suffix, () -> new Item("again", loads.incrementAndGet())))
            .isEqualTo(loaded).isEqualTo(new Item("loaded", 1));
        assertThat(loads).hasValue(1);
        // The loaded value was stored with the key's 60-second expiry.
        assertThat(objectCacheService.ttl(key, suffix)).isBetween(1L, 60L);

        CacheKey list = new CacheKey("kite:test:objects");
        objectCacheService.setList(list, suffix, Arrays.asList(new Item("a", 1), new Item("b", 2)));
        assertThat(objectCacheService.getList(list, suffix)).containsExactly(new Item("a", 1), new Item("b", 2));

        CacheKey hash = new CacheKey("kite:test:objecthash");
        objectCacheService.put(hash, suffix, Collections.singletonMap("c", new Item("c", 3)));
        assertThat(objectCacheService.hget(hash, suffix, "c")).isEqualTo(new Item("c", 3));
        assertThat(objectCacheService.getMap(hash, suffix)).containsEntry("c", new Item("c", 3));

        CacheKey zset = new CacheKey("kite:test:objectzset");
        // Added with scores 2, 1, 3; zrange must return them in ascending score order and
        // zrevrange in descending order.
        objectCacheService.zadd(zset, suffix, 2, new Item("second", 2));
        objectCacheService.zadd(zset, suffix, 1, new Item("first", 1));
        objectCacheService.zadd(zset, suffix, 3, new Item("third", 3));
        assertThat(objectCacheService.zrange(zset, suffix, 0, -1))
            .containsExactly(new Item("first", 1), new Item("second", 2), new Item("third", 3));
        assertThat(objectCacheService.zrevrange(zset, suffix, 0, -1))
            .containsExactly(new Item("third", 3), new Item("second", 2), new Item("first", 1));

        for (CacheKey each : Arrays.asList(key, list, hash, zset)) {
            objectCacheService.del(each, suffix);
        }
        // After deletion, a get without a loader returns null.
        assertThat(objectCacheService.get(key, suffix)).isNull();
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void redisTemplateStoresValuesWithProtoStuff() {
        // Expects the Kite key serializer, the protostuff value serializer and a Redis-backed
        // Spring cache manager.
        assertThat(redisTemplate.getKeySerializer()).isInstanceOf(RedisKeySerializer.class);
        assertThat(redisTemplate.getValueSerializer()).isInstanceOf(ProtoStuffSerializer.class);
        assertThat(cacheManager).isInstanceOf(RedisCacheManager.class);
        assertThat(redisService).isNotNull();

        String key = "kite:test:template:" + suffix;
        Item item = new Item("template", 4);
        ((RedisTemplate) redisTemplate).opsForValue().set(key, item);
        assertThat(((RedisTemplate) redisTemplate).opsForValue().get(key)).isEqualTo(item);
        redisTemplate.delete(key);
    }

    @Test
    void withoutProtoStuffTheJdkSerializerIsChosen() {
        // A minimal context holds only the Redis, cache and Kite configurations, and its class
        // loader hides io.protostuff; with that, the template must use the JDK serializer.
        new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, CacheAutoConfiguration.class,
                ProtoStuffConfiguration.class, RedisTemplateConfiguration.class, KiteRedisConfiguration.class))
            .withClassLoader(new FilteredClassLoader("io.protostuff"))
            .withPropertyValues("spring.redis.host=127.0.0.1")
            .run(context -> assertThat(context.getBean("redisTemplate", RedisTemplate.class).getValueSerializer())
                .isInstanceOf(JdkSerializationRedisSerializer.class));
    }
}
