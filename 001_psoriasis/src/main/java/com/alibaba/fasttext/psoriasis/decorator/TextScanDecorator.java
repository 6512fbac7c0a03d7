package com.alibaba.fasttext.psoriasis.decorator;

import com.alibaba.fasttext.psoriasis.SkipTermExtraInfo;
import com.alibaba.fasttext.psoriasis.WordDecorator;
import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.WordTerm;
import com.alibaba.fasttext.utils.CharUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans a text for the terms of a trie: at each position the longest kept term, then on past it.
 */
public abstract class TextScanDecorator extends DecoratorText {

    /**
     * The kept terms of text[0, count), in text order.
     *
     * @param decorator when not null, a term is kept only if it matches
     */
    protected List<WordTerm> scan(Darts darts, char[] text, int count, WordDecorator decorator) {
        List<WordTerm> result = new ArrayList<WordTerm>();
        String seq = new String(text, 0, count);
        int i = 0;
        while (i < count) {
            WordTerm longest = null;
            for (WordTerm term : darts.prefixSearch(text, i, count - i)) {
                if (isKept(term, text, count, decorator, seq) && (longest == null || term.length > longest.length)) {
                    longest = term;
                }
            }
            if (longest == null) {
                i++;
            } else {
                result.add(longest);
                i = longest.begin + longest.length;
            }
        }
        return result;
    }

    /**
     * Drops a term that skipped chars its entry does not allow, a whole word that an ASCII letter
     * or digit touches, and a term the decorator does not match.
     */
    private boolean isKept(WordTerm term, char[] text, int count, WordDecorator decorator, String seq) {
        SkipTermExtraInfo info = (SkipTermExtraInfo) term.termExtraInfo;
        int end = term.begin + term.length;
        if (!info.allowSkip && term.length != info.getWord().length()) {
            return false;
        }
        if (info.isWholeWord() && ((term.begin > 0 && CharUtils.isAlhpaDigit(text[term.begin - 1]))
                || (end < count && CharUtils.isAlhpaDigit(text[end])))) {
            return false;
        }
        return decorator == null || decorator.match(seq, term);
    }
}
