/*
 * Three restriction kinds; Attribute starts with NONE unless another is assigned.
 */
package com.alibaba.fasttext.sec.xss.model;

public enum RestrictAttribute {
    NONE, BACKGROUND, STYLE;
}
