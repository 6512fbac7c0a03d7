/*
 * Rebuilds text with each bait replaced by the callback's output, using the mapped source.
 */
package com.alibaba.fasttext.sec.antiphish;

import com.alibaba.fasttext.psoriasis.MappedCharArray;

import java.util.List;

public interface Decorater {
    public String decorate(MappedCharArray mca, List<Bait> baits, boolean isHtml,
                           BaitReplaceCallback callback);
}
