/*
 * Appends accepted declarations to a StringBuilder owned by the caller, one 'name:value;' each,
 * with no selector, braces or separator added. Every method other than property does nothing, so a
 * subclass overrides only the events it needs.
 */
package com.alibaba.fasttext.css;

import com.alibaba.fasttext.css.selector.CSSSelector;
import com.alibaba.fasttext.css.w3cinterface.CSSException;
import com.alibaba.fasttext.css.w3cinterface.InputSource;
import com.alibaba.fasttext.css.w3cinterface.LexicalUnit;

import java.util.List;

/**
 * Writes the properties it is given as "name:value;" into a buffer, leaving out any property that
 * holds a url(...) or a function other than rgb(...), so neither expression() nor a remote image
 * passes. Selectors and media are left to subclasses.
 */
public class DefaultDocumentHandler implements CSSProcessHandler {

    /**
     * The caller's builder, held by reference, so subclasses can write around the properties
     * through it.
     */
    protected StringBuilder styleSheet;

    public DefaultDocumentHandler(StringBuilder styleSheet) {
        this.styleSheet = styleSheet;
    }

    public void property(String name, LexicalUnit value, boolean important) throws CSSException {
        // Built separately so that a rejected declaration leaves styleSheet untouched.
        StringBuilder text = new StringBuilder();
        // Starts true so that no space comes before the first unit.
        boolean afterComma = true;
        for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
            short type = unit.getLexicalUnitType();
            // rgb is compared ignoring case, so RGB(...) passes; a url or any other function ends
            // the method with nothing written.
            if (type == org.w3c.css.sac.LexicalUnit.SAC_URI || (type == org.w3c.css.sac.LexicalUnit.SAC_FUNCTION
                    && !"rgb".equalsIgnoreCase(unit.getFunctionName()))) {
                return;
            }
            boolean comma = type == org.w3c.css.sac.LexicalUnit.SAC_OPERATOR_COMMA;
            // Units are joined by one space except next to a comma: 12px, Arial, comma, serif
            // gives 'font:12px Arial,serif;'.
            if (!afterComma && !comma) {
                text.append(' ');
            }
            text.append(unit);
            afterComma = comma;
        }
        // With important set, color red gives 'color:red !important;'; a null value leaves
        // 'name:;'.
        styleSheet.append(name).append(':').append(text);
        if (important) {
            styleSheet.append(" !important");
        }
        styleSheet.append(';');
    }

    public void startDocument(InputSource source) throws CSSException {
    }

    public void endDocument(InputSource source) throws CSSException {
    }

    public void comment(String text) throws CSSException {
    }

    public void ignorableAtRule(String atRule) throws CSSException {
    }

    public void namespaceDeclaration(String prefix, String uri) throws CSSException {
    }

    public void importStyle(String uri, List<String> media, String defaultNamespaceURI) throws CSSException {
    }

    public void startMedia(List<String> media) throws CSSException {
    }

    public void endMedia(List<String> media) throws CSSException {
    }

    public void startPage(String name, String pseudo_page) throws CSSException {
    }

    public void endPage(String name, String pseudo_page) throws CSSException {
    }

    public void startFontFace() throws CSSException {
    }

    public void endFontFace() throws CSSException {
    }

    public void startSelector(List<CSSSelector> selectors) throws CSSException {
    }

    public void endSelector(List<CSSSelector> selectors) throws CSSException {
    }
}
