/*
 * Reads the calling account's name from the X-Account-Name header of the servlet request that
 * Spring's RequestContextHolder has bound to the current thread.
 */
package com.ixdatra.kite.core.context;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求的上下文.
 */
public class RequestContextUtils {

    public static final String ACCOUNT_NAME_HEADER = "X-Account-Name";

    /**
     * 当前请求头 X-Account-Name 中的账号名; 不在请求中时为 null.
     */
    public static String getAccountName() {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // The instanceof test also catches null, so a thread with no bound request, or with a
        // non-servlet one, gets null instead of an exception.
        if (!(requestAttributes instanceof ServletRequestAttributes)) {
            return null;
        }
        return ((ServletRequestAttributes) requestAttributes).getRequest().getHeader(ACCOUNT_NAME_HEADER);
    }
}
