/*
 * Turns content into the text to be scanned, told whether it is HTML.
 */
package com.alibaba.fasttext.sec.antiphish;

import com.alibaba.fasttext.psoriasis.MappedCharArray;

public interface PreProcessor {
    public MappedCharArray preProcess(MappedCharArray mca, boolean isHtml);
}
