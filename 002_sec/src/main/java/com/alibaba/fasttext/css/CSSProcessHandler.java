/*
 * Receives the events CSSParser forwards, with SAC's types already converted: media as strings,
 * selectors as CSSSelector, values as LexicalUnit chains. Every method declares CSSException,
 * which is unchecked.
 */
package com.alibaba.fasttext.css;

import com.alibaba.fasttext.css.selector.CSSSelector;
import com.alibaba.fasttext.css.w3cinterface.CSSException;
import com.alibaba.fasttext.css.w3cinterface.InputSource;
import com.alibaba.fasttext.css.w3cinterface.LexicalUnit;

import java.util.List;

/**
 * The events of {@link CSSParser}, in the order of the style sheet.
 */
public interface CSSProcessHandler {

    void startDocument(InputSource source) throws CSSException;

    void endDocument(InputSource source) throws CSSException;

    void comment(String text) throws CSSException;

    void ignorableAtRule(String atRule) throws CSSException;

    void namespaceDeclaration(String prefix, String uri) throws CSSException;

    void importStyle(String uri, List<String> media, String defaultNamespaceURI) throws CSSException;

    void startMedia(List<String> media) throws CSSException;

    void endMedia(List<String> media) throws CSSException;

    void startPage(String name, String pseudo_page) throws CSSException;

    void endPage(String name, String pseudo_page) throws CSSException;

    void startFontFace() throws CSSException;

    void endFontFace() throws CSSException;

    /**
     * The property calls of a rule come between its startSelector and endSelector.
     */
    void startSelector(List<CSSSelector> selectors) throws CSSException;

    void endSelector(List<CSSSelector> selectors) throws CSSException;

    /**
     * value is the first unit of the value; important is true for a !important declaration.
     */
    void property(String name, LexicalUnit value, boolean important) throws CSSException;
}
