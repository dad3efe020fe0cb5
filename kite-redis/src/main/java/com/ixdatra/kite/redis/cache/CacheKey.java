/*
 * Holds a base cache key with an optional expiry and builds full keys from a suffix; an unset
 * expiry reads as 0 seconds.
 */
package com.ixdatra.kite.redis.cache;

import java.time.Duration;

import org.springframework.lang.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * 缓存key
 */
@Getter
@ToString
@AllArgsConstructor
public class CacheKey {
    public static final String SEPARATOR = ":";

    /** key */
    private String key;

    /** 过期时间 */
    @Nullable
    private Duration expire;

    public CacheKey(String key) {
        this.key = key;
    }

    /** 过期时间(秒), 未设置时为 0 */
    public int getExpireSeconds() {
        return expire == null ? 0 : (int) expire.getSeconds();
    }

    /** 拼接key */
    public String getFullKey(Object suffix) {

        if (suffix == null) {
            return this.key;
        }

        String suf = suffix.toString();
        // For key "user", suffix 42 and suffix ":42" both give "user:42", because a suffix that
        // already starts with the separator gets no second colon.
        return this.key + (suf.startsWith(SEPARATOR) ? suf : SEPARATOR + suf);
    }
}
