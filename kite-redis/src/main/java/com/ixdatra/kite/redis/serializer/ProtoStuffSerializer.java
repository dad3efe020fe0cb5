/*
 * Spring Data Redis value serializer using protostuff's runtime schema. Each value is boxed in a
 * Wrapper whose single Object field lets the schema handle any value type. A null value becomes an
 * empty array, and null or empty bytes become null.
 */
package com.ixdatra.kite.redis.serializer;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 基于 protostuff 运行时 schema 的值序列化器, 值包装后序列化, 任意对象都可还原
 */
public class ProtoStuffSerializer implements RedisSerializer<Object> {

    /**
     * Built once for Wrapper and shared by every call.
     */
    private static final Schema<Wrapper> SCHEMA = RuntimeSchema.getSchema(Wrapper.class);

    @Override
    public byte[] serialize(Object value) {
        if (value == null) {
            return new byte[0];
        }
        // A new LinkedBuffer per call keeps concurrent calls from sharing a buffer.
        return ProtostuffIOUtil.toByteArray(new Wrapper(value), SCHEMA, LinkedBuffer.allocate());
    }

    @Override
    public Object deserialize(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Wrapper wrapper = SCHEMA.newMessage();
        ProtostuffIOUtil.mergeFrom(bytes, wrapper, SCHEMA);
        return wrapper.value;
    }

    private static class Wrapper {
        private Object value;

        Wrapper() {
        }

        Wrapper(Object value) {
            this.value = value;
        }
    }
}
