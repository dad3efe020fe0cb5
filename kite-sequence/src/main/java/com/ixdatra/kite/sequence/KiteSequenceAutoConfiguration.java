/*
 * Registers a Sequence built from the kite.sequence properties and an IdGeneratorService wrapping
 * it. Each bean is created only when the current application context has no bean of that type, and
 * parent contexts are not searched, so a bean defined there does not stop these being made.
 */
package com.ixdatra.kite.sequence;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(KiteSequenceProperties.class)
public class KiteSequenceAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(value = Sequence.class, search = SearchStrategy.CURRENT)
    public Sequence sequence(KiteSequenceProperties properties) {
        Sequence sequence;
        Long workerId = properties.getWorkerId();
        Long datacenterId = properties.getDatacenterId();
        // Both IDs must be set to be used; if only one is configured, it is ignored and the
        // no-argument constructor is used instead.
        if (workerId != null && datacenterId != null) {
            sequence = new Sequence(workerId, datacenterId);
        } else {
            sequence = new Sequence();
        }
        return sequence;
    }

    @Bean
    @ConditionalOnMissingBean(value = IdGeneratorService.class, search = SearchStrategy.CURRENT)
    public IdGeneratorService idGeneratorService(Sequence sequence) {
        return new IdGeneratorService(sequence);
    }

}
