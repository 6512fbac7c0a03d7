/*
 * Text extractor with a padding-space setting, turning a MappedCharArray or String into extracted
 * text, optionally overriding that setting per call.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.text.extract.ExtractText;

public interface MappedExtractText extends ExtractText {

    void setPaddingSpace(boolean paddingSpace);

    boolean isPaddingSpace();

    MappedCharArray getText(MappedCharArray text);

    MappedCharArray getText(MappedCharArray text, boolean paddingSpace);

    String getText(String text, boolean paddingSpace);

}
