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
 * Term trie whose matches may skip up to skip consecutive chars that are not letters or digits
 * between two matched chars; a match never starts or ends with a skip.
 */
public class SkipDarts extends Darts {

    protected final int skip;

    /**
     * @param forward false stores each word reversed, for a caller that reverses its text
     */
    public SkipDarts(List<SkipTermExtraInfo> dict, int skip, boolean forward) {
        this(dict, skip, forward, false);
    }

    /**
     * @param lowerCase true stores each word lower-cased, for a caller that lower-cases its text;
     *                  the matches carry the entries as given
     */
    public SkipDarts(List<SkipTermExtraInfo> dict, int skip, boolean forward, boolean lowerCase) {
        if (dict == null) {
            throw new IllegalArgumentException("dict can not be null");
        }
        this.skip = skip;
        List<char[]> tokens = new ArrayList<char[]>(dict.size());
        final Map<String, SkipTermExtraInfo> wordMap = new HashMap<String, SkipTermExtraInfo>();
        for (SkipTermExtraInfo termInfo : dict) {
            if (termInfo == null || termInfo.getWord() == null || termInfo.getWord().length() == 0) {
                continue;
            }
            String word = termInfo.getWord();
            char[] chars = new char[word.length()];
            for (int i = 0; i < chars.length; i++) {
                char c = lowerCase ? Character.toLowerCase(word.charAt(i)) : word.charAt(i);
                chars[forward ? i : chars.length - 1 - i] = c;
            }
            tokens.add(chars);
            wordMap.put(new String(chars), termInfo);
        }
        build(tokens, new VocabularyProcess() {
            public List<InternalElement> postProcess(List<char[]> lines) {
                List<InternalElement> elements = new ArrayList<InternalElement>(lines.size());
                for (char[] chars : lines) {
                    elements.add(new InternalElement(chars, wordMap.get(new String(chars))));
                }
                return elements;
            }
        });
    }

    @Override
    public List<WordTerm> prefixSearch(char[] key, int pos, int len) {
        List<WordTerm> result = new ArrayList<WordTerm>();
        if (baseArray == null) {
            return result;
        }
        int b = baseArray[0];
        int remain = skip;
        for (int i = pos; i < pos + len; i++) {
            int p = b + key[i] + 1;
            if (checkArray[p] == b) {
                b = baseArray[p];
                remain = skip;
                WordTerm w = wordAt(b, pos, i + 1 - pos);
                if (w != null) {
                    result.add(w);
                }
                continue;
            }
            if (b == baseArray[0] || remain == 0 || Character.isLetterOrDigit(key[i])) {
                break;
            }
            remain--;
        }
        return result;
    }
}
