/*
 * Lists the four action kinds REMOVE, ACCEPT, HANDLER and CSSHANDLER.
 */
package com.alibaba.fasttext.sec.xss.model;

public enum Action {
    REMOVE, ACCEPT, HANDLER, CSSHANDLER
}
