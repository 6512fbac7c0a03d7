/*
 * Double-array trie for Japanese terms whose prefix search may jump over a limited number of
 * characters outside the hiragana, katakana, katakana-extension and 4E00-9FA5 ranges. The
 * constructor stores the skip limit and builds the trie from the dictionary words after running
 * each through a CompositeHTMLExtractText pre-processor. The inner process attaches each word's
 * SkipTermExtraInfo to its entry. prefixSearch returns every word that starts at pos, with spans
 * that include any skipped characters.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.InternalElement;
import com.alibaba.fasttext.segment.VocabularyProcess;
import com.alibaba.fasttext.segment.WordTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [概述] 字符可以间隔的Term Trie树实现 使用此类处理日文单词的间隔判断：
 * 日文字符（平假名、片假名、汉字）不允许被跳过
 */

public class JapaneseCharSkipDarts extends Darts {

    static final char halfwidthKatakanaStart = (char) 0xFF65;// 半角カタカナ・記号

    static final char halfwidthKatakanaEnd = (char) 0xFF9F;

    static final char hiraganaStart = (char) 0x3040; // ひらがな(3040-309F)

    static final char hiraganaEnd = (char) 0x309F;

    static final char katakanaStart = (char) 0x30A0; // カタカナ(30A0-30FF)

    static final char katakanaEnd = (char) 0x30FF;

    static final char katakanaExtensionStart = (char) 0x31F0; // カタカナ拡張(31F0-31FF)

    static final char katakanaExtensionEnd = (char) 0x31FF;

    static final char kanjiStart = (char) 0x4E00;// 漢字(4E00-9FA5)

    static final char kanjiEnd = (char) 0x9FA5;

    /**
     * Maximum run of consecutive skipped characters; every successful trie step restores it, and 0
     * disables skipping.
     */
    private int skip;

    public JapaneseCharSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
        super();
        if (dict == null) {
            throw new IllegalArgumentException("dict == null");
        }
        this.skip = skip;
        this.init(dict);
    }

    private void init(List<SkipTermExtraInfo> dict) {
        CompositeHTMLExtractText preProcessor = new CompositeHTMLExtractText(false, false, true, true, false,
                false, false, false);

        List<char[]> tokens = new ArrayList<char[]>(dict.size());
        Map<String, SkipTermExtraInfo> wordTermMap = new HashMap<String, SkipTermExtraInfo>();
        for (SkipTermExtraInfo termInfo : dict) {
            if (termInfo == null || termInfo.getWord() == null || termInfo.getWord().length() == 0) {
                continue;
            }
            // The processed string serves both as the trie token and as the map key, so
            // postProcess can find the info again; when two words process to the same string, the
            // later one's info is kept.
            String word = preProcessor.getText(termInfo.getWord());
            char[] chars = word.toCharArray();
            tokens.add(chars);
            wordTermMap.put(word, termInfo);
        }

        this.build(tokens, new JapaneseCharSkipWordProcess(wordTermMap));
    }

    @Override
    public List<WordTerm> prefixSearch(char key[], int pos, int len) {
        List<WordTerm> result = new ArrayList<WordTerm>();
        if (baseArray == null) {
            return result;
        }
        // b stays equal to baseArray[0] until the first character matches, which is how skipping
        // is refused before a term has started.
        int b = baseArray[0];
        int i;
        int remain = skip;
        for (i = pos; i < pos + len; ++i) {
            // 当前节点为词尾时记录已匹配的前缀
            int p = b;
            // A node ends a word when the check slot at its own base points back to it and holds a
            // negative base; -n-1 is the word index. Recorded before key[i] is consumed, so the
            // length is i-pos.
            int n = baseArray[p];
            if (b == checkArray[p] && n < 0) {
                WordTerm w = new WordTerm();
                w.position = -n - 1;
                w.begin = pos;
                w.length = i - pos;
                w.termExtraInfo = extraNodeArray[p];
                result.add(w);
            }

            p = b + key[i] + 1;
            if (b == checkArray[p]) {
                b = baseArray[p];
                remain = skip; // remain 要重置
                continue;
            }
            // 执行跳字逻辑
            if (skip > 0) {
                // Stops at the root, when the allowance is used up, or on a Japanese character;
                // any other character is consumed without a trie step. Example with skip 1 and a
                // two-kana word: kana, space, kana matches with length 3, while two spaces end the
                // search.
                if (remain == 0 || b == baseArray[0])
                    return result;
                // 放过 noIndex 的元素
                if (isLegalJapaneseChar(key[i])) {
                    return result;
                } else {
                    remain--;
                    continue;
                }
            } else {
                return result;
            }
        }
        // match最后一个元素之后的token
        int p = b;
        // Records a word ending exactly at pos+len, which the in-loop check never reaches.
        int n = baseArray[p];
        if (b == checkArray[p] && n < 0) {
            WordTerm w = new WordTerm();
            w.position = -n - 1;
            w.begin = pos;
            w.length = i - pos;
            w.termExtraInfo = extraNodeArray[p];
            result.add(w);
        }
        return result;
    }

    private boolean isLegalJapaneseChar(char c) {
        // The first test rejects anything below 3040 or above 9FA5; true is returned only inside
        // the four listed ranges.
        if (c < hiraganaStart || c > kanjiEnd) {
            return false;
        }
        if (c >= hiraganaStart && c <= hiraganaEnd) {
            return true;
        }
        if (c >= katakanaStart && c <= katakanaEnd) {
            return true;
        }
        if (c >= katakanaExtensionStart && c <= katakanaExtensionEnd) {
            return true;
        }
        if (c >= kanjiStart && c <= kanjiEnd) {
            return true;
        }
        return false;
    }

    class JapaneseCharSkipWordProcess implements VocabularyProcess {

        private Map<String, SkipTermExtraInfo> maps;

        public JapaneseCharSkipWordProcess(Map<String, SkipTermExtraInfo> maps) {
            this.maps = maps;
        }

        /**
         * Pairs each token with its info; null tokens and tokens with no map entry are left out of
         * the returned elements.
         */
        @Override
        public List<InternalElement> postProcess(List<char[]> lines) {
            List<InternalElement> elements = new ArrayList<InternalElement>(lines.size());
            for (char[] chars : lines) {
                if (chars == null) {
                    continue;
                }
                SkipTermExtraInfo termInfo = maps.get(new String(chars));
                if (termInfo != null) {
                    InternalElement elm = new InternalElement(chars, termInfo);
                    elements.add(elm);
                }
            }
            return elements;
        }

    }

}
