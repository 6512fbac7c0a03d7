package com.alibaba.fasttext.css.selector;

import org.w3c.css.sac.Selector;

/**
 * One selector of a rule.
 */
public class CSSSelector {

    private final Selector selector;

    public CSSSelector(Selector selector) {
        this.selector = selector;
    }

    /**
     * The selector's CSS text.
     */
    @Override
    public String toString() {
        return selector.toString();
    }
}
