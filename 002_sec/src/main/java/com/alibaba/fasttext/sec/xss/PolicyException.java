package com.alibaba.fasttext.sec.xss;

/**
 * A policy file that can not be read.
 */
public class PolicyException extends Exception {

    private static final long serialVersionUID = 1L;

    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }
}
