/*
 * Meta-annotation carrying MyBatis-Spring's @MapperScan, so putting it on a configuration class
 * triggers mapper scanning.
 */
package com.ixdatra.kite.jdbc.mybatis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.core.annotation.AliasFor;

/**
 * 扫描 basePackages 中的 MyBatis mapper 接口并注册为 bean; 支持 ${...} 占位符与通配符.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@MapperScan
public @interface KiteMapperScan {

    @AliasFor(annotation = MapperScan.class, attribute = "basePackages")
    String[] basePackages() default {};
}
