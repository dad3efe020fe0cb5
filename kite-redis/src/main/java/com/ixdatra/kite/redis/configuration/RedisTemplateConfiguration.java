/*
 * Builds the Redis template the library relies on, then wraps it in a RedisService bean. Keys go
 * through RedisKeySerializer. Values go through whichever RedisSerializer bean exists: the
 * Protostuff one when available, otherwise the JDK fallback defined here. Ordering before
 * RedisAutoConfiguration lets the bean named "redisTemplate" exist first, so Spring Boot's own
 * template of that name backs off.
 */
package com.ixdatra.kite.redis.configuration;

import com.ixdatra.kite.redis.cache.impl.RedisService;
import com.ixdatra.kite.redis.serializer.RedisKeySerializer;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

@EnableCaching
@Configuration
@AutoConfigureBefore(value = RedisAutoConfiguration.class)
public class RedisTemplateConfiguration {

    /**
     * 自定义默认序列化器 JdkSerializationRedisSerializer
     */
    @Bean
    @ConditionalOnMissingBean(RedisSerializer.class)
    public RedisSerializer<Object> redisSerializer() {
        // JDK serialization only accepts values that implement Serializable.
        return new JdkSerializationRedisSerializer();
    }

    @Bean(value = "redisTemplate")
    @ConditionalOnMissingBean(RedisTemplate.class)
    public RedisTemplate<String, String> redisTemplate(RedisConnectionFactory redisConnectionFactory, RedisSerializer<Object> redisSerializer) {
        RedisTemplate<String, String> redisTemplate = new RedisTemplate<>();
        // One key serializer instance is shared by plain keys and hash keys, so both are encoded
        // the same way.
        RedisKeySerializer redisKeySerializer = new RedisKeySerializer();
        redisTemplate.setKeySerializer(redisKeySerializer);
        redisTemplate.setHashKeySerializer(redisKeySerializer);
        // Values and hash values use the same injected serializer, so data written through either
        // path is stored in one format.
        redisTemplate.setValueSerializer(redisSerializer);
        redisTemplate.setHashValueSerializer(redisSerializer);
        redisTemplate.setConnectionFactory(redisConnectionFactory);
        return redisTemplate;
    }

    @Bean(value = "redisService")
    public RedisService redisService(RedisTemplate<String,String> redisTemplate) {
        return new RedisService(redisTemplate);
    }

}
