/*
 * Mutable record of one matched span: its offset and length, its text, its kind and its
 * later-assigned group.
 */
package com.alibaba.fasttext.sec.antiphish;

public class Bait {
    public enum Type {
        HTTP, EMAIL
    }

    public enum Group {
        BLACK, UNSURE, WHITE, TAOKE
    }

    public int offset;

    public int count;

    public String value;

    public String effectiveValue;

    public Group group;

    public Type type;
}
