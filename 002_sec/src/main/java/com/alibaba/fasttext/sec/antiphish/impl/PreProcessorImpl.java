/*
 * Extracts the text of HTML input with HTMLParserExtractText, then converts each of the first
 * getCharCount() chars in place with the same compositeCharConvert flags that
 * LinkAnalyzer.normalize uses. Non-HTML input is only converted, and the returned buffer is
 * whatever the extractor returned.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.psoriasis.HTMLParserExtractText;
import com.alibaba.fasttext.psoriasis.MappedCharArray;
import com.alibaba.fasttext.sec.antiphish.PreProcessor;
import com.alibaba.fasttext.utils.text.extract.CharNormalization;

public class PreProcessorImpl implements PreProcessor {
	private HTMLParserExtractText htmlContentExtractor = new HTMLParserExtractText();

	public PreProcessorImpl() {

	}

	public MappedCharArray preProcess(MappedCharArray mca, boolean isHtml) {
		if (isHtml) {
			mca = htmlContentExtractor.getText(mca, false);
		}

		char[] target = mca.getTarget();
        for (int i = 0; i < mca.getCharCount(); i++) {
        	target[i] = CharNormalization.compositeCharConvert(target[i], false, true, false, false, false, false);
        }
		return mca;
	}

}
