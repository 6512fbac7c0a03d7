/*
 * Returns the text to match and receives a list into which it may add baits.
 */
package com.alibaba.fasttext.sec.antiphish;

import com.alibaba.fasttext.psoriasis.MappedCharArray;

import java.util.List;

public interface ContentAnalyzer {
    public MappedCharArray analyze(MappedCharArray mca, boolean isHtml, List<Bait> baits);
}
