/*
 * Binds settings under the kite.data.mybatis prefix, with Lombok generating accessors; key is the
 * default key used by EncryptUtils.
 */
package com.ixdatra.kite.jdbc.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("kite.data.mybatis")
public class KiteMybatisProperties {
    private boolean performanceEnabled = false;
    private boolean logicDeleteEnabled = false;
    private String basePackages = "com.ixdatra.kite.*.module.*.mapper";
    private String key;
}
