/*
 * Supplies a Protostuff-based value serializer, but only when the Protostuff Schema class is on
 * the classpath.
 */
package com.ixdatra.kite.redis.configuration;

import com.ixdatra.kite.redis.serializer.ProtoStuffSerializer;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.serializer.RedisSerializer;

@Configuration
@AutoConfigureBefore(RedisTemplateConfiguration.class)
@ConditionalOnClass(name = "io.protostuff.Schema")
public class ProtoStuffConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public RedisSerializer<Object> redisSerializer() {
        return new ProtoStuffSerializer();
    }
}
