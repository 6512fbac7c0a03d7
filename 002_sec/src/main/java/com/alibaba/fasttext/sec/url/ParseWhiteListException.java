package com.alibaba.fasttext.sec.url;

/**
 * The white list of hosts can not be read.
 */
public class ParseWhiteListException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseWhiteListException(String message, Throwable cause) {
        super(message, cause);
    }
}
