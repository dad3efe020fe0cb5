/*
 * Caches typed values in Redis. Each value becomes bytes through ByteConvertUtils, and each
 * CacheKey, with or without a string suffix, becomes a key through Utf8ByteUtils; then the
 * matching command runs on the one shared RedisCommands. Reads decode replies with the same
 * converter, so data round-trips only when it was written through these conversions. The put,
 * setList and supplier-backed get methods take their expiry from the CacheKey and fall back to a
 * twelve-hour default. The explicit-seconds set, the hash, list and sorted-set writes, and the
 * counters leave the expiry untouched. The counter readers parse the plain decimal text that Redis
 * increments store, instead of calling the converter.
 */
package com.ixdatra.kite.redis.cache.impl;

import com.ixdatra.kite.redis.LinkedHashSetCollector;
import com.ixdatra.kite.redis.cache.CacheKey;
import com.ixdatra.kite.redis.cache.ObjectCacheService;
import com.ixdatra.kite.redis.util.ByteConvertUtils;
import com.ixdatra.kite.redis.util.Utf8ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.connection.DefaultTuple;
import org.springframework.data.redis.connection.RedisCommands;
import org.springframework.data.redis.connection.RedisZSetCommands;

/**
 * Redis序列化后的byte存储
 */
@Slf4j
public class DefaultObjectCacheServiceImpl<K, V> implements ObjectCacheService<K, V> {

    /**
     * Every method sends its commands through this connection; the constructor assigns it and
     * nothing else changes it.
     */
    private RedisCommands redisCommands;
    /**
     * 43200 seconds is 12 × 3600. The put and setList overloads and the map puts use it whenever
     * CacheKey.getExpire() returns null.
     */
    private final int defaultExpireSeconds = 43200; // 默认 12 个小时

    public DefaultObjectCacheServiceImpl(RedisCommands redisCommands) {
        this.redisCommands = redisCommands;
    }

    /**
     *
     * KEY 管理
     *
     */

    @Override
    public Boolean exists(CacheKey cacheKey) {
        return redisCommands.exists(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public Boolean exists(CacheKey cacheKey, String suffix) {
        return redisCommands.exists(Utf8ByteUtils.getBytes(cacheKey, suffix));
    }

    @Override
    public Boolean set(CacheKey cacheKey, V value, int expireSeconds) {
        // SETEX writes the value and its TTL in one command, so the key never exists without an
        // expiry.
        return redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), expireSeconds, ByteConvertUtils.objectToBytes(value));
    }

