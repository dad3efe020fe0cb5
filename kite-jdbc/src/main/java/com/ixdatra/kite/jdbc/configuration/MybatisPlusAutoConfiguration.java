/*
 * Scans mapper interfaces under the package pattern set in the kite.data.mybatis.base-packages
 * property, exposes a pagination interceptor bean, and supplies an inner MetaObjectHandler that
 * fills common entity fields. On insert, the handler takes an id from the injected
 * IdGeneratorService when none is set. It also fills the creation time, creation account, update
 * time, update account and deletion flag, but only where the entity has that property and it is
 * still null. On update it fills only the update time and account. Each fill call reads the
 * account from the request context once and takes a single timestamp.
 */
package com.ixdatra.kite.jdbc.configuration;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.ixdatra.kite.core.context.RequestContextUtils;
import com.ixdatra.kite.core.util.StringUtils;
import com.ixdatra.kite.jdbc.mybatis.KiteMapperScan;
import com.ixdatra.kite.sequence.IdGeneratorService;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
@KiteMapperScan(basePackages = "${kite.data.mybatis.base-packages}")
public class MybatisPlusAutoConfiguration {

    /**
     * The inner handler reads this through its enclosing instance whenever it has to generate an
     * id during insertFill.
     */
    private final IdGeneratorService idGeneratorService;

    /**
     * 分页插件
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }

    public MybatisPlusAutoConfiguration(IdGeneratorService idGeneratorService) {
        this.idGeneratorService = idGeneratorService;
    }

    /**
     * 新增或修改时填充公共字段.
     */
    @Component
    public class KiteMetaObjectHandler implements MetaObjectHandler {

        /**
         * These are entity property names resolved through the MetaObject, not database column
         * names.
         */
        private static final String ID = "id";
        private static final String CREATED_AT = "createdAt";
        private static final String CREATED_BY = "createdBy";
        private static final String UPDATED_AT = "updatedAt";
        private static final String UPDATED_BY = "updatedBy";
        private static final String IS_DELETED = "isDeleted";

        @Override
        public void insertFill(MetaObject metaObject) {
            // Read once per call so createdBy and updatedBy get the same account; whatever value
            // is returned, null included, is stored unchanged.
            String account = RequestContextUtils.getAccountName();
            // One shared timestamp means a freshly inserted row starts with createdAt equal to
            // updatedAt.
            LocalDateTime currentTime = LocalDateTime.now();
            // Unlike the fields below, id is not checked with hasField first. A caller-supplied
            // non-null id is kept, so only null ids get a generated value.
            if (getFieldValByName(ID, metaObject) == null) {
                setFieldValByName(ID, idGeneratorService.getId(), metaObject);
            }
            if (hasField(metaObject, CREATED_AT) && getFieldValByName(CREATED_AT, metaObject) == null) {
                setFieldValByName(CREATED_AT, currentTime, metaObject);
            }
            if (hasField(metaObject, CREATED_BY) && getFieldValByName(CREATED_BY, metaObject) == null) {
                setFieldValByName(CREATED_BY, account, metaObject);
            }
            if (hasField(metaObject, UPDATED_AT) && getFieldValByName(UPDATED_AT, metaObject) == null) {
                setFieldValByName(UPDATED_AT, currentTime, metaObject);
            }
            if (hasField(metaObject, UPDATED_BY) && getFieldValByName(UPDATED_BY, metaObject) == null) {
                setFieldValByName(UPDATED_BY, account, metaObject);
            }
            // Example: an entity saved with isDeleted left null is stored with false, while an
            // explicit true is kept.
            if (hasField(metaObject, IS_DELETED) && getFieldValByName(IS_DELETED, metaObject) == null) {
                setFieldValByName(IS_DELETED, false, metaObject);
            }
        }

        @Override
        public void updateFill(MetaObject metaObject) {
            String account = RequestContextUtils.getAccountName();
            LocalDateTime currentTime = LocalDateTime.now();
            // Only null values are overwritten, so an entity that already carries an updatedAt or
            // updatedBy keeps those values on update.
            if (hasField(metaObject, UPDATED_AT) && getFieldValByName(UPDATED_AT, metaObject) == null) {
                setFieldValByName(UPDATED_AT, currentTime, metaObject);
            }
            if (hasField(metaObject, UPDATED_BY) && getFieldValByName(UPDATED_BY, metaObject) == null) {
                setFieldValByName(UPDATED_BY, account, metaObject);
            }
        }

        /**
         * A null or blank result from findProperty, called without camel-case mapping, is taken to
         * mean the entity lacks that property, and the fill step is skipped.
         */
        private boolean hasField(MetaObject metaObject, String field) {
            return StringUtils.isNotBlank(metaObject.findProperty(field, false));
        }
    }
}
