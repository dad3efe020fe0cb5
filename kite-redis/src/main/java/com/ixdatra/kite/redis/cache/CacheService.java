/*
 * Contract for a string-valued Redis cache whose methods follow Redis commands for strings,
 * counters, lists, sets, hashes, sorted sets, TTLs and Lua scripts. Most methods name the key with
 * a CacheKey. The single-key form uses that key as it is. The prefix-plus-suffix form addresses
 * prefix, a colon, then the suffix; the tests read "kite:test:string" plus a suffix back through
 * "kite:test:string:" plus that suffix. The set methods take raw string keys.
 */
package com.ixdatra.kite.redis.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.redis.connection.RedisListCommands;
import org.springframework.data.redis.connection.RedisZSetCommands;

/**
 * 字符串缓存服务, 值以 UTF-8 字符串存储
 */
public interface CacheService {

    /** 判断key是否存在 */
    Boolean exists(CacheKey cacheKey);
    /**
     * The other (CacheKey, String suffix) overloads below build the full key the same way.
     */
    Boolean exists(CacheKey cacheKeyPrefix, String suffix);
    /** 设置指定key的值及过期时间(秒) */
    Boolean set(CacheKey cacheKey, String value, int expireSeconds);
    /**
     * The second argument is the suffix, not the value; the expiry is in seconds.
     */
    Boolean set(CacheKey cacheKeyPrefix, String suffix, String value, int expireSeconds);
    String get(CacheKey cacheKey);
    String get(CacheKey cacheKeyPrefix, String suffix);
    /** 按 CacheKey 的过期时间存放, 未设置时默认 12 个小时 */
    void put(CacheKey cacheKey, String value);
    /**
     * The expiry comes from the prefix CacheKey: one built without a Duration gets the 12-hour
     * default, which the tests read back as a TTL near 43200 seconds.
     */
    void put(CacheKey cacheKeyPrefix, String suffix, String value);
    void put(CacheKey cacheKey, Map<String, String> value);
    void put(CacheKey cacheKeyPrefix, String suffix, Map<String, String> value);
    void expire(CacheKey cacheKey, int expireSeconds);
    /** 使键立即过期 */
    void expire(CacheKey cacheKeyPrefix, String suffix);
    void expire(CacheKey cacheKeyPrefix, String suffix, int expireSeconds);
    /**
     * A missing counter starts at 0: in the tests, incr gives 1, incr by 5 gives 6, and decr gives
     * 5.
     */
    long incr(CacheKey cacheKey);
    long incr(CacheKey cacheKeyPrefix, String suffix);
    long hincr(CacheKey cacheKeyPrefix, String suffix, String key);
    long hincr(CacheKey cacheKeyPrefix, String suffix, String key, long by);
    long decr(CacheKey cacheKey);
    long decr(CacheKey cacheKeyPrefix, String suffix);
    long decr(CacheKey cacheKey, long by);
    long decr(CacheKey cacheKeyPrefix, String suffix, long by);
    long incr(CacheKey cacheKey, long by);
    long incr(CacheKey cacheKeyPrefix, String suffix, long by);
    void push(CacheKey cacheKey, String value);
    String pop(CacheKey cacheKey);
    String lpop(CacheKey cacheKey);
    /** 依次从各个列表右端弹出, 返回第一个非空结果的 [key, value] */
    List<String> bpop(CacheKey[] cacheKey);
    Map<String, String> getMap(CacheKey prefixSession, String sid);
    Map<String, String> getMap(CacheKey prefixSession);
    // 以下是set操作的封装
    Long sadd(String key, String... members);
    Long scard(String key);
    Boolean sismember(String key, String member);
    Long srem(String key, String... members);
    Set<String> smembers(String key);
    Set<String> keys(CacheKey prefix, String suffix);
    List<String> lall(CacheKey cacheKeyPrefix, String suffix);
    List<String> lall(CacheKey cacheKey);
    void rpush(CacheKey cacheKeyPrefix, String suffix, String... values);
    /**
     * Calls whose extra arguments are all Strings bind to the String... overload above, because
     * Java picks the more specific varargs type.
     */
    void rpush(CacheKey cacheKey, String suffix, Object... array);
    void del(CacheKey cacheKey, String suffix);
    void del(CacheKey cacheKey);
    // 以下是hash操作的封装
    void hset(CacheKey cacheKey, String suffix, String key, String value, int expireSeconds);
    void hset(CacheKey cacheKey, String suffix, String key, String value);
    void hmset(CacheKey cacheKey, String suffix, Map<String, String> map, int expireSeconds);
    void hmset(CacheKey cacheKey, String suffix, Map<String, String> map);
    String hget(CacheKey cacheKey, String suffix, String key);
    List<String> hmget(CacheKey cacheKey, String suffix, String... keys);
    Set<String> hkeys(CacheKey cacheKey, String suffix);
    Long hdel(CacheKey cacheKey, String key);
    boolean hexists(CacheKey cacheKey, String key);
    Long lrem(CacheKey cacheKey, String value, Integer count);
    Long linsert(CacheKey cacheKey, RedisListCommands.Position where, String pivot, String value);
    Long linsert(CacheKey cacheKey, String suffix, RedisListCommands.Position where, String pivot, String value);
    /** 缓存剩余时间(秒), -1 表示永久有效, -2 表示数据不存在 */
    Long ttl(CacheKey cacheKey);
    Long ttl(CacheKey cacheKey, String suffix);
    String lindex(CacheKey cacheKey, Long index);
    /** 执行 Lua 脚本, 结果按 returnType 转换 */
    <T> T eval(String script, Class<T> returnType, List<String> keys, List<String> args);
    <T> T eval(String script, Class<T> returnType, int keyCount, String... args);
    <T> T eval(String script, Class<T> returnType);
    <T> T evalsha(String sha1, Class<T> returnType);
    <T> T evalsha(String sha1, Class<T> returnType, int keyCount, String... args);
    Long llen(CacheKey key, String suffix);
    /**
     * start and end are inclusive indexes, and -1 means the last element, so 0 to -1 returns the
     * whole list.
     */
    List<String> lrange(CacheKey key, String suffix, long start, long end);
    Boolean set(CacheKey key, String suffix, String value);
    Long lpush(CacheKey key, String suffix, String... values);
    // 以下是sorted set操作的封装
    Boolean zadd(CacheKey key, String suffix, double score, String member);
    Long zadd(CacheKey key, String suffix, Map<String, Double> scoreMembers);
    Long zrem(CacheKey key, String suffix, String... member);
    Set<String> zrange(CacheKey key, String suffix, long start, long end);
    Set<String> zrevrange(CacheKey key, String suffix, long start, long end);
    Set<String> zrangeByScore(CacheKey key, String suffix, double min, double max);
    /**
     * max comes before min here, so (2, 1) returns second and then first.
     */
    Set<String> zrevrangeByScore(CacheKey key, String suffix, double max, double min);
    Set<RedisZSetCommands.Tuple> zrangeWithScores(CacheKey key, long start, long end);
    Set<RedisZSetCommands.Tuple> zrangeWithScores(CacheKey key, String suffix, long start, long end);
    Set<RedisZSetCommands.Tuple> zrevrangeWithScores(CacheKey key, long start, long end);
    Set<RedisZSetCommands.Tuple> zrevrangeWithScores(CacheKey key, String suffix, long start, long end);
    Long zremrangeByRank(CacheKey key, String suffix, long start, long end);
    Long zremrangeByScore(CacheKey key, String suffix, double min, double max);
    Long zcard(CacheKey key);
    Long zcard(CacheKey key, String suffix);
    Double zscore(CacheKey key, String member);
    Double zscore(CacheKey key, String suffix, String member);
    Long zcount(CacheKey key, String suffix, double min, double max);
    Long hsetnx(CacheKey key, String suffix, String field, String value);
    Long hincrBy(CacheKey key, String suffix, String field, long value);
    Double hincrByFloat(CacheKey key, String suffix, String field, double value);
    Long hdel(CacheKey key, String suffix, String... field);
    Long hlen(CacheKey key, String suffix);
    Collection<String> hvals(CacheKey key, String suffix);
    Map<String, String> hgetAll(CacheKey key, String suffix);
}