    @Override
    public Boolean set(CacheKey cacheKey, String suffix, V value, int expireSeconds) {
        return redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey, suffix), expireSeconds,
            ByteConvertUtils.objectToBytes(value));
    }

    @Override
    public void expire(CacheKey cacheKey, int expireSeconds) {
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKey), expireSeconds);
    }

    @Override
    public void expire(CacheKey cacheKeyPrefix, String suffix) {
        // An expiry of zero seconds makes Redis drop the key at once, so this overload acts like a
        // delete of the suffixed key.
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), 0);
    }

    @Override
    public void expire(CacheKey cacheKeyPrefix, String suffix, int expireSeconds) {
        redisCommands.expire(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), expireSeconds);
    }

    @Override
    public void del(CacheKey cacheKey, String suffix) {
        redisCommands.del(Utf8ByteUtils.getBytes(cacheKey, suffix));
    }

    @Override
    public void del(CacheKey cacheKey) {
        redisCommands.del(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public Long ttl(CacheKey cacheKey) {
        // Redis answers -2 when the key is absent and -1 when it has no expiry; both come back
        // unchanged.
        return redisCommands.ttl(Utf8ByteUtils.getBytes(cacheKey));
    }

    @Override
    public Long ttl(CacheKey cacheKey, String suffix) {
        return redisCommands.ttl(Utf8ByteUtils.getBytes(cacheKey, suffix));
    }

    /**
     * 针对普通 K V
     */

    @Override
    public V get(CacheKey cacheKey) {
        // When the key is missing, the reply is passed on to bytesToObject for decoding.
        return ByteConvertUtils.bytesToObject(redisCommands.get(Utf8ByteUtils.getBytes(cacheKey)));
    }

    @Override
    public V get(CacheKey cacheKeyPrefix, String suffix) {
        return ByteConvertUtils.bytesToObject(redisCommands.get(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix)));
    }

    @Override
    public V get(CacheKey cacheKey, Supplier<V> supplier) {
        // A decoded null counts as a miss, so a stored value that decodes to null sends the call
        // to the supplier.
        V result = get(cacheKey);
        if (result == null) {
            result = supplier.get();
            // A null from the supplier is not cached, so every later call runs the supplier again
            // until it returns a value.
            if (result != null) {
                // Storing goes through put, so the CacheKey's own expiry or the twelve-hour
                // default applies to the loaded value.
                put(cacheKey, result);
            }
        }
        return result;
    }

    @Override
    public V get(CacheKey cacheKeyPrefix, String suffix, Supplier<V> supplier) {
        V result = get(cacheKeyPrefix, suffix);
        if (result == null) {
            result = supplier.get();
            if (result != null) {
                put(cacheKeyPrefix, suffix, result);
            }
        }
        return result;
    }

    @Override
    public void put(CacheKey cacheKey, V value) {
        // The key's configured expiry wins; only a null expiry falls through to
        // defaultExpireSeconds.
        if (cacheKey.getExpire() != null) {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), cacheKey.getExpire().getSeconds(),
                ByteConvertUtils.objectToBytes(value));
        } else {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), defaultExpireSeconds,
                ByteConvertUtils.objectToBytes(value));
        }
    }

    @Override
    public void put(CacheKey cacheKeyPrefix, String suffix, V value) {
        if (cacheKeyPrefix.getExpire() != null) {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), cacheKeyPrefix.getExpire().getSeconds(),
                ByteConvertUtils.objectToBytes(value));
        } else {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), defaultExpireSeconds,
                ByteConvertUtils.objectToBytes(value));
        }
    }

    @Override
    public void put(CacheKey cacheKey, Map<K, V> value) {
        // If the converter returns null, nothing is written and no expiry is set.
        Map<byte[], byte[]> map = ByteConvertUtils.mapToBytes(value);
        if (map != null) {
            byte[] cacheKeyBytes = Utf8ByteUtils.getBytes(cacheKey);
            // HMSET merges into an existing hash. Fields not in this map stay, and each call
            // resets the expiry of the whole hash.
            redisCommands.hMSet(cacheKeyBytes, map);
            if (cacheKey.getExpire() != null) {
                // The expiry is a second command after HMSET. Between the two, the hash exists
                // without a TTL.
                redisCommands.expire(cacheKeyBytes, cacheKey.getExpire().getSeconds());
            } else {
                redisCommands.expire(cacheKeyBytes, defaultExpireSeconds);
            }
        }
    }

    @Override
    public void put(CacheKey cacheKeyPrefix, String suffix, Map<K, V> value) {
        // This overload skips null or empty maps with a warning before any conversion takes place.
        if (value == null || value.size() == 0) {
            log.warn("client try to set a empty map into redis.");
            return;
        }
        Map<byte[], byte[]> map = ByteConvertUtils.mapToBytes(value);
        if (map != null) {
            byte[] cacheKeyBytes = Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix);
            redisCommands.hMSet(cacheKeyBytes, map);
            if (cacheKeyPrefix.getExpire() != null) {
                redisCommands.expire(cacheKeyBytes, cacheKeyPrefix.getExpire().getSeconds());
            } else {
                redisCommands.expire(cacheKeyBytes, defaultExpireSeconds);
            }
        }
    }

    /**
     *
     * Map 管理
     *
     */

    @Override
    public Map<K, V> getMap(CacheKey cacheKey, String suffix) {
        // The whole hash is read with HGETALL and decoded in one step by bytesToMap.
        return ByteConvertUtils.bytesToMap(redisCommands.hGetAll(Utf8ByteUtils.getBytes(cacheKey, suffix)));
    }

    @Override
    public Map<K, V> getMap(CacheKey cacheKey) {
        return ByteConvertUtils.bytesToMap(redisCommands.hGetAll(Utf8ByteUtils.getBytes(cacheKey)));
    }

    /**
     *
     * List 管理
     *
     */
    @Override
    public void push(CacheKey cacheKey, V value) {
        // push adds at the head and pop takes from the tail, so together they form a first-in
        // first-out queue. lpop takes from the head and gives last-in first-out order.
        redisCommands.lPush(Utf8ByteUtils.getBytes(cacheKey),ByteConvertUtils.objectToBytes(value));
    }

    @Override
    public V pop(CacheKey cacheKey) {
        return ByteConvertUtils.bytesToObject(redisCommands.rPop(Utf8ByteUtils.getBytes(cacheKey)));
    }

    @Override
    public V lpop(CacheKey cacheKey) {
        return ByteConvertUtils.bytesToObject(redisCommands.lPop(Utf8ByteUtils.getBytes(cacheKey)));
    }

    @Override
    public List<V> bpop(CacheKey[] cacheKey) {
        // The keys are tried in array order, with one non-blocking RPOP each. For keys [a, b]
        // where a is empty and b holds x, the result is [x]. If every key is empty, or the array
        // has no keys, the result is null.
        for (CacheKey key : cacheKey) {
            V data = ByteConvertUtils.bytesToObject(redisCommands.rPop(Utf8ByteUtils.getBytes(key)));
            if (data != null) {
                List<V> retList = new ArrayList(1);
                retList.add(data);
                return retList;
            }
        }
        return null;
    }

    @Override
    public void setList(CacheKey cacheKeyPrefix, String suffix, List<V> list) {
        // The whole list is serialized into one string value rather than a Redis list. It must be
        // read back with getList, not with lall or lrange.
        if (cacheKeyPrefix.getExpire() != null) {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), cacheKeyPrefix.getExpire().getSeconds(),
                ByteConvertUtils.serializeList(list));
        } else {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), defaultExpireSeconds,
                ByteConvertUtils.serializeList(list));
        }
    }

    @Override
    public void setList(CacheKey cacheKey, List<V> list) {
        if (cacheKey.getExpire() != null) {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), cacheKey.getExpire().getSeconds(),
                ByteConvertUtils.serializeList(list));
        } else {
            redisCommands.setEx(Utf8ByteUtils.getBytes(cacheKey), defaultExpireSeconds,
                ByteConvertUtils.serializeList(list));
        }
    }

    @Override
    public List<V> getList(CacheKey cacheKeyPrefix, String suffix) {
        return ByteConvertUtils.unserializeList(redisCommands.get(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix)));
    }

    @Override
    public List<V> getList(CacheKey cacheKey) {
        return ByteConvertUtils.unserializeList(redisCommands.get(Utf8ByteUtils.getBytes(cacheKey)));
    }

    @Override
    public List<V> lall(CacheKey cacheKeyPrefix, String suffix) {
        // The range 0 to -1 covers the list from its first element to its last.
        return ByteConvertUtils.bytesToList(redisCommands.lRange(Utf8ByteUtils.getBytes(cacheKeyPrefix, suffix), 0, -1));
    }

    @Override
    public List<V> lall(CacheKey cacheKey) {
        return ByteConvertUtils.bytesToList(redisCommands.lRange(Utf8ByteUtils.getBytes(cacheKey), 0, -1));
    }

    // list

    @Override
    public Long llen(CacheKey key, String suffix) {
        return redisCommands.lLen(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public List<V> lrange(CacheKey key, String suffix, long start, long end) {
        // The indexes are inclusive, and negative ones count from the end. Each element is decoded
        // separately, and a null reply stays null.
        return (List) Optional.ofNullable(redisCommands.lRange(Utf8ByteUtils.getBytes(key, suffix), start, end))
                .map(list -> list.stream().map(ByteConvertUtils::bytesToObject).collect(Collectors.toList())).orElse(null);
    }

    @SafeVarargs
    @Override
    public final Long lpush(CacheKey key, String suffix, V... values) {
        // A null varargs array returns 0 without contacting Redis.
        if (values == null) {
            return 0L;
        } else {
            byte[][] bytes = new byte[values.length][];
            for (int i = 0; i < values.length; i++) {
                bytes[i] = ByteConvertUtils.objectToBytes(values[i]);
            }
            // LPUSH inserts each value at the head in turn. lpush(a, b, c) leaves the list as c,
            // b, a.
            return redisCommands.lPush(Utf8ByteUtils.getBytes(key, suffix), bytes);
        }
    }

    // sorted set

    @Override
    public Boolean zadd(CacheKey key, String suffix, double score, V member) {
        // A null member returns false without a call. requireNonNull throws if the converter gives
        // null for a non-null member.
        if (member == null) {
            return false;
        } else {
            return redisCommands.zAdd(Utf8ByteUtils.getBytes(key, suffix), score,
                Objects.requireNonNull(ByteConvertUtils.objectToBytes(member)));
        }
    }

    @Override
    public Long zadd(CacheKey key, String suffix, Map<V, Double> scoreMembers) {
        if (scoreMembers == null || scoreMembers.size() == 0) {
            return 0L;
        } else {
            // An empty or null map returns 0 before building any tuples. Otherwise each entry
            // becomes a member-bytes and score tuple, sent in one ZADD.
            Set<RedisZSetCommands.Tuple> set = new HashSet<>(scoreMembers.size());
            scoreMembers.forEach((k, v) -> set.add(new DefaultTuple(Objects.requireNonNull(ByteConvertUtils.objectToBytes(k)), v)));
            return redisCommands.zAdd(Utf8ByteUtils.getBytes(key, suffix), set);
        }
    }

    @SafeVarargs
    @Override
    public final Long zrem(CacheKey key, String suffix, V... member) {
        // A null array removes nothing and returns 0. Otherwise the reply is the number of members
        // that were actually present and removed.
        if (member == null) {
            return 0L;
        } else {
            byte[][] members = new byte[member.length][];
            for (int i = 0; i < member.length; i++) {
                members[i] = ByteConvertUtils.objectToBytes(member[i]);
            }
            return redisCommands.zRem(Utf8ByteUtils.getBytes(key, suffix), members);
        }
    }

    @Override
    public Set<V> zrange(CacheKey key, String suffix, long start, long end) {
        // Ranks are inclusive positions in ascending score order. Each member is decoded and
        // gathered with LinkedHashSetCollector, and a null reply stays null.
        return (Set) Optional.ofNullable(redisCommands.zRange(Utf8ByteUtils.getBytes(key, suffix), start, end)).map(
                set -> set.stream().map(ByteConvertUtils::bytesToObject).collect(LinkedHashSetCollector.newInstance())).orElse(null);
    }

    @Override
    public Set<V> zrevrange(CacheKey key, String suffix, long start, long end) {
        // Same as zrange, but rank 0 is the highest score.
        return (Set) Optional.ofNullable(redisCommands.zRevRange(Utf8ByteUtils.getBytes(key, suffix), start, end))
                .map(set -> set.stream().map(ByteConvertUtils::bytesToObject)
                        .collect(LinkedHashSetCollector.newInstance())).orElse(null);
    }

    @Override
    public Set<V> zrangeByScore(CacheKey key, String suffix, double min, double max) {
        // The score bounds are inclusive on both ends.
        return (Set) Optional.ofNullable(redisCommands.zRangeByScore(Utf8ByteUtils.getBytes(key, suffix), min, max))
                .map(set -> set.stream().map(ByteConvertUtils::bytesToObject)
                        .collect(LinkedHashSetCollector.newInstance())).orElse(null);
    }

    @Override
    public Set<V> zrevrangeByScore(CacheKey key, String suffix, double min, double max) {
        return (Set) Optional.ofNullable(redisCommands.zRevRangeByScore(Utf8ByteUtils.getBytes(key, suffix), min, max))
            .map(set -> set.stream().map(ByteConvertUtils::bytesToObject)
                .collect(LinkedHashSetCollector.newInstance())).orElse(null);
    }

    @Override
    public Long zremrangeByRank(CacheKey key, String suffix, long start, long end) {
        // This removes by inclusive rank positions. For example, 0 to 1 drops the two
        // lowest-scored members.
        return redisCommands.zRemRange(Utf8ByteUtils.getBytes(key, suffix), start, end);
    }

    @Override
    public Long zremrangeByScore(CacheKey key, String suffix, double start, double end) {
        return redisCommands.zRemRangeByScore(Utf8ByteUtils.getBytes(key, suffix), start, end);
    }

    @Override
    public Long zcount(CacheKey key, String suffix, double min, double max) {
        return redisCommands.zCount(Utf8ByteUtils.getBytes(key, suffix), min, max);
    }

    // hash

    @Override
    public Long hset(CacheKey key, String suffix, K field, V value) {
        // Redis reports true only when the field is new. Overwriting an existing field still
        // stores the value but returns 0.
        return redisCommands.hSet(Utf8ByteUtils.getBytes(key, suffix), ByteConvertUtils.objectToBytes(field),
            ByteConvertUtils.objectToBytes(value)) ? 1L : 0L;
    }

    @Override
    public V hget(CacheKey cacheKey, String suffix, K key) {
       return ByteConvertUtils.bytesToObject(redisCommands.hGet(Utf8ByteUtils.getBytes(cacheKey, suffix), ByteConvertUtils.objectToBytes(key)));
    }

    @Override
    public Long hsetnx(CacheKey key, String suffix, K field, V value) {
        // Returns 1 only if the field was absent and got written; an existing field is left as it
        // was.
        return redisCommands.hSetNX(Utf8ByteUtils.getBytes(key, suffix), ByteConvertUtils.objectToBytes(field),
            ByteConvertUtils.objectToBytes(value)) ? 1L : 0L;
    }

    @Override
    public String hmset(CacheKey key, String suffix, Map<K, V> hash) {
        // An empty or null map answers "OK" without a call. The hash's expiry is never touched
        // here.
        if (hash == null || hash.size() == 0) {
            return "OK";
        }
        Map<byte[], byte[]> map = new HashMap<>(hash.size());
        hash.forEach((k, v) -> map.put(ByteConvertUtils.objectToBytes(k), ByteConvertUtils.objectToBytes(v)));
        redisCommands.hMSet(Utf8ByteUtils.getBytes(key, suffix), map);
        return "OK";
    }

    @SafeVarargs
    @Override
    public final List<V> hmget(CacheKey key, String suffix, K... fields) {
        if (fields == null) {
            return Collections.emptyList();
        } else {
            byte[][] keys = new byte[fields.length][];
            for (int i = 0; i < fields.length; i++) {
                keys[i] = ByteConvertUtils.objectToBytes(fields[i]);
            }
            // HMGET replies with one entry per requested field, in request order, so list
            // positions match the fields array.
            List<byte[]> result = redisCommands.hMGet(Utf8ByteUtils.getBytes(key, suffix), keys);
            if (result == null) {
                return Collections.emptyList();
            } else {
                List<V> list = new ArrayList<>(result.size());
                for (byte[] b : result) {
                    list.add(ByteConvertUtils.bytesToObject(b));
                }
                return list;
            }
        }
    }

    @Override
    public Long hincrBy(CacheKey key, String suffix, K field, long value) {
        // Redis keeps the counter as decimal text, which getCurrent(key, suffix, field) reads back
        // with parseLong.
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(key, suffix),
            Objects.requireNonNull(ByteConvertUtils.objectToBytes(field)),
            value);
    }

    @Override
    public Double hincrByFloat(CacheKey key, String suffix, K field, double value) {
        // The double overload of hIncrBy issues HINCRBYFLOAT, so the field may hold a fractional
        // value afterwards.
        return redisCommands.hIncrBy(Utf8ByteUtils.getBytes(key, suffix),
            Objects.requireNonNull(ByteConvertUtils.objectToBytes(field)),
            value);
    }

    @Override
    public Long getCurrent(CacheKey key, String suffix, K field) {
        // The field name is converted like any hash field, but the stored value is parsed as text.
        // parseLong throws NumberFormatException if the field holds converter output rather than a
        // decimal counter.
        byte[] v = redisCommands.hGet(Utf8ByteUtils.getBytes(key, suffix),
            Objects.requireNonNull(ByteConvertUtils.objectToBytes(field)));
        if (v != null) {
            return Long.parseLong(new String(v));
        }
        return null;
    }

    @Override
    public Double getCurrentByFloat(CacheKey key, String suffix, K field) {
        byte[] v = redisCommands.hGet(Utf8ByteUtils.getBytes(key, suffix),
            ByteConvertUtils.objectToBytes(field));
        if (v != null) {
            // Decoding the reply as UTF-8 text gives, for example, "2.5" → 2.5. A missing field
            // returns null.
            return Double.parseDouble(new String(v, StandardCharsets.UTF_8));
        }
        return null;
    }

    @Override
    public Boolean hexists(CacheKey key, String suffix, K field) {
        return redisCommands.hExists(Utf8ByteUtils.getBytes(key, suffix), ByteConvertUtils.objectToBytes(field));
    }

    @SafeVarargs
    @Override
    public final Long hdel(CacheKey key, String suffix, K... field) {
        // Each field is converted the same way as in hset, so the byte keys match what was
        // written.
        byte[][] keys = new byte[field.length][];
        for (int i = 0; i < field.length; i++) {
            keys[i] = ByteConvertUtils.objectToBytes(field[i]);
        }
        return redisCommands.hDel(Utf8ByteUtils.getBytes(key, suffix), keys);
    }

    @Override
    public Long hlen(CacheKey key, String suffix) {
        return redisCommands.hLen(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public Set<K> hkeys(CacheKey key, String suffix) {
        // The keys are collected with Collectors.toSet, so they come back in no particular order,
        // and a null reply stays null.
        return (Set) Optional.ofNullable(redisCommands.hKeys(Utf8ByteUtils.getBytes(key, suffix)))
                .map(set -> set.stream()
                        .map(bytes -> ByteConvertUtils.bytesToObject(bytes)).collect(Collectors.toSet())).orElse(null);
    }

    @Override
    public Collection<V> hvals(CacheKey key, String suffix) {
        // Unlike hkeys, a null reply becomes an empty list here.
        return (Collection) Optional.ofNullable(redisCommands.hVals(Utf8ByteUtils.getBytes(key, suffix)))
                .map(list -> list.stream().map(ByteConvertUtils::bytesToObject).collect(Collectors.toList())).orElse(Collections.emptyList());
    }

    @Override
    public Map<K, V> hgetAll(CacheKey key, String suffix) {
        // Collectors.toMap throws if two fields decode to equal keys or if a value decodes to
        // null. A null reply gives an empty map.
        return (Map) Optional.ofNullable(redisCommands.hGetAll(Utf8ByteUtils.getBytes(key, suffix))).map(map -> map.entrySet()
            .stream()
            .collect(Collectors.toMap(entry -> ByteConvertUtils.bytesToObject(entry.getKey()),
                entry -> ByteConvertUtils.bytesToObject(entry.getValue())))).orElse(Collections.emptyMap());
    }

    // string

    @Override
    public String set(CacheKey key, String suffix, V value) {
        // A plain SET with no expiry. Any TTL already on the key is cleared. Returns "OK" on
        // success, otherwise null.
        return redisCommands.set(Utf8ByteUtils.getBytes(key, suffix), ByteConvertUtils.objectToBytes(value)) ? "OK" : null;
    }

    @Override
    public String setNX(CacheKey key, String suffix, V value) {
        // Returns null when the key already existed and was not overwritten.
        return redisCommands.setNX(Utf8ByteUtils.getBytes(key, suffix), ByteConvertUtils.objectToBytes(value)) ? "OK" : null;
    }

    @Override
    public Long decrBy(CacheKey key, String suffix, long integer) {
        // A missing key counts as 0, so decrBy on an absent key by 3 gives -3.
        return redisCommands.decrBy(Utf8ByteUtils.getBytes(key, suffix), integer);
    }

    @Override
    public Long decr(CacheKey key, String suffix) {
        return redisCommands.decr(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public Long incrBy(CacheKey key, String suffix, long integer) {
        return redisCommands.incrBy(Utf8ByteUtils.getBytes(key, suffix), integer);
    }

    @Override
    public Double incrByFloat(CacheKey key, String suffix, double value) {
        // The double overload of incrBy issues INCRBYFLOAT, which stores the result as decimal
        // text.
        return redisCommands.incrBy(Utf8ByteUtils.getBytes(key, suffix), value);
    }

    @Override
    public Long incr(CacheKey key, String suffix) {
        return redisCommands.incr(Utf8ByteUtils.getBytes(key, suffix));
    }

    @Override
    public Long getCurrent(CacheKey key, String suffix) {
        // The key must hold a counter written by incr, incrBy or decrBy. Values stored with set
        // are converter bytes and may not parse.
        byte[] v = redisCommands.get(Utf8ByteUtils.getBytes(key, suffix));
        if (v != null) {
            return Long.parseLong(new String(v));
        }
        return null;
    }

    @Override
    public Double getCurrentByFloat(CacheKey key, String suffix) {

        byte[] v = redisCommands.get(Utf8ByteUtils.getBytes(key, suffix));
        if (v != null) {
            // An absent key returns null rather than 0.
            return Double.parseDouble(new String(v));
        }
        return null;
    }
}
