/*
 * Adapts a Spring Data Redis RedisCommands connection to the CacheService interface. Before each
 * call it turns every CacheKey, suffix, field and value into UTF-8 bytes through Utf8ByteUtils,
 * and it decodes byte replies back into Strings. Key-value, counter, list, set, hash, sorted-set
 * and Lua script operations each map onto one or two Redis commands. The only state is the shared
 * connection and a default TTL. The put methods and the timed hset/hmset pair a write with an
 * expire, and put falls back to 43200 seconds when the key has no positive expiry. The eval and
 * evalsha families pick a reply type from the requested Java class and decode byte replies into a
 * String or a List<String>.
 */
package com.ixdatra.kite.redis.cache.impl;

import com.ixdatra.kite.redis.LinkedHashSetCollector;
import com.ixdatra.kite.redis.cache.CacheKey;
import com.ixdatra.kite.redis.cache.CacheService;
import com.ixdatra.kite.redis.util.Utf8ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.DefaultTuple;
import org.springframework.data.redis.connection.RedisCommands;
import org.springframework.data.redis.connection.RedisListCommands;
import org.springframework.data.redis.connection.RedisZSetCommands;
import org.springframework.data.redis.connection.ReturnType;
import org.springframework.util.NumberUtils;

/**
 * 基于 RedisCommands 的缓存实现, 主要是一些简单的操作
 */
public class DefaultCacheServiceImpl implements CacheService {

    /**
     * Used only by convertEvalResult, which logs the decoding exception here before rethrowing it
     * as a ClassCastException.
     */
    private static final Logger log = LoggerFactory.getLogger(DefaultCacheServiceImpl.class);

    /**
     * Every operation goes through this one connection and the class keeps no other mutable state,
     * so thread safety depends on the RedisCommands instance supplied.
     */
    private RedisCommands redisCommands;

    /**
     * Fallback TTL that put uses when CacheKey.getExpireSeconds() is zero or negative: 43200
     * seconds, which is 12 hours.
     */
    private final int defaultExpireSeconds = 43200;

    public DefaultCacheServiceImpl(RedisCommands redisCommands) {
        // The connection is stored as given; a null argument is not rejected here and would only
        // surface as a NullPointerException on the first operation.
        this.redisCommands = redisCommands;
    }

    /**
     * 判定key是否存在
     *
     * @param cacheKey
     * @return
     */
    @Override
    public Boolean exists(CacheKey cacheKey) {
        // The single-argument form and the prefix-plus-suffix form differ only in how
        // Utf8ByteUtils builds the key bytes; the same split runs through the whole class.
        return redisCommands.exists(Utf8ByteUtils.getBytes(cacheKey));
    }

