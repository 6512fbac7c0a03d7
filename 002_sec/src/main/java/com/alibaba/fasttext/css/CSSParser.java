/*
 * Runs cssparser's CSS3 SAC parser over a whole style sheet or a single style attribute and passes
 * each event on to a CSSProcessHandler. On the way, SAC types become this package's: media lists
 * become lists of strings, selector lists become CSSSelector lists, value units become LexicalUnit
 * chains, and the SAC input gives way to the wrapper InputSource. setDocumentHandler has to be
 * called before a parse for events to reach the handler. SAC's CSSException comes out as the
 * unchecked CSSException here, and IOException passes through.
 */
package com.alibaba.fasttext.css;

import com.alibaba.fasttext.css.selector.CSSSelector;
import com.alibaba.fasttext.css.w3cinterface.CSSException;
import com.alibaba.fasttext.css.w3cinterface.InputSource;
import com.alibaba.fasttext.css.w3cinterface.LexicalUnit;
import com.steadystate.css.parser.SACParserCSS3;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;

/**
 * Parses CSS with the SAC parser of cssparser and hands its events on to a
 * {@link CSSProcessHandler}.
 */
public class CSSParser {

    /**
     * There is one SAC parser per instance, and its handler is the Forwarder installed by
     * setDocumentHandler.
     */
    private final SACParserCSS3 parser = new SACParserCSS3();

    /**
     * The input of the current parse, set before parsing starts so that Forwarder's startDocument
     * and endDocument hand this to the handler instead of SAC's own source.
     */
    private InputSource source;

    public void setDocumentHandler(CSSProcessHandler handler) {
        parser.setDocumentHandler(new Forwarder(handler));
    }

    /**
     * Parses the declarations of a style attribute, such as "color:red; font-size:12px".
     */
    public void parseStyleDeclaration(String style) throws CSSException, IOException {
        // The string is also wrapped as an InputSource, so handlers get the same type as for a
        // style sheet.
        source = new InputSource(new StringReader(style));
        try {
            parser.parseStyleDeclaration(new org.w3c.css.sac.InputSource(source.getCharacterStream()));
        } catch (org.w3c.css.sac.CSSException e) {
            // The SAC message and cause are kept.
            throw new CSSException(e);
        }
    }

    public void parseStyleSheet(InputSource source) throws CSSException, IOException {
        this.source = source;
        try {
            parser.parseStyleSheet(new org.w3c.css.sac.InputSource(source.getCharacterStream()));
        } catch (org.w3c.css.sac.CSSException e) {
            throw new CSSException(e);
        }
    }

    private static List<String> media(SACMediaList media) {
        List<String> list = new ArrayList<String>();
        // A null media list gives an empty list, because the loop tests for null first.
        for (int i = 0; media != null && i < media.getLength(); i++) {
            list.add(media.item(i));
        }
        return list;
    }

    private static List<CSSSelector> selectors(SelectorList selectors) {
        List<CSSSelector> list = new ArrayList<CSSSelector>();
        for (int i = 0; i < selectors.getLength(); i++) {
            list.add(new CSSSelector(selectors.item(i)));
        }
        return list;
    }

    /**
     * An inner class, so it reads the enclosing parser's source field; each method forwards one
     * SAC event after converting its arguments.
     */
    private class Forwarder implements DocumentHandler {

        private final CSSProcessHandler handler;

        Forwarder(CSSProcessHandler handler) {
            this.handler = handler;
        }

        /**
         * The SAC InputSource is ignored in favour of the source field.
         */
        public void startDocument(org.w3c.css.sac.InputSource ignored) {
            handler.startDocument(source);
        }

        public void endDocument(org.w3c.css.sac.InputSource ignored) {
            handler.endDocument(source);
        }

        public void comment(String text) {
            handler.comment(text);
        }

        public void ignorableAtRule(String atRule) {
            handler.ignorableAtRule(atRule);
        }

        public void namespaceDeclaration(String prefix, String uri) {
            handler.namespaceDeclaration(prefix, uri);
        }

        public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) {
            handler.importStyle(uri, media(media), defaultNamespaceURI);
        }

        public void startMedia(SACMediaList media) {
            handler.startMedia(media(media));
        }

        public void endMedia(SACMediaList media) {
            handler.endMedia(media(media));
        }

        public void startPage(String name, String pseudoPage) {
            handler.startPage(name, pseudoPage);
        }

        public void endPage(String name, String pseudoPage) {
            handler.endPage(name, pseudoPage);
        }

        public void startFontFace() {
            handler.startFontFace();
        }

        public void endFontFace() {
            handler.endFontFace();
        }

        public void startSelector(SelectorList selectors) {
            handler.startSelector(selectors(selectors));
        }

        public void endSelector(SelectorList selectors) {
            handler.endSelector(selectors(selectors));
        }

        public void property(String name, org.w3c.css.sac.LexicalUnit value, boolean important) {
            handler.property(name, LexicalUnit.wrap(value), important);
        }
    }
}
