package com.alibaba.fasttext.psoriasis;

import org.htmlparser.Node;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.util.ParserException;

/**
 * Extracts the visible text of HTML, script and style left out, into the target of a
 * {@link MappedCharArray}, keeping its map. With paddingSpace a space stands where markup split
 * two texts.
 */
public class HTMLParserExtractText implements MappedExtractText {

    private boolean paddingSpace;

    public void setPaddingSpace(boolean paddingSpace) {
        this.paddingSpace = paddingSpace;
    }

    public boolean isPaddingSpace() {
        return paddingSpace;
    }

    public String getText(String text) {
        return getText(text, paddingSpace);
    }

    public String getText(String text, boolean paddingSpace) {
        MappedCharArray mca = getText(MappedCharArray.createInstance(text), paddingSpace);
        return new String(mca.getTarget(), 0, mca.getCharCount());
    }

    public MappedCharArray getText(MappedCharArray text) {
        return getText(text, paddingSpace);
    }

    /**
     * Rewrites the target in place from index 0; a target index never passes the source index it
     * is read from. Content the lexer can not read is left as it is.
     */
    public MappedCharArray getText(MappedCharArray text, boolean paddingSpace) {
        char[] target = text.getTarget();
        int[] map = text.getMap();
        Lexer lexer = new Lexer(new String(target, 0, text.getCharCount()));
        int current = 0;
        int markup = -1;
        try {
            Node node;
            while ((node = lexer.nextNode()) != null) {
                if (node instanceof Text) {
                    if (markup >= 0 && current > 0) {
                        target[current] = ' ';
                        map[current++] = map[markup];
                    }
                    markup = -1;
                    for (int pos = node.getStartPosition(); pos < node.getEndPosition(); pos++) {
                        target[current] = target[pos];
                        map[current++] = map[pos];
                    }
                    continue;
                }
                if (paddingSpace && markup < 0) {
                    markup = node.getStartPosition();
                }
                if (node instanceof Tag && !((Tag) node).isEndTag() && !((Tag) node).isEmptyXmlTag()) {
                    String name = ((Tag) node).getTagName();
                    if ("SCRIPT".equals(name) || "STYLE".equals(name)) {
                        lexer.parseCDATA();
                    }
                }
            }
        } catch (ParserException e) {
            return text;
        }
        text.decreaseCharCount(text.getCharCount() - current);
        return text;
    }
}
