/*
 * Keeps the ApplicationContext that Spring passes in within a static field, so static code can
 * look up beans by type. getBean works only after Spring has called setApplicationContext.
 */
package com.ixdatra.kite.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 上下文, 供静态方法取 bean.
 */
public class SpringContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        SpringContextUtils.applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }
}
