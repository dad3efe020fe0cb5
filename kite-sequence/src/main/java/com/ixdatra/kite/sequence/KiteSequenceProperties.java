/*
 * Holds workerId and datacenterId bound from the kite.sequence prefix; either may be left unset
 * and then stays null.
 */
package com.ixdatra.kite.sequence;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@RefreshScope
@Data
@ConfigurationProperties("kite.sequence")
public class KiteSequenceProperties {

    private Long workerId;
    private Long datacenterId;


}
