/*
 * Carries the Reader a sheet is parsed from; CSSParser keeps it and passes it to the handler at
 * the start and end of the document.
 */
package com.alibaba.fasttext.css.w3cinterface;

import java.io.Reader;

/**
 * The characters of a style sheet.
 */
public class InputSource {

    private final Reader characterStream;

    public InputSource(Reader characterStream) {
        this.characterStream = characterStream;
    }

    public Reader getCharacterStream() {
        return characterStream;
    }
}
