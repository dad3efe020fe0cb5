/*
 * Tests the id generator in two ways. Two tests start a non-web Spring Boot context with the given
 * kite.sequence properties and fetch IdGeneratorService from it. The third test uses a bare
 * Sequence. The two helpers read the worker and datacenter fields back out of an id with the same
 * shifts and widths that Sequence uses. Together the tests check that ids rise strictly and carry
 * the configured ids, that unset properties give zeros, that out-of-range values are refused, and
 * that threads sharing one generator never get the same id.
 */
package com.ixdatra.kite.sequence;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class IdGeneratorServiceTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    /**
     * Each call builds and runs a separate context, and the caller must close it.
     */
    private static ConfigurableApplicationContext start(String... properties) {
        return new SpringApplicationBuilder(Application.class).web(WebApplicationType.NONE).properties(properties).run();
    }

    private static long workerId(long id) {
        // Shifting by 12 drops the sequence bits, and masking with 31 keeps the five worker bits.
        return (id >> 12) & 31;
    }

    private static long datacenterId(long id) {
        // Shifting by 17 skips the sequence and worker bits, and 31 keeps the five datacenter
        // bits.
        return (id >> 17) & 31;
    }

    @Test
    void idsRiseAndCarryTheConfiguredWorkerAndDatacenter() {
        try (ConfigurableApplicationContext context = start("kite.sequence.worker-id=5", "kite.sequence.datacenter-id=9")) {
            IdGeneratorService service = context.getBean(IdGeneratorService.class);
            long previous = 0;
            // more than one millisecond's 4096 ids, so the wait for the next millisecond runs too
            for (int i = 0; i < 20000; i++) {
                long id = service.getId();
                // Strictly greater holds because each id has either a later timestamp or a higher
                // counter within the same millisecond.
                assertThat(id).isGreaterThan(previous);
                previous = id;
            }
            assertThat(workerId(previous)).isEqualTo(5);
            assertThat(datacenterId(previous)).isEqualTo(9);
        }
    }

    @Test
    void unsetIdsFallBackToTheDefaultsAndOutOfRangeIdsAreRefused() {
        try (ConfigurableApplicationContext context = start()) {
            long id = context.getBean(IdGeneratorService.class).getId();
            assertThat(workerId(id)).isZero();
            assertThat(datacenterId(id)).isZero();
        }
        // 32 is one past the five-bit maximum of 31, so startup fails. Spring wraps the exception
        // from bean creation, so the assertion checks the root cause rather than the thrown type.
        assertThatThrownBy(() -> start("kite.sequence.worker-id=32", "kite.sequence.datacenter-id=1"))
            .hasRootCauseInstanceOf(IllegalArgumentException.class);
        // A negative datacenter id is refused by the constructor directly, without a context.
        assertThatThrownBy(() -> new Sequence(1, -1)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void concurrentCallersNeverShareAnId() throws InterruptedException {
        // All four threads share this one instance, so the check relies on nextId being
        // synchronized.
        Sequence sequence = new Sequence(1, 1);
        Set<Long> ids = ConcurrentHashMap.newKeySet();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int t = 0; t < 4; t++) {
            pool.execute(() -> {
                for (int i = 0; i < 10000; i++) {
                    ids.add(sequence.nextId());
                }
            });
        }
        pool.shutdown();
        // awaitTermination returns false if the tasks have not finished within 30 seconds, and
        // that fails the test.
        assertThat(pool.awaitTermination(30, TimeUnit.SECONDS)).isTrue();
        // The set drops duplicates, so its size reaches 4 × 10000 = 40000 only if every id is
        // distinct.
        assertThat(ids).hasSize(40000);
    }
}
