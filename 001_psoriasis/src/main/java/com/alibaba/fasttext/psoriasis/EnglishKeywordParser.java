/*
 * Finds dictionary terms in English text using an EngSkipDarts trie whose gaps may hold only
 * non-letter characters. parseTerms runs a prefix search from each start position in the window
 * and filters each raw match by its last character, its skip permission, and its whole-word
 * boundaries. Words without the whole-word flag are first widened over neighbouring extension
 * letters, and then the digit checks run. Rejections are logged through the class inspector when
 * it is switched on.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.WordTerm;
import com.alibaba.fasttext.utils.CharUtils;
import com.alibaba.fasttext.utils.Inspector;
import com.alibaba.fasttext.utils.text.EnglishDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * [概述] 针对英文的KeywordParser实现
 */

public class EnglishKeywordParser extends KeywordParser {

    /**
     * Shared by the class; each message below is built only after isOn() returns true, so no
     * strings are concatenated while tracing is off.
     */
    private static final Inspector inspector = Inspector.getInspector(EnglishKeywordParser.class);
    private Configuration conf;
    private EnglishDictionary dict = EnglishDictionary.getInstance();

    public EnglishKeywordParser(List<SkipTermExtraInfo> dict, Properties properties) {
        if (dict == null || properties == null) {
            throw new IllegalArgumentException("dict or properties can not be null");
        }
        this.conf = new Configuration(null, null, properties);
        this.darts = new EngSkipDarts(dict, conf.getSkip());
    }

    @Override
    public List<WordTerm> parseTerms(char[] chars, int offset, int count) {
        if (chars == null || chars.length == 0 || count == 0) {
            return Collections.emptyList();
        }
        // wordLen is reset to 1 at each start and never raised in this method, so every index in
        // the window starts its own search and overlapping terms can all be returned.
        int wordLen = 1;
        int end = offset + count;

        List<WordTerm> result = new ArrayList<WordTerm>();
        for (int i = offset; i < end; i += wordLen) {
            wordLen = 1;

            List<WordTerm> rawTerms = darts.prefixSearch(chars, i, end - i);

            for (WordTerm term : rawTerms) {
                if (term.termExtraInfo == null || !(term.termExtraInfo instanceof SkipTermExtraInfo)) {
                    continue;
                }
                SkipTermExtraInfo termInfo = (SkipTermExtraInfo) term.termExtraInfo;
                // The trie can record a match after trailing skipped characters, so a span may end
                // on punctuation. Requiring its last character to equal the word's last character,
                // ignoring case, keeps only spans that end on the word itself. Example: word "ab"
                // against "ab-" with skip 1 is recorded with lengths 2 and 3, and only length 2
                // passes.
                if (term.begin + term.length - 1 < end
                        && !CharUtils.equalsIgnoreCase(chars[term.begin + term.length - 1],
                        termInfo.getWord().charAt(termInfo.getWord().length() - 1))) {
                    continue;
                }

                // With skipping off, every matched character is a trie step, so a length that
                // differs from the word length means a character was skipped inside the span.
                if (!termInfo.allowSkip && term.length != termInfo.getWord().length()) {
                    if (inspector.isOn()) {
                        inspector.println("Term " + term.toString(chars) +
                                " match fail, because term is not allow skip and term.lenth != originalWord.length");
                    }
                    continue;
                }

                // The unwidened span is saved because the left loop moves term.begin, while the
                // right loop must start from the original end.
                int orignBegin = term.begin;
                int orignLen = term.length;
                // Whole-word terms fail when the character just before or just after the span is a
                // letter or digit; the left check is bounded by index 0 and the right by end, not
                // by offset.
                if (termInfo.wholeWord) {
                    //wholeWord判定
                    if ((term.begin - 1 >= 0 && CharUtils.isAlhpaDigit(chars[term.begin - 1])) ||
                            (term.begin + term.length < end && CharUtils.isAlhpaDigit(chars[term.begin + term.length]))) {
                        if (inspector.isOn()) {
                            inspector.println("Term " + term.toString(chars) +
                                    " match fail, because term must be matched precisely");
                        }
                        continue;
                    }
                } else {
                    // Widens the term in place, left while characters pass isExtentLetter (down to
                    // index 0) and right up to end. Example: begin 3 length 3 with extension
                    // letters only at 2, 6 and 7 becomes begin 2 length 6.
                    for (int s = term.begin - 1; s >= 0 && CharUtils.isExtentLetter(chars[s]); --s) {
                        term.begin = s;
                        term.length++;
                    }
                    for (int e = orignBegin + orignLen; e < end && CharUtils.isExtentLetter(chars[e]); ++e) {
                        term.length++;
                    }
                }

                // Checked after widening, so a numeric word is dropped once any extension letter
                // has joined its span.
                if (CharUtils.isNumeric(termInfo.getWord()) && termInfo.getWord().length() != term.length) {
                    if (inspector.isOn()) {
                        inspector.println("Term " + term.toString(chars) +
                                " match fail, because term is number and term.length != originWord.length");
                    }
                    continue;
                }

                // A word containing digits must also pass CharUtils.compareDigitParts against the
                // final, possibly widened span.
                if (CharUtils.containsDigit(termInfo.getWord()) &&
                        !CharUtils.compareDigitParts(termInfo.getWord(), chars, term.begin, term.length)) {
                    if (inspector.isOn()) {
                        inspector.println("Term " + term.toString(chars) +
                                " match fail, because term contains digit and term's digit != originWord's digit ");
                    }
                    continue;
                }
                result.add(term);
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    private boolean matchTwoWords(WordTerm term, char[] chars) {

        int firstWordLen = 0;
        int secondWordStart = term.begin;
        for (int k = term.begin; k < term.begin + term.length && CharUtils.isAlpha(chars[k]); ++k) {
            ++firstWordLen;
        }
        if (firstWordLen < term.length && firstWordLen > 0) {
            for (int m = term.begin + firstWordLen; m < term.begin + term.length; ++m) {
                if (CharUtils.isAlpha(chars[m])) {
                    secondWordStart = m;
                    break;
                }
            }
            if (secondWordStart >= term.begin + term.length) {
                return false;
            }
            if (secondWordStart - (term.begin + firstWordLen) > 2) {
                return false;
            }
            if (!CharUtils.equalsAny(chars[term.begin + firstWordLen], new char[]{' ', ',', '.'})) {
                return false;
            }
            if (secondWordStart - (term.begin + firstWordLen) == 2 &&
                    !(chars[term.begin + firstWordLen + 1] == ' ')) {
                return false;
            }
            String firstWord = new String(chars, term.begin, firstWordLen);
            if (!dict.contains(firstWord)) {
                return false;
            }
            String secondWord = new String(chars, secondWordStart, term.length - (secondWordStart - term.begin));
            if (!dict.contains(secondWord)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
