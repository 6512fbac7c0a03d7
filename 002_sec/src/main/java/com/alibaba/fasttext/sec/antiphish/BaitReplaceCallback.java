/*
 * Supplies the replacement text written in place of one bait.
 */
package com.alibaba.fasttext.sec.antiphish;

public interface BaitReplaceCallback {
    public String onReplace(Bait bait, boolean isHtml);
}
