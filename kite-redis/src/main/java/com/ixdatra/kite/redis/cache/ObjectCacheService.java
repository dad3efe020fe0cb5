/*
 * Declares the typed cache operations a backing store must provide, with method names following
 * Redis commands for strings, lists, sorted sets and hashes. Every operation is addressed by
 * CacheKey values, and most overloads also take a String suffix alongside the key. Lists are
 * filled by push, lpush or setList and drained by pop, lpop or the blocking bpop. Lifetimes use
 * two units: set takes minutes, while the expire overloads and ttl work in seconds, the unit
 * CacheKey.getExpireSeconds also returns.
 */
package com.ixdatra.kite.redis.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * K is the type of hash field names used by the map-based put, getMap and h* methods. V is the
 * stored value type and also the member type of the sorted-set methods.
 */
public interface ObjectCacheService<K, V> {

    /** 判断key是否存在 */
    Boolean exists(CacheKey cacheKey);

    /** 判断key加后缀是否存在 */
    Boolean exists(CacheKey cacheKey, String suffix);

    /** 设置指定key的值, 设置失败返回false */
    Boolean set(CacheKey cacheKey, V obj, int minutes);

    /** 设置指定key的值, 设置失败返回false */
    Boolean set(CacheKey cacheKey, String suffix, V obj, int minutes);

    /** 获取指定key的值 */
    V get(CacheKey cacheKey);

    /** 获取指定key的值 */
    V get(CacheKey cacheKey, String suffix);

    /**
     * 获取指定key的值, 并提供取值的supplier
     */
    V get(CacheKey cacheKey, Supplier<V> supplier);

    /**
     * 获取指定key的值, 并提供取值的supplier
     */
    V get(CacheKey cacheKey, String suffix, Supplier<V> supplier);

    /** 存放hash到redis */
    void put(CacheKey cacheKey, V obj);

    /**
     * Suffix variant of put(CacheKey, V). It takes no hash field of type K, so how the single
     * value is laid out is left to the implementation.
     */
    void put(CacheKey cacheKey, String suffix, V obj);

    /** 存放hash到redis */
    void put(CacheKey cacheKey, Map<K, V> maps);

    /**
     * Suffix variant of put(CacheKey, Map), where each entry supplies a field of type K and its
     * value. Unlike set, neither put overload takes a lifetime, so an expire overload has to be
     * called separately to limit it.
     */
    void put(CacheKey cacheKey, String suffix, Map<K, V> maps);

    /** 设置生存时间(单位秒) */
    void expire(CacheKey cacheKey, int seconds);

    /** 设置生存时间(单位秒) */
    void expire(CacheKey cacheKey, String suffix);

    /** 设置生存时间(单位秒) */
    void expire(CacheKey cacheKey, String suffix, int seconds);

    /**
     * 插入值到list数据
     */
    void push(CacheKey cacheKey, V obj);

    /**
     * rpop单条获取数据
     */
    V pop(CacheKey cacheKey);

    /**
     * lpop单条获取数据
     */
    V lpop(CacheKey cacheKey);

    /**
     * 从key list中阻塞获取元素
     */
    List<V> bpop(CacheKey[] cacheKeys);

    /**
     * 获取hash数据
     */
    Map<K, V> getMap(CacheKey cacheKey, String suffix);

    /**
     * 获取hash数据
     */
    Map<K, V> getMap(CacheKey cacheKey);

    /**
     * 设置list类型缓存
     */
    void setList(CacheKey cacheKey, List<V> list);

    /**
     * 设置list类型缓存
     */
    void setList(CacheKey cacheKey, String suffix, List<V> list);

    /**
     * 获取缓存的list对象
     */
    List<V> getList(CacheKey cacheKey);

    /**
     * 获取缓存的list对象
     */
    List<V> getList(CacheKey cacheKey, String suffix);

    /**
     * 获取list数据
     */
    List<V> lall(CacheKey cacheKey, String suffix);

    /**
     * 获取list数据
     */
    List<V> lall(CacheKey cacheKey);

    /**
     * 删除单个缓存
     */
    void del(CacheKey cacheKey, String suffix);

    /**
     * 删除单个缓存
     */
    void del(CacheKey cacheKey);

    /** 缓存剩余时间（秒） */
    Long ttl(CacheKey cacheKey);

    /** 缓存剩余时间（秒）
     * @return 有效时间，单位是秒，返回 -1 表示永久有效，返回 -2 表示数据不存在 */
    Long ttl(CacheKey cacheKey, String suffix);

    /** 列表长度 */
    Long llen(CacheKey cacheKey, String suffix);

    /** 指定范围的队列元素, 指定左边为 0 */
    List<V> lrange(CacheKey cacheKey, String suffix, long start, long end);

    /** 插入左侧, 返回当前长度 */
    Long lpush(CacheKey cacheKey, String suffix, V ... vs);