    /**
     * 判定key是否存在
     *
     * @param cacheKeyPrefix 缓存前缀key
     * @param suffix         非空的key后缀
     * @return
     */
    @Override
    public Boolean exists(CacheKey cacheKeyPrefix, String suffix) {
        return redisCommands.exists(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix));
    }

    /**
     * 缓存键值
     *
     * @param cacheKey
     * @param value
     * @param expireSeconds      过期时间，s。
     */
    @Override
    public Boolean set(CacheKey cacheKey, String value, int expireSeconds) {
        //  setEx其实是set和expire的组合
        return redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), expireSeconds, Utf8ByteUtils.getBytes(value));
    }

    /**
     * 缓存键值
     *
     * @param cacheKeyPrefix 缓存前缀key
     * @param suffix         非空的key后缀
     * @param value
     * @param expireSeconds      过期时间，s
     */
    @Override
    public Boolean set(CacheKey cacheKeyPrefix, String suffix, String value, int expireSeconds) {
        // Unlike set(key, suffix, value) further down, this always writes a TTL with SETEX, which
        // Redis rejects when expireSeconds is zero or negative, so callers must pass a positive
        // value.
        return redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), expireSeconds, Utf8ByteUtils.getBytes(value));
    }

    @Override
    public String get(CacheKey cacheKey) {
        // A missing key makes get return null, which is passed back as null instead of being
        // decoded.
        byte[] value = redisCommands.get(Utf8ByteUtils.getBytes(cacheKey));
        if (value != null) {
            return Utf8ByteUtils.getString(value);
        }
        return null;
    }

    @Override
    public String get(CacheKey cacheKeyPrefix, String suffix) {
        byte[] value = redisCommands.get(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix));
        if (value != null) {
            return Utf8ByteUtils.getString(value);
        }
        return null;
    }

    @Override
    public void put(CacheKey cacheKey, String value) {
        // Example: a CacheKey whose getExpireSeconds() is 300 is stored for 300 seconds, while one
        // returning 0 or -1 gets defaultExpireSeconds, which is 43200.
        if (cacheKey.getExpireSeconds() > 0) {
            set(cacheKey, value, cacheKey.getExpireSeconds());
        } else {
            set(cacheKey, value, defaultExpireSeconds);
        }
    }

    @Override
    public void put(CacheKey cacheKeyPrefix, String suffix, String value) {
        // Same fallback as the single-key put, computed up front; a prefix with expiry 0 passes
        // 43200 to the four-argument set.
        int expireSeconds = cacheKeyPrefix.getExpireSeconds() > 0 ? cacheKeyPrefix.getExpireSeconds() : defaultExpireSeconds;
        set(cacheKeyPrefix, suffix, value, expireSeconds);
    }

    @Override
    public void put(CacheKey cacheKey, Map<String, String> value) {
        // The key bytes are built once and reused, so the HMSET and the EXPIRE that follows
        // address the same hash.
        byte[] key = Utf8ByteUtils.getBytes(cacheKey);
        redisCommands.hMSet(key, Utf8ByteUtils.getBytes(value));
        // The expire is a second command sent after HMSET. It sets the TTL of the whole hash, not
        // of single fields, and replaces any TTL the hash already had.
        if (cacheKey.getExpireSeconds() > 0) {
            redisCommands.expire(key, cacheKey.getExpireSeconds());
        } else {
            redisCommands.expire(key, defaultExpireSeconds);
        }
    }

    @Override
    public void put(CacheKey cacheKeyPrefix, String suffix, Map<String, String> value) {
        // Same as the single-key hash put, with the prefix and suffix combined into one key that
        // both commands share.
        byte[] key = Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix);
        redisCommands.hMSet(key, Utf8ByteUtils.getBytes(value));
        if (cacheKeyPrefix.getExpireSeconds() > 0) {
            redisCommands.expire(key, cacheKeyPrefix.getExpireSeconds());
        } else {
            redisCommands.expire(key, defaultExpireSeconds);
        }
    }

    /**
     * 设置过期时间，单位s
     *
     * @param cacheKey
     * @param expireSeconds
     */
    @Override
    public void expire(CacheKey cacheKey, int expireSeconds) {
        // Redis treats a zero or negative seconds value as deleting the key, so expire(cacheKey,
        // 0) removes it at once.
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKey), expireSeconds);
    }

    /**
     * 将过期时间设置为0, 使键立即过期
     *
     * @param cacheKeyPrefix 缓存前缀key
     * @param suffix         非空的key后缀
     */
    @Override
    public void expire(CacheKey cacheKeyPrefix, String suffix) {
        // Passing 0 makes Redis drop the key immediately, so this overload works as a delete for
        // prefix-plus-suffix keys.
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), 0);
    }

    @Override
    public void expire(CacheKey cacheKeyPrefix, String suffix, int expireSeconds) {
        // expireSeconds is passed straight through; unlike put, nothing replaces it when it is
        // zero or negative.
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), expireSeconds);
    }

    @Override
    public long incr(CacheKey cacheKey) {
        // INCR starts an absent key from 0, so the first call returns 1. A stored value that is
        // not an integer makes Redis reply with an error.
        return redisCommands.incr(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public long incr(CacheKey cacheKeyPrefix, String suffix) {
        return redisCommands.incr(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix));
    }

    @Override
    public long hincr(CacheKey cacheKeyPrefix, String suffix, String key) {
        // Adds a fixed step of 1 to one field of the hash at prefix plus suffix; an absent hash or
        // field starts at 0, so the first call returns 1.
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), Utf8ByteUtils.getBytes(key), 1);
    }

    @Override
    public long hincr(CacheKey cacheKeyPrefix, String suffix, String key, long by) {
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), Utf8ByteUtils.getBytes(key), by);
    }

    @Override
    public long decr(CacheKey cacheKey) {
        // DECR on an absent key starts from 0 and returns -1.
        return redisCommands.decr(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public long decr(CacheKey cacheKeyPrefix, String suffix) {
        return redisCommands.decr(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix));
    }

    @Override
    public long decr(CacheKey cacheKey, long by) {
        // Example: decr with by 5 on a key holding 12 returns 7; a negative by raises the value
        // instead.
        return redisCommands.decrBy(Utf8ByteUtils.getBytes(cacheKey), by);
    }

    @Override
    public long decr(CacheKey cacheKeyPrefix, String suffix, long by) {
        return redisCommands.decrBy(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), by);
    }

    @Override
    public long incr(CacheKey cacheKey, long by) {
        // Counterpart of decr(cacheKey, by): for a key holding 7, incr(key, 3) returns 10.
        return redisCommands.incrBy(Utf8ByteUtils.getBytes(cacheKey), by);
    }

    @Override
    public long incr(CacheKey cacheKeyPrefix, String suffix, long by) {
        return redisCommands.incrBy(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), by);
    }

    @Override
    public void push(CacheKey cacheKey, String value) {
        // Pushes on the left while pop reads from the right, so push and pop together act as a
        // first-in-first-out queue: push "a", push "b", then pop returns "a".
        redisCommands.lPush(Utf8ByteUtils.getBytes(cacheKey), Utf8ByteUtils.getBytes(value));
    }

    @Override
    public String pop(CacheKey cacheKey) {
        // null means the list is empty or the key does not exist.
        byte[] value = redisCommands.rPop(Utf8ByteUtils.getBytes(cacheKey));
        if (value != null) {
            return Utf8ByteUtils.getString(value);
        }
        return null;
    }

    @Override
    public String lpop(CacheKey cacheKey) {
        // Reads from the same end that push writes to, so push "a", push "b", then lpop returns
        // "b".
        byte[] value = redisCommands.lPop(Utf8ByteUtils.getBytes(cacheKey));
        return value != null ? Utf8ByteUtils.getString(value) : null;
    }

    @Override
    public List<String> bpop(CacheKey[] cacheKey) {
        // 依次尝试从各个列表右端弹出, 返回第一个非空结果的 [key, value]
        for (CacheKey key : cacheKey) {
            // Each key gets a single RPOP in array order, and the first list that yields a value
            // ends the loop without touching later keys. Example: keys [k1, k2], with k1 empty and
            // k2 holding x then y, returns [k2.getKey(), "y"] and leaves x in k2.
            byte[] value = redisCommands.rPop(Utf8ByteUtils.getBytes(key));
            if (value != null) {
                List<String> retList = new ArrayList<>(2);
                // The first element is CacheKey.getKey(), not the encoded key bytes that were sent
                // to Redis.
                retList.add(key.getKey());
                retList.add(Utf8ByteUtils.getString(value));
                return retList;
            }
        }

        // When every list is empty, or the array has no elements, the result is null rather than
        // an empty list.
        return null;
    }

    @Override
    public Map<String, String> getMap(CacheKey prefixSession, String sid) {
        // HGETALL on a missing key gives an empty map, so the result is then an empty HashMap.
        Map<byte[], byte[]> results = redisCommands.hGetAll(Utf8ByteUtils.getBytes(prefixSession, sid));
        Map<String, String> retVal = new HashMap<>(results.size());
        results.forEach((k, v) -> {
            // A null value is kept as a null entry instead of being passed to getString.
            retVal.put(Utf8ByteUtils.getString(k), v != null ? Utf8ByteUtils.getString(v) : null);
        });
        return retVal;
    }

    @Override
    public Map<String, String> getMap(CacheKey prefixSession) {
        // Same decoding as the prefix-plus-suffix getMap, for a key built from the CacheKey alone.
        Map<byte[], byte[]> results = redisCommands.hGetAll(Utf8ByteUtils.getBytes(prefixSession));
        Map<String, String> retVal = new HashMap<>(results.size());
        results.forEach((k, v) -> {
            retVal.put(Utf8ByteUtils.getString(k), v != null ? Utf8ByteUtils.getString(v) : null);
        });
        return retVal;
    }

    /**
     * 集合相关
     * @param key
     * @param members
     * @return
     */
    @Override
    public Long sadd(String key, String... members) {
        // The set operations take a raw String key rather than a CacheKey, so Utf8ByteUtils
        // encodes the string as given. The result counts only newly added members: with the set
        // {a}, sadd("s", "a", "b") returns 1.
        return redisCommands.sAdd(Utf8ByteUtils.getBytes(key), Utf8ByteUtils.getBytes(members));
    }


    /**
     * 返回 key 集合所包含的元素的数量
     * @param key
     * @return
     */
    @Override
    public Long scard(String key){
        // An absent key counts as an empty set and yields 0.
        return redisCommands.sCard(Utf8ByteUtils.getBytes(key));
    }

    /**
     * 判断 member 元素是否集合 key 的成员
     * @param key
     * @param member
     * @return
     */
    @Override
    public Boolean sismember(String key, String member){
        // Membership is compared on the encoded bytes, so strings that differ only in Unicode
        // normalization count as different members.
        return redisCommands.sIsMember(Utf8ByteUtils.getBytes(key), Utf8ByteUtils.getBytes(member));
    }

    /**
     * 移除集合 key 中的一个或多个 member 元素，不存在的 member 元素会被忽略
     * @param key
     * @param members
     * @return
     */
    @Override
    public Long srem(String key, String... members){
        // Returns how many were actually removed: removing two members of which only one exists
        // returns 1.
        return redisCommands.sRem(Utf8ByteUtils.getBytes(key), Utf8ByteUtils.getBytes(members));
    }

    /**
     * 返回集合 key 中的所有成员
     * @param key
     * @return
     */
    @Override
    public Set<String> smembers(String key){
        // Collectors.toSet gives no iteration order, which fits a Redis set, whose members have
        // none.
        return redisCommands.sMembers(Utf8ByteUtils.getBytes(key)).stream().map(Utf8ByteUtils::getString).collect(Collectors.toSet());
    }

    @Override
    public Set<String> keys(CacheKey prefix, String suffix) {
        // The prefix and suffix are encoded together and sent as a KEYS pattern, so glob
        // characters such as * in the suffix can match many keys. KEYS walks the whole keyspace in
        // a single call.
        return redisCommands.keys(Utf8ByteUtils.getBytes(prefix, suffix)).stream().map(Utf8ByteUtils::getString).collect(Collectors.toSet());
    }

    @Override
    public List<String> lall(CacheKey cacheKeyPrefix, String suffix) {
        // The range 0 to -1 selects the whole list, from index 0 through the last element.
        return redisCommands.lRange(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), 0, -1)
                .stream()
                .map(Utf8ByteUtils::getString)
                .collect(Collectors.toList());
    }

    @Override
    public List<String> lall(CacheKey cacheKey) {
        return redisCommands.lRange(Utf8ByteUtils.getBytes(cacheKey), 0, -1)
                .stream()
                .map(Utf8ByteUtils::getString)
                .collect(Collectors.toList());
    }

    @Override
    public void rpush(CacheKey cacheKeyPrefix, String suffix, String... values) {
        // RPUSH appends the values in argument order, so rpush(k, s, "a", "b") leaves the list
        // ending with a, then b.
        redisCommands.rPush(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), Utf8ByteUtils.getBytes(values));
    }

    /**
     * 在列表中添加一个或多个值
     * @param cacheKey
     * @param array
     */
    @Override
    public void rpush(CacheKey cacheKey, String suffix, Object... array) {
        // Calls with String arguments resolve to the String... overload above; this one covers
        // other types. Each element is turned into text with toString() and encoded as UTF-8, so
        // an Integer 5 is stored as "5", and a null element throws NullPointerException.
        byte[][] values = new byte[array.length][];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i].toString().getBytes(StandardCharsets.UTF_8);
        }
        redisCommands.rPush(Utf8ByteUtils.getBytes(cacheKey, suffix), values);
    }

    /**
     * 删除已存在的键
     * @param cacheKey
     */
    @Override
    public void del(CacheKey cacheKey, String suffix){
        // DEL on an absent key does nothing.
        redisCommands.del(Utf8ByteUtils.getBytes(cacheKey, suffix));
    }

    @Override
    public void del(CacheKey cacheKey){
        redisCommands.del(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public void hset(CacheKey cacheKey, String suffix, String key, String value, int expireSeconds) {
        // The key bytes are built once, so HSET and EXPIRE target the same hash.
        byte[] cacheKeyBytes = Utf8ByteUtils.getBytes(cacheKey, suffix);
        redisCommands.hSet(cacheKeyBytes, Utf8ByteUtils.getBytes(key), Utf8ByteUtils.getBytes(value));
        // The TTL covers the whole hash and is reset on each call, so writing any field extends
        // the life of every field. A non-positive expireSeconds makes Redis delete the hash just
        // written.
        redisCommands.expire(cacheKeyBytes, expireSeconds);
    }

    /**
     * hset 设置 hash key 的 value
     * @param cacheKey
     * @param suffix
     * @param key
     * @param value
     */
    @Override
    public void hset(CacheKey cacheKey, String suffix, String key, String value) {
        // No expire is sent, so the hash keeps whatever TTL it already had, or none if this call
        // creates it.
        redisCommands.hSet(Utf8ByteUtils.getBytes(cacheKey, suffix), Utf8ByteUtils.getBytes(key),Utf8ByteUtils.getBytes(value));
    }

    @Override
    public void hmset(CacheKey cacheKey, String suffix, Map<String, String> map, int expireSeconds) {
        // Same pattern as the timed hset: several fields are written in one HMSET, then one EXPIRE
        // is applied to the shared key.
        byte[] cacheKeyBytes = Utf8ByteUtils.getBytes(cacheKey, suffix);
        redisCommands.hMSet(cacheKeyBytes, Utf8ByteUtils.getBytes(map));
        redisCommands.expire(cacheKeyBytes, expireSeconds);
    }

    @Override
    public void hmset(CacheKey cacheKey, String suffix, Map<String, String> map) {
        // Without expireSeconds the TTL of the hash is left untouched.
        redisCommands.hMSet(Utf8ByteUtils.getBytes(cacheKey, suffix), Utf8ByteUtils.getBytes(map));
    }

    /**
     * 获取 hash key 的 value
     * @param cacheKey
     * @param suffix
     * @param key
     * @return
     */
    @Override
    public String hget(CacheKey cacheKey, String suffix, String key){
        // A missing hash or field gives null, which is returned as is.
        byte[] result = redisCommands.hGet(Utf8ByteUtils.getBytes(cacheKey, suffix), Utf8ByteUtils.getBytes(key));
        if(result == null){
            return null;
        }
        return Utf8ByteUtils.getString(result);
    }

    @Override
    public List<String> hmget(CacheKey cacheKey, String suffix, String... keys) {
        // Null replies for absent fields are filtered out, so the result can be shorter than keys
        // and its positions no longer line up with them. Example: for fields [f1, f2, f3] with
        // only f2 missing, it returns two values, those of f1 and f3. requireNonNull turns a null
        // reply into a NullPointerException.
        return Objects.requireNonNull(redisCommands.hMGet(Utf8ByteUtils.getBytes(cacheKey, suffix), Utf8ByteUtils.getBytes(keys)))
                .stream()
                .filter(Objects::nonNull)
                .map(Utf8ByteUtils::getString)
                .collect(Collectors.toList());
    }

    /**
     * 获取 hash key 的所有字段
     * @param cacheKey
     * @param suffix
     * @return
     */
    @Override
    public Set<String> hkeys(CacheKey cacheKey, String suffix) {
        // requireNonNull throws NullPointerException if the connection returns null instead of a
        // set of field names.
        return Objects.requireNonNull(redisCommands.hKeys(Utf8ByteUtils.getBytes(cacheKey, suffix))).stream().map(Utf8ByteUtils::getString).collect(Collectors.toSet());
    }

    /**
     * hdel 删除hash的某个key
     * @param cacheKey
     * @param key
     * @return
     */
    @Override
    public Long hdel(CacheKey cacheKey, String key) {
        // Wraps the single field in a one-element array to use the varargs hDel; the result is 1
        // if the field was removed and 0 otherwise.
        return redisCommands.hDel(Utf8ByteUtils.getBytes(cacheKey), new byte[][]{Utf8ByteUtils.getBytes(key)});
    }

    /**
     * hexists 查看哈希表的指定字段是否存在
     * @param cacheKey
     * @param key
     * @return
     */
    @Override
    public boolean hexists(CacheKey cacheKey, String key) {
        // The primitive return type unboxes the Boolean from hExists, so a null reply throws
        // NullPointerException.
        return redisCommands.hExists(Utf8ByteUtils.getBytes(cacheKey), Utf8ByteUtils.getBytes(key));
    }

    /**
     * 移除列表元素
     * @param cacheKey
     * @param value
     * @param count
     * @return
     */
    @Override
    public Long lrem(CacheKey cacheKey, String value, Integer count) {
        // Redis LREM removes matches from the head when count is above 0, from the tail when it is
        // below 0, and every match when it is 0. Example: for [a, b, a, a], lrem(k, "a", 2) leaves
        // [b, a]. A null count throws NullPointerException on unboxing.
        return redisCommands.lRem(Utf8ByteUtils.getBytes(cacheKey), count, Utf8ByteUtils.getBytes(value));
    }

    /**
     * linsert 在列表的元素前或者后插入元素
     * @param cacheKey
     * @param where
     * @param pivot
     * @param value
     * @return
     */
    @Override
    public Long linsert(CacheKey cacheKey, RedisListCommands.Position where, String pivot, String value) {
        // Returns the new list length, -1 when pivot is not found, or 0 when the key does not
        // exist.
        return redisCommands.lInsert(Utf8ByteUtils.getBytes(cacheKey), where, Utf8ByteUtils.getBytes(pivot), Utf8ByteUtils.getBytes(value));
    }

    @Override
    public Long linsert(CacheKey cacheKey, String suffix, RedisListCommands.Position where, String pivot, String value) {
        return redisCommands.lInsert(Utf8ByteUtils.getBytes(cacheKey, suffix), where, Utf8ByteUtils.getBytes(pivot), Utf8ByteUtils.getBytes(value));
    }


    /**
     * 查看 ttl
     * @param cacheKey
     * @return
     */
    @Override
    public Long ttl(CacheKey cacheKey){
        // Redis returns -2 for an absent key and -1 for a key that exists without a TTL.
        return redisCommands.ttl(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public Long ttl(CacheKey cacheKey, String suffix){
        return redisCommands.ttl(Utf8ByteUtils.getBytes(cacheKey, suffix));
    }

    /**
     * 返回列表中指具体字段序号的数据
     * @param cacheKey
     * @param index
     * @return
     */
    @Override
    public String lindex(CacheKey cacheKey, Long index) {
        // Negative indexes count from the tail, so -1 is the last element. An out-of-range index
        // gives null, and a null index throws on unboxing.
        byte[] value = redisCommands.lIndex(Utf8ByteUtils.getBytes(cacheKey), index);
        return value != null ? Utf8ByteUtils.getString(value) : null;
    }


    /**
     * 以下主要为扩展eval的执行接口, 程序员如果需要使用其他接口,
     *  可继续扩展, 一般保证返回值对应的类型
     */

    /**
     * 根据 ReturnType 的定义, 程序员只需要根据业务需要
     *  返回相应的resultType即可
     * @param script
     * @param keys
     * @param args
     * @param returnType
     */
    @Override
    public <T> T eval(String script, Class<T> returnType, List<String> keys, List<String> args) {
        // Keys come first and args after them, the layout EVAL expects. Example: keys [k1, k2] and
        // args [v] become [k1, k2, v] with keyCount 2, so the script sees KEYS = {k1, k2} and ARGV
        // = {v}.
        List<String> keysAndArgs = new ArrayList<>(keys.size() + args.size());
        keysAndArgs.addAll(keys);
        keysAndArgs.addAll(args);
        return eval(script, returnType, keys.size(), keysAndArgs.toArray(new String[0]));
    }

    /**
     * 根据 ReturnType 的定义, 程序员只需要根据业务需要
     *  返回相应的resultType即可
     * @param script 脚本
     * @param returnType 返回的类型
     * @param keyCount 参数的key的数目, 注意: 一旦设定非0, 则一定要确切的知道需要几个key
     * @param args 脚本语句参数
     */
    @Override
    public <T> T eval(String script, Class<T> returnType, int keyCount, String... args) {

        // fromJavaType derives the reply type from the class: List gives MULTI, Boolean gives
        // BOOLEAN, Long gives INTEGER, and other classes such as String give VALUE.
        ReturnType scriptReturnType = ReturnType.fromJavaType(returnType);

        switch (scriptReturnType) {
            case STATUS:
            case VALUE: {
                // STATUS and VALUE replies both arrive as raw bytes and are decoded to a String,
                // so T must be String here; any other requested class fails with
                // ClassCastException where the caller assigns the result.
                byte[] byteResult = (byte[]) redisCommands.eval(Utf8ByteUtils.getBytes(script), scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
                if (byteResult == null) {
                    return null;
                }
                return (T) Utf8ByteUtils.getString(byteResult);
            }
            // The cast assumes every element of a MULTI reply is a byte array, so the script must
            // return a flat list of strings; convert2list then gives a List<String>.
            case MULTI: {
                //noinspection unchecked
                List<byte[]> result = (List<byte[]>) redisCommands.eval(Utf8ByteUtils.getBytes(script), scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
                if (result == null) {
                    return null;
                }
                //noinspection unchecked
                return (T) convert2list(result);
            }
            default: {
                // INTEGER and BOOLEAN replies already come back from the connection as Long or
                // Boolean, so they are returned unchanged.
                return (T) redisCommands.eval(Utf8ByteUtils.getBytes(script), scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
            }
        }
    }

    @Override
    public <T> T eval(String script, Class<T> returnType) {
        // keyCount is 0 and no args are sent, so the script must not read KEYS or ARGV.
        return eval(script, returnType, 0);
    }

    @Override
    public <T> T evalsha(String sha1, Class<T> returnType) {
        // Same shortcut for a script already loaded on the server and addressed by its SHA1
        // digest.
        return evalsha(sha1, returnType, 0);
    }

    @Override
    public <T> T evalsha(String sha1, Class<T> returnType, int keyCount, String... args) {

        // Same dispatch on reply type as eval, except the script is named by its SHA1 string and
        // run with evalSha, which fails if the server does not have that script cached.
        ReturnType scriptReturnType = ReturnType.fromJavaType(returnType);

        switch (scriptReturnType) {
            case STATUS:
            case VALUE: {
                byte[] byteResult = (byte[]) redisCommands.evalSha(sha1, scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
                if (byteResult == null) {
                    return null;
                }
                return (T) Utf8ByteUtils.getString(byteResult);
            }
            case MULTI: {
                //noinspection unchecked
                List<byte[]> result = (List<byte[]>) redisCommands.evalSha(sha1, scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
                if (result == null) {
                    return null;
                }
                //noinspection unchecked
                return (T) convert2list(result);
            }
            default: {
                return (T) redisCommands.evalSha(sha1, scriptReturnType, keyCount, Utf8ByteUtils.getBytes(args));
            }
        }
    }

    /**
     * Keeps the reply's order and size; it is called only from the MULTI branches of eval and
     * evalsha.
     */
    private List<String> convert2list(List<byte[]> result) {
        List<String> stringList = new ArrayList<>(result.size());

        for (byte[] bytes : result) {
            stringList.add(Utf8ByteUtils.getString(bytes));
        }

        return stringList;
    }

    /**
     * Anchored to digits only: "42" matches, while "-1" and "4.2" do not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[0-9]+$");

    /**
     * Text that is not all digits comes back unchanged, and all-digit text is parsed as a Long, so
     * "42" yields 42L while "-7" yields the String "-7".
     */
    private Object convertEvalResult(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            String strValue = Utf8ByteUtils.getString(bytes);
            if (!NUMBER_PATTERN.matcher(strValue).matches()) {
                return strValue;
            }
            // A digit string too large for a long, such as one with 20 digits, makes parseNumber
            // throw, and the catch turns that into ClassCastException.
            return NumberUtils.parseNumber(strValue, Long.class);

        } catch (Exception ex) {
            log.error("Convert result failed: ", ex);
            throw new ClassCastException("Unknown result type");
        }
    }

    /**
     * 返回列表元素的个数.
     *
     * @param key
     * @return
     */
    @Override
    public Long llen(CacheKey key, String suffix) {
        // An absent key counts as an empty list and gives 0.
        return redisCommands.lLen(Utf8ByteUtils.getBytes(key, suffix));
    }

    /**
     * 获取列表指定范围内的元素
     *
     * @param key
     * @param start
     * @param end
     * @return
     */
    @Override
    public List<String> lrange(CacheKey key, String suffix, long start, long end) {
        // start and end are both inclusive and may be negative to count from the tail: 0 and 1
        // return the first two elements, -2 and -1 the last two.
        return redisCommands.lRange(Utf8ByteUtils.getBytes(key, suffix), start, end)
                .stream()
                .map(Utf8ByteUtils::getString)
                .collect(Collectors.toList());
    }

    /**
     * 设置键值
     *
     * @param key
     * @param suffix
     * @param value
     * @return
     */
    @Override
    public Boolean set(CacheKey key, String suffix, String value) {
        // A plain SET with no TTL. It also clears any TTL the key had, unlike the put methods,
        // which always apply one.
        return redisCommands.set(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(value));
    }

    /**
     * 在列表中添加一个或多个值到列表头
     *
     * @param key
     * @param suffix
     * @param values
     * @return
     */
    @Override
    public Long lpush(CacheKey key, String suffix, String... values) {
        // Each value goes to the head in turn, so lpush(k, s, "a", "b") leaves b in front of a.
        return redisCommands.lPush(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(values));
    }

    @Override
    public Boolean zadd(CacheKey key, String suffix, double score, String member) {
        // True when the member was newly added; updating the score of an existing member returns
        // false.
        return redisCommands.zAdd(Utf8ByteUtils.getBytes(key, suffix), score, Utf8ByteUtils.getBytes(member));
    }

    @Override
    public Long zadd(CacheKey key, String suffix, Map<String, Double> scoreMembers) {
        // Each map entry becomes a DefaultTuple of encoded member and score; map keys are unique,
        // so no member is sent twice. The result counts new members only: {"a": 1.0, "b": 2.0}
        // with a already present returns 1.
        byte[] keyBytes = Utf8ByteUtils.getBytes(key, suffix);
        //noinspection ConstantConditions
        return redisCommands.zAdd(keyBytes, scoreMembers.keySet().stream().map(mapKey -> new DefaultTuple(Utf8ByteUtils.getBytes(mapKey), scoreMembers.get(mapKey))).collect(Collectors.toSet()));
    }

    @Override
    public Long zrem(CacheKey key, String suffix, String... member) {
        return redisCommands.zRem(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(member));
    }

    @Override
    public Set<String> zrange(CacheKey key, String suffix, long start, long end) {
        // Redis returns members in ascending score order. They are collected through
        // LinkedHashSetCollector rather than Collectors.toSet(), whose set makes no promise about
        // iteration order.
        return redisCommands.zRange(Utf8ByteUtils.getBytes(key, suffix), start, end)
                .stream()
                .map(Utf8ByteUtils::getString).collect(LinkedHashSetCollector.newInstance());
    }

    @Override
    public Set<String> zrevrange(CacheKey key, String suffix, long start, long end) {
        // Same as zrange but by descending score, so start 0 and end 0 give the highest-scored
        // member.
        return redisCommands.zRevRange(Utf8ByteUtils.getBytes(key, suffix), start, end)
                .stream()
                .map(Utf8ByteUtils::getString).collect(LinkedHashSetCollector.newInstance());
    }

    @Override
    public Set<String> zrangeByScore(CacheKey key, String suffix, double min, double max) {
        // Both bounds are inclusive: min 1 and max 3 include members scored exactly 1 and exactly
        // 3.
        return redisCommands.zRangeByScore(Utf8ByteUtils.getBytes(key, suffix), min, max).stream().map(Utf8ByteUtils::getString).collect(LinkedHashSetCollector.newInstance());
    }

    @Override
    public Set<String> zrevrangeByScore(CacheKey key, String suffix, double max, double min) {
        return redisCommands.zRevRangeByScore(Utf8ByteUtils.getBytes(key, suffix), min, max).stream().map(Utf8ByteUtils::getString).collect(LinkedHashSetCollector.newInstance());
    }

    @Override
    public Set<RedisZSetCommands.Tuple> zrangeWithScores(CacheKey key, long start, long end) {
        // Unlike the other range methods, the tuples come back undecoded, holding member bytes and
        // scores, so callers decode getValue() themselves.
        return redisCommands.zRangeWithScores(Utf8ByteUtils.getBytes(key), start, end);
    }

    @Override
    public Set<RedisZSetCommands.Tuple> zrangeWithScores(CacheKey key, String suffix, long start, long end) {
        return redisCommands.zRangeWithScores(Utf8ByteUtils.getBytes(key, suffix), start, end);
    }

    @Override
    public Set<RedisZSetCommands.Tuple> zrevrangeWithScores(CacheKey key, long start, long end) {
        return redisCommands.zRevRangeWithScores(Utf8ByteUtils.getBytes(key), start, end);
    }

    @Override
    public Set<RedisZSetCommands.Tuple> zrevrangeWithScores(CacheKey key, String suffix, long start, long end) {
        return redisCommands.zRevRangeWithScores(Utf8ByteUtils.getBytes(key, suffix), start, end);
    }

    @Override
    public Long zremrangeByRank(CacheKey key, String suffix, long start, long end) {
        // Ranks are zero-based from the lowest score, so start 0 and end -1 remove every member;
        // the result is how many were removed.
        return redisCommands.zRemRange(Utf8ByteUtils.getBytes(key, suffix), start, end);
    }

    @Override
    public Long zremrangeByScore(CacheKey key, String suffix, double min, double max) {
        // Returns how many were removed; both score bounds are inclusive.
        return redisCommands.zRemRangeByScore(Utf8ByteUtils.getBytes(key, suffix), min, max);
    }

    @Override
    public Long zcard(CacheKey key) {
        // An absent key gives 0.
        return redisCommands.zCard(Utf8ByteUtils.getBytes(key));
    }

    @Override
    public Long zcard(CacheKey key, String suffix) {
        return redisCommands.zCard(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public Double zscore(CacheKey key, String member) {
        // null when the key or the member is absent.
        return redisCommands.zScore(Utf8ByteUtils.getBytes(key), Utf8ByteUtils.getBytes(member));
    }

    @Override
    public Double zscore(CacheKey key, String suffix, String member) {
        return redisCommands.zScore(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(member));
    }

    @Override
    public Long zcount(CacheKey key, String suffix, double min, double max) {
        // Counts members with min <= score <= max.
        return redisCommands.zCount(Utf8ByteUtils.getBytes(key, suffix), min, max);
    }

    @Override
    public Long hsetnx(CacheKey key, String suffix, String field, String value) {
        // Turns the Boolean from hSetNX into 1L when the field was created and 0L when it already
        // existed; a null Boolean would throw NullPointerException on unboxing.
        return redisCommands.hSetNX(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(field), Utf8ByteUtils.getBytes(value)) ? 1L : 0L;
    }

    @Override
    public Long hincrBy(CacheKey key, String suffix, String field, long value) {
        // Same command as hincr, with a step chosen by the caller.
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(field), value);
    }

    @Override
    public Double hincrByFloat(CacheKey key, String suffix, String field, double value) {
        // The double argument selects the floating-point hIncrBy overload, which issues
        // HINCRBYFLOAT: 1.5 added to a field holding 2 returns 3.5.
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(field), value);
    }

    @Override
    public Long hdel(CacheKey key, String suffix, String... field) {
        // Returns how many fields were removed; absent fields are ignored.
        return redisCommands.hDel(Utf8ByteUtils.getBytes(key, suffix), Utf8ByteUtils.getBytes(field));
    }

    @Override
    public Long hlen(CacheKey key, String suffix) {
        // An absent key gives 0.
        return redisCommands.hLen(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public Collection<String> hvals(CacheKey key, String suffix) {
        // Decoded into a List so duplicate values are kept, unlike the Set that hkeys returns.
        return redisCommands.hVals(Utf8ByteUtils.getBytes(key, suffix)).stream().map(Utf8ByteUtils::getString).collect(Collectors.toList());
    }

    @Override
    public Map<String, String> hgetAll(CacheKey key, String suffix) {
        // Same decoding as getMap(prefix, suffix), into a HashMap sized to the reply.
        Map<byte[], byte[]> values = redisCommands.hGetAll(Utf8ByteUtils.getBytes(key, suffix));
        Map<String, String> retVal = new HashMap<>(values.size());
        values.forEach((k, v) -> {
            retVal.put(Utf8ByteUtils.getString(k), Utf8ByteUtils.getString(v));
        });
        return retVal;
    }
}
