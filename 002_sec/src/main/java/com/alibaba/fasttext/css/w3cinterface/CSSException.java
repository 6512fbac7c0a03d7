package com.alibaba.fasttext.css.w3cinterface;

/**
 * CSS that can not be parsed, or a handler that refuses it.
 */
public class CSSException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CSSException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
