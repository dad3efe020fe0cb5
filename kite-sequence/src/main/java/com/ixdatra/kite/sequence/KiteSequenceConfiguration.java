/*
 * Registers a Sequence bean built from the bound KiteSequenceProperties, plus an
 * IdGeneratorService that wraps it; each bean is skipped when the current context already defines
 * one.
 */
package com.ixdatra.kite.sequence;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 雪花 id 自动装配。
 */
@Configuration
@EnableConfigurationProperties(KiteSequenceProperties.class)
public class KiteSequenceConfiguration {

    @Bean
    @ConditionalOnMissingBean(value = Sequence.class, search = SearchStrategy.CURRENT)
    public Sequence sequence(KiteSequenceProperties props) {
        Long workerId = props.getWorkerId();
        Long dcId = props.getDatacenterId();
        // Both ids must be set; if only one is given, it is ignored and the no-argument
        // constructor's defaults apply.
        if (workerId != null && dcId != null) {
            return new Sequence(workerId, dcId);
        }
        // 用默认值
        return new Sequence();
    }

    @Bean
    @ConditionalOnMissingBean(value = IdGeneratorService.class, search = SearchStrategy.CURRENT)
    public IdGeneratorService idGeneratorService(Sequence sequence) {
        // Receives whichever Sequence the context holds, including one the application defines
        // itself.
        return new IdGeneratorService(sequence);
    }
}
