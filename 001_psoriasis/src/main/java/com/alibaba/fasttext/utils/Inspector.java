package com.alibaba.fasttext.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Debug tracing of one class, on when that class logs at debug level.
 */
public class Inspector {

    private final Log log;

    private Inspector(Class<?> clazz) {
        this.log = LogFactory.getLog(clazz);
    }

    public static Inspector getInspector(Class<?> clazz) {
        return new Inspector(clazz);
    }

    public boolean isOn() {
        return log.isDebugEnabled();
    }

    public void println(String message) {
        log.debug(message);
    }
}
