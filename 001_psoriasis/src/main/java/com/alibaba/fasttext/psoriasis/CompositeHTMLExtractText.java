/*
 * Optionally strips HTML markup through the parent's extraction, then normalizes each remaining
 * char of the target in place with six switches fixed at construction. The map is left unchanged,
 * so each index still points into the source.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.utils.text.extract.CharNormalization;

/**
 * Extracts the text of HTML when html is set, then converts every char with the
 * {@link CharNormalization} switches given.
 */
public class CompositeHTMLExtractText extends HTMLParserExtractText {

    private final boolean html;

    private final boolean[] conversions;

    public CompositeHTMLExtractText(boolean html, boolean paddingSpace, boolean lowerCase, boolean halfWidth,
                                    boolean katakanaToHiragana, boolean stripAccent,
                                    boolean ideographicPunctuation, boolean whitespaceToSpace) {
        this.html = html;
        setPaddingSpace(paddingSpace);
        // The order here must match the argument order passed to compositeCharConvert below.
        this.conversions = new boolean[] {lowerCase, halfWidth, katakanaToHiragana, stripAccent,
                ideographicPunctuation, whitespaceToSpace};
    }

    @Override
    public MappedCharArray getText(MappedCharArray text, boolean paddingSpace) {
        // When html is false, the paddingSpace argument has no effect.
        if (html) {
            text = super.getText(text, paddingSpace);
        }
        boolean[] c = conversions;
        char[] target = text.getTarget();
        // The loop stops at getCharCount because chars past it are leftovers after extraction
        // shrinks the count.
        for (int i = 0; i < text.getCharCount(); i++) {
            target[i] = CharNormalization.compositeCharConvert(target[i], c[0], c[1], c[2], c[3], c[4], c[5]);
        }
        return text;
    }
}
