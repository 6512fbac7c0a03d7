package com.alibaba.fasttext.psoriasis;

/**
 * A content and a working copy of it: extractors rewrite the target from index 0 and keep the
 * map, which gives for each target index the source index it came from.
 */
public class MappedCharArray {

    private final char[] src;

    private final char[] target;

    private final int[] map;

    private int charCount;

    private MappedCharArray(char[] src) {
        this.src = src;
        this.target = src.clone();
        this.map = new int[src.length];
        for (int i = 0; i < map.length; i++) {
            map[i] = i;
        }
        this.charCount = src.length;
    }

    public static MappedCharArray createInstance(String content) {
        return new MappedCharArray(content.toCharArray());
    }

    public char[] getSrc() {
        return src;
    }

    public char[] getTarget() {
        return target;
    }

    public int[] getMap() {
        return map;
    }

    /**
     * The number of chars of the target in use.
     */
    public int getCharCount() {
        return charCount;
    }

    public void decreaseCharCount(int n) {
        charCount -= n;
    }
}
