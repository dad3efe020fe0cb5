/*
 * Provides a stream collector into a LinkedHashSet, which drops duplicates but keeps the order in
 * which elements first arrive.
 */
package com.ixdatra.kite.redis;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * 收集为 LinkedHashSet, 保留 Redis 返回的顺序
 */
public class LinkedHashSetCollector {

    public static <T> Collector<T, ?, Set<T>> newInstance() {
        return Collectors.toCollection(LinkedHashSet::new);
    }
}
