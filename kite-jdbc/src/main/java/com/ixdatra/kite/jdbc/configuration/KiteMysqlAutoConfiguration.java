/*
 * Registers KiteMybatisProperties as a bound configuration-properties bean; the class itself
 * declares no beans or other logic.
 */
package com.ixdatra.kite.jdbc.configuration;

import com.ixdatra.kite.jdbc.properties.KiteMybatisProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(KiteMybatisProperties.class)
public class KiteMysqlAutoConfiguration {

}
