package com.alibaba.fasttext.psoriasis.decorator;

import com.alibaba.fasttext.segment.Darts;

import java.util.List;

/**
 * Finds the dictionary's terms in a content and decorates them.
 */
public abstract class DecoratorText {

    protected Darts darts;

    public abstract boolean containTerm(String content, boolean ignoreCase);

    /**
     * The content with each term replaced by what the callback gives for it.
     */
    public abstract String decorator(String content, boolean ignoreCase, DecoratorCallback callback);

    public abstract List<String> parseTerms(String content, boolean ignoreCase, boolean dupRemove);

    /**
     * The content with each term wrapped in the default highlight tags.
     */
    public String highlightText(String content, boolean ignoreCase) {
        return decorator(content, ignoreCase,
                highlightCallback(DecoratorConstants.DEFAULT_HL_START_TAG, DecoratorConstants.DEFAULT_HL_END_TAG));
    }

    protected static DecoratorCallback highlightCallback(final String startTag, final String endTag) {
        return new DecoratorCallback() {
            public StringBuilder decorator(String keyword) {
                return new StringBuilder(startTag).append(keyword).append(endTag);
            }
        };
    }
}
