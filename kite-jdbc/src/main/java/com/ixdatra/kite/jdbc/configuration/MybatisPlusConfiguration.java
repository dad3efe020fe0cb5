/*
 * Sets up MyBatis-Plus for the kite data layer by scanning mapper packages named by a configured
 * property and registering the logical-delete SQL injector, the pagination interceptor and an
 * optional performance interceptor. Its inner handler fills entity fields on every insert and
 * update. The handler reads the outer instance's KiteProperties and SequenceService, so both must
 * be injected through the constructor before any fill runs. New ids come from the sequence
 * service. The acting account is looked up through AccountUtils in the current web request.
 */
package com.ixdatra.kite.jdbc.configuration;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.injector.ISqlInjector;
import com.baomidou.mybatisplus.extension.injector.LogicSqlInjector;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.PerformanceInterceptor;
import com.ixdatra.kite.configuration.KiteProperties;
import com.ixdatra.kite.jdbc.mybatis.KiteMapperScan;
import com.ixdatra.kite.jdbc.utils.AccountUtils;
import com.ixdatra.kite.sequence.SequenceService;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
@KiteMapperScan(basePackages = "${kite.data.mybatis.base-packages}")
public class MybatisPlusConfiguration {

    private final KiteProperties kiteProperties;

    private final SequenceService sequenceService;

    /**
     * LogicSqlInjector supplies the built-in mapper SQL methods with logical-delete handling.
     */
    @Bean
    public ISqlInjector sqlInjector() {
        return new LogicSqlInjector();
    }

    @Bean
    @ConditionalOnProperty(value = "kite.data.mybatis.performance-enabled", havingValue = "true")
    public PerformanceInterceptor performanceInterceptor() {
        PerformanceInterceptor interceptor = new PerformanceInterceptor();
        // A maximum time of 1 is a very low limit, so nearly every statement reaches it.
        interceptor.setMaxTime(1);
        interceptor.setWriteInLog(true);
        return interceptor;
    }

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }

    /**
     * Fills id, audit and logical-delete fields on insert and update.
     */
    @Component
    public class KiteMetaObjectHandler implements MetaObjectHandler {
        /**
         * These names are entity property names, not column names, because they are passed to the
         * MetaObject lookup.
         */
        final String ID = "id";

        final String CREATED_AT = "createdAt";

        final String CREATED_BY = "createdBy";

        final String UPDATED_AT = "updatedAt";

        final String UPDATED_BY = "updatedBy";

        final String DEL_FLAG = "delFlag";

        @Override
        public void insertFill(MetaObject metaObject) {
            Date currentTime = new Date();
            // An id the caller already set is kept, and only a null id gets a new sequence value.
            if(getFieldValByName(ID,  metaObject) == null) {
                setFieldValByName(ID, sequenceService.getId(), metaObject);
            }
            if(getFieldValByName(CREATED_AT,  metaObject) == null) {
                setFieldValByName(CREATED_AT, currentTime, metaObject);
            }
            // The configured header name is the request-attribute key, so outside a request
            // createdBy stays null.
            if(getFieldValByName(CREATED_BY,  metaObject) == null) {
                setFieldValByName(CREATED_BY, AccountUtils
                        .getXAccount(kiteProperties.getHeaders().getAccountId()), metaObject);
            }
            // Unlike the created fields, these three are overwritten on every insert, even when
            // the entity already has values.
            setFieldValByName(UPDATED_AT, currentTime, metaObject);
            setFieldValByName(UPDATED_BY, AccountUtils
                    .getXAccount(kiteProperties.getHeaders().getAccountId()), metaObject);
            setFieldValByName(DEL_FLAG, false, metaObject);
        }

        @Override
        public void updateFill(MetaObject metaObject) {

            setFieldValByName(UPDATED_AT, new Date(), metaObject);
            setFieldValByName(UPDATED_BY, AccountUtils.getXAccount(kiteProperties.getHeaders().getAccountId()), metaObject);
            // Every update also resets the delete flag to false.
            setFieldValByName(DEL_FLAG, false, metaObject);
        }
    }

    /**
     * The constructor injects both fields, and the inner handler reads them whenever a fill runs.
     */
    public MybatisPlusConfiguration(KiteProperties kiteProperties, SequenceService sequenceService) {
        this.kiteProperties = kiteProperties;
        this.sequenceService = sequenceService;
    }
}
