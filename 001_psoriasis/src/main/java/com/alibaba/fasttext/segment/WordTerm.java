package com.alibaba.fasttext.segment;

/**
 * A term found in a char array: its span, its dictionary position and the extra info the
 * dictionary attached to it.
 */
public class WordTerm {

    public int begin;

    public int length;

    public int position;

    public Object termExtraInfo;

    /**
     * Weight of the term, read by the similitude measures.
     */
    public double eigenvalue;

    public String toString(char[] chars) {
        return new String(chars, begin, length);
    }
}
