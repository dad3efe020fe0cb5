/*
 * Gives static access to the servlet request bound to the current thread and reads a named request
 * attribute from it. Each method returns null when no request is bound to the thread.
 */
package com.ixdatra.kite.jdbc.utils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AccountUtils {

    private static final Logger log = LoggerFactory.getLogger(AccountUtils.class);

    public static HttpServletRequest getRequest() {
        // The holder is thread-bound, so calls from threads that are not handling a request get
        // null here.
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if (null == requestAttributes) {
            return null;
        }
        // The cast assumes servlet-backed attributes. Any other RequestAttributes type would throw
        // ClassCastException.
        return ((ServletRequestAttributes) requestAttributes).getRequest();
    }

    /**
     * Reads the account stored as a request attribute under the given name;
     * null outside of a request.
     */
    public static String getXAccount(String xAccountId) {
        HttpServletRequest request = getRequest();
        if (null == request) {
            return null;
        }
        // A non-String attribute under this name throws ClassCastException, and a missing one
        // yields null.
        return (String) request.getAttribute(xAccountId);
    }
}