    /**
     * The single-member form answers with a Boolean. The map overload below adds many members at
     * once, each with its score, and reports a Long count instead.
     */
    Boolean zadd(CacheKey cacheKey, String suffix, double score, V v);
    Long zadd(CacheKey cacheKey, String suffix, Map<V, Double> scoreMembers);
    /**
     * Takes any number of members to remove and returns a Long count. Called with none, the
     * varargs array is empty.
     */
    Long zrem(CacheKey cacheKey, String suffix, V ... vs);
    /**
     * start and end are positions in score order. The result is a java.util.Set, so its iteration
     * order means something only if the implementation returns an ordered set.
     */
    Set<V> zrange(CacheKey cacheKey, String suffix, long start, long end);
    /**
     * Same position arguments as zrange, but counted from the highest score downward.
     */
    Set<V> zrevrange(CacheKey cacheKey, String suffix, long start, long end);
    /**
     * Selects members by score between min and max rather than by position. zrevrangeByScore keeps
     * the same min, max parameter order.
     */
    Set<V> zrangeByScore(CacheKey cacheKey, String suffix, double min, double max);
    Set<V> zrevrangeByScore(CacheKey cacheKey, String suffix, double min, double max);
    /**
     * Removes members by position range rather than by score, and returns a Long count.
     */
    Long zremrangeByRank(CacheKey cacheKey, String suffix, long start, long end);
    Long zremrangeByScore(CacheKey cacheKey, String suffix, double min, double max);
    /**
     * Counts the members whose scores fall from min to max without returning them.
     */
    Long zcount(CacheKey cacheKey, String suffix, double min, double max);

    // 以下是hash操作的封装

    /**
     * 向map中添加数据,若已存在则更新
     *
     * @return 1或0
     */
    Long hset(CacheKey cacheKey, String suffix, K key, V value);

    /**
     * 从map中取值
     */
    V hget(CacheKey cacheKey, String suffix, K key);

    /**
     * 往map中添加一个key,若已存在则返回0
     *
     * @return 1 or 0
     */
    Long hsetnx(CacheKey cacheKey, String suffix, K key, V value);

    /**
     * 批量设置map中的key和value
     */
    String hmset(CacheKey cacheKey, String suffix, Map<K, V> map);

    /**
     * 批量根据key从map中取值
     */
    List<V> hmget(CacheKey cacheKey, String suffix, K... key);

    /**
     * 为map中的key值增加step,返回增加后的值
     */
    Long hincrBy(CacheKey cacheKey, String suffix, K key, long step);

    /**
     * 为map中的key值增加step,返回增加后的值
     */
    Double hincrByFloat(CacheKey cacheKey, String suffix, K key, double step);

    /**
     * 获取map中的key的值(数值型)
     */
    Long getCurrent(CacheKey cacheKey, String suffix, K key);

    /**
     * 获取map中的key的值(数值型)
     */
    Double getCurrentByFloat(CacheKey cacheKey, String suffix, K key);

    /**
     * 判断key 是否存在于map中
     */
    Boolean hexists(CacheKey cacheKey, String suffix, K key);

    /**
     * 删除map对象多个值
     *
     * @param key    可多个值
     */
    Long hdel(CacheKey cacheKey, String suffix, K... key);

    /**
     * 获取map的字段数量
     */
    Long hlen(CacheKey cacheKey, String suffix);

    /**
     * 获取map中所有的key
     */
    Set<K> hkeys(CacheKey cacheKey, String suffix);

    /**
     * 获取map中所有的值(数组list)
     */
    Collection<V> hvals(CacheKey cacheKey, String suffix);

    /**
     * 获取map全部数据
     */
    Map<K, V> hgetAll(CacheKey cacheKey, String suffix);

    // 以下是String操作的封装
    String set(CacheKey cacheKey, String suffix, V v);
    /**
     * 当key不存在时才进行设置
     */
    String setNX(CacheKey cacheKey, String suffix, V v);
    /**
     * 减少指定key的值
     *
     * @param step   范围为64位
     */
    Long decrBy(CacheKey cacheKey, String suffix, long step);

    /**
     * 使值减操作,默认减1
     */
    Long decr(CacheKey cacheKey, String suffix);

    /**
     * 增加指定key的值
     *
     * @param step   范围为64位
     */
    Long incrBy(CacheKey cacheKey, String suffix, long step);
    /** 增加指定key的值 */
    Double incrByFloat(CacheKey cacheKey, String suffix, double step);

    /**
     * 使值递增操作,默认加1
     */
    Long incr(CacheKey cacheKey, String suffix);

    /**
     * 获取值(数值型)
     */
    Long getCurrent(CacheKey cacheKey, String suffix);

    /**
     * 获取值(数值型)
     */
    Double getCurrentByFloat(CacheKey cacheKey, String suffix);

}
