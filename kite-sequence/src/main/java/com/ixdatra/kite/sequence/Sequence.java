/*
 * Builds unique 64-bit ids by packing the elapsed milliseconds since a fixed epoch, the datacenter
 * id, the worker id and a per-millisecond counter into one long. The constructor checks both ids
 * against their five-bit limits once, so nextId can shift them in without masking. nextId is
 * synchronized because it reads and updates the shared sequence and lastTimestamp on every call.
 */
package com.ixdatra.kite.sequence;

/**
 * 雪花算法 id 生成器: 41 位毫秒时间戳 + 5 位数据中心 id + 5 位机器 id + 12 位毫秒内序列。
 */
public class Sequence {

    /** 起始时间 2020-01-01 00:00:00 UTC */
    private static final long EPOCH = 1577836800000L;

    private static final long WORKER_ID_BITS = 5L;
    private static final long DATACENTER_ID_BITS = 5L;
    private static final long SEQUENCE_BITS = 12L;

    /**
     * Both five-bit limits come out as 31 and the twelve-bit mask as 4095, built as the low bits
     * left clear by shifting -1.
     */
    private static final long MAX_WORKER_ID = ~(-1L << WORKER_ID_BITS);
    private static final long MAX_DATACENTER_ID = ~(-1L << DATACENTER_ID_BITS);
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private static final long WORKER_ID_SHIFT = SEQUENCE_BITS;
    private static final long DATACENTER_ID_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS;
    /**
     * The sequence takes bits 0 to 11, the worker id bits 12 to 16, the datacenter id bits 17 to
     * 21 and the timestamp offset starts at bit 22.
     */
    private static final long TIMESTAMP_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS + DATACENTER_ID_BITS;

    private final long workerId;
    private final long datacenterId;

    private long sequence = 0L;
    private long lastTimestamp = -1L;

    /** 默认机器 id 与数据中心 id 均为 0 */
    public Sequence() {
        this(0L, 0L);
    }

    public Sequence(long workerId, long datacenterId) {
        if (workerId < 0 || workerId > MAX_WORKER_ID) {
            throw new IllegalArgumentException("workerId must be between 0 and " + MAX_WORKER_ID);
        }
        if (datacenterId < 0 || datacenterId > MAX_DATACENTER_ID) {
            throw new IllegalArgumentException("datacenterId must be between 0 and " + MAX_DATACENTER_ID);
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // Throwing here keeps a clock step backwards from repeating timestamps already used.
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException("Clock moved backwards, refusing to generate id for "
                + (lastTimestamp - timestamp) + " ms");
        }
        if (timestamp == lastTimestamp) {
            // The mask wraps the counter from 4095 back to 0, which marks this millisecond as
            // exhausted.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // 本毫秒序列已用完, 等待下一毫秒
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            // The first id in each new millisecond starts its counter at 0.
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // With an offset of 1000 ms, datacenter 9, worker 5 and sequence 3, the id is (1000 << 22)
        // | (9 << 17) | (5 << 12) | 3.
        return ((timestamp - EPOCH) << TIMESTAMP_SHIFT)
            | (datacenterId << DATACENTER_ID_SHIFT)
            | (workerId << WORKER_ID_SHIFT)
            | sequence;
    }
}
