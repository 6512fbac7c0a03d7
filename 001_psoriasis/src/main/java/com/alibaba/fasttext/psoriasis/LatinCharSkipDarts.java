/*
 * Double-array trie over lower-cased dictionary words whose prefix search may jump over a limited
 * run of characters that the subclass's isLegalLatinChar rejects. init builds the trie with a
 * LatinCharSkipWordProcess that attaches each word's SkipTermExtraInfo. prefixSearch walks from
 * one start position and returns every word ending along the way, with spans that include skipped
 * characters. prefixSearchMax is not available in this mode.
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
 * [概述] 字符可以间隔的Term Trie树实现<br>
 * <p> 其中具体跳字间隔字符限制由继承类实现
 */
public abstract class LatinCharSkipDarts extends Darts {


    /**
     * Maximum consecutive skipped characters between two trie steps; the one-argument constructor
     * sets 0, which turns skipping off.
     */
    protected final int skip;

    public LatinCharSkipDarts(List<SkipTermExtraInfo> dict, int skip) {
        super();
        if (dict == null) {
            throw new IllegalArgumentException("dict can not be null");
        }
        this.skip = skip;
        this.init(dict);
    }

    public LatinCharSkipDarts(List<SkipTermExtraInfo> dict) {
        this(dict, 0);
    }


    protected void init(List<SkipTermExtraInfo> dict) {
        List<char[]> tokens = new ArrayList<char[]>(dict.size());
        Map<String, SkipTermExtraInfo> wordTermMap = new HashMap<String, SkipTermExtraInfo>();
        for (SkipTermExtraInfo termInfo : dict) {
            if (termInfo == null || termInfo.getWord() == null || termInfo.getWord().length() == 0) {
                continue;
            }
            // Lower-casing applies to both the token and the map key so that postProcess finds
            // them aligned; words that are equal after lower-casing share one entry, and the last
            // one wins.
            String word = termInfo.getWord().toLowerCase();
            char[] chars = word.toCharArray();
            tokens.add(chars);
            wordTermMap.put(word, termInfo);
        }

        this.build(tokens, new LatinCharSkipWordProcess(wordTermMap));
    }

    @Override
    public List<WordTerm> prefixSearch(char key[], int pos, int len) {
        List<WordTerm> result = new ArrayList<WordTerm>();
        if (baseArray == null) {
            return result;
        }
        int b = baseArray[0];
        int i;
        int remain = skip;
        for (i = pos; i < pos + len; ++i) {
            //当前节点为词尾时记录已匹配的前缀
            int p = b;
            int n = baseArray[p];
            // End-of-word test: the node's own base slot is checked back to b and is negative,
            // with -n-1 as the word index; length i-pos excludes key[i].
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
                remain = skip; //remain 要重置
                continue;
            }
            //执行跳字逻辑
            if (skip > 0) {
                // Skipping is refused while b is still the root base and after skip consecutive
                // misses; a character accepted by isLegalLatinChar also ends the search. Example
                // with skip 1, word "ab", and '-' not legal: "a-b" yields length 3, while "a--b"
                // stops at the second '-' with nothing found.
                if (remain == 0 || b == baseArray[0]) return result;
                //放过 noIndex 的元素
                if (isLegalLatinChar(key[i])) {
                    return result;
                } else {
                    remain--;
                    continue;
                }
            } else {
                return result;
            }
        }
        //match最后一个元素之后的token
        int p = b;
        // Catches a word ending exactly at pos+len, since the in-loop check only runs before a
        // character is consumed.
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


    protected abstract boolean isLegalLatinChar(char c);

    @Override
    public WordTerm prefixSearchMax(char[] key, int pos, int len) {
        throw new UnsupportedOperationException("Not supported under this mode");
    }

    static class LatinCharSkipWordProcess implements VocabularyProcess {

        Map<String, SkipTermExtraInfo> wordTermInfoMap;

        LatinCharSkipWordProcess(Map<String, SkipTermExtraInfo> wordTermInfoMap) {
            this.wordTermInfoMap = wordTermInfoMap;
        }

        /**
         * Keeps only non-null tokens that have a map entry, pairing each with its info.
         */
        @Override
        public List<InternalElement> postProcess(List<char[]> lines) {
            List<InternalElement> elements = new ArrayList<InternalElement>(lines.size());
            for (char[] chars : lines) {
                if (chars == null) {
                    continue;
                }
                SkipTermExtraInfo termInfo = wordTermInfoMap.get(new String(chars));
                if (termInfo != null) {
                    InternalElement elm = new InternalElement(chars, termInfo);
                    elements.add(elm);
                }
            }
            return elements;
        }

    }

}
