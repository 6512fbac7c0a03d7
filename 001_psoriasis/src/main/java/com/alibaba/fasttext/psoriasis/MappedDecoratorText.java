package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.psoriasis.decorator.DecoratorCallback;
import com.alibaba.fasttext.psoriasis.decorator.TextScanDecorator;
import com.alibaba.fasttext.segment.Darts;
import com.alibaba.fasttext.segment.WordTerm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

/**
 * Finds dictionary words in the text that the extractor gives of a content, and decorates them in
 * the content itself through the extractor's map.
 */
public class MappedDecoratorText extends TextScanDecorator {

    private final List<SkipTermExtraInfo> dic;

    private final MappedExtractText extractor;

    private final WordDecorator decorator;

    private final Configuration conf;

    /**
     * The trie of the lower-cased words, built when ignoreCase is first asked for.
     */
    private Darts ignoreCaseDarts;

    /**
     * @param decorator may be null
     */
    public MappedDecoratorText(List<SkipTermExtraInfo> dic, MappedExtractText extractor, WordDecorator decorator,
                               Properties properties) {
        this.dic = dic;
        this.extractor = extractor;
        this.decorator = decorator;
        this.conf = new Configuration(properties);
        this.darts = new SkipDarts(dic, conf.getSkip(), true);
    }

    /**
     * The kept terms of the extracted text, their spans in the target of the returned array.
     */
    private List<WordTerm> scan(MappedCharArray mca, boolean ignoreCase) {
        char[] text = mca.getTarget();
        Darts trie = darts;
        if (ignoreCase) {
            text = text.clone();
            for (int i = 0; i < mca.getCharCount(); i++) {
                text[i] = Character.toLowerCase(text[i]);
            }
            synchronized (this) {
                if (ignoreCaseDarts == null) {
                    ignoreCaseDarts = new SkipDarts(dic, conf.getSkip(), true, true);
                }
                trie = ignoreCaseDarts;
            }
        }
        return scan(trie, text, mca.getCharCount(), decorator);
    }

    @Override
    public boolean containTerm(String content, boolean ignoreCase) {
        MappedCharArray mca = extractor.getText(MappedCharArray.createInstance(content));
        return !scan(mca, ignoreCase).isEmpty();
    }

    /**
     * The dictionary words found, or what the word decorator makes of them, in text order; once
     * each when dupRemove.
     */
    @Override
    public List<String> parseTerms(String content, boolean ignoreCase, boolean dupRemove) {
        MappedCharArray mca = extractor.getText(MappedCharArray.createInstance(content));
        String seq = new String(mca.getTarget(), 0, mca.getCharCount());
        Collection<String> words = dupRemove ? new LinkedHashSet<String>() : new ArrayList<String>();
        for (WordTerm term : scan(mca, ignoreCase)) {
            words.add(decorator != null ? decorator.decorateWord(seq, term)
                    : ((SkipTermExtraInfo) term.termExtraInfo).getWord());
        }
        return new ArrayList<String>(words);
    }

    /**
     * Rebuilds the content, putting the callback's text in place of each term whose chars stand
     * together in the content; a term split by markup is left as it is.
     */
    @Override
    public String decorator(String content, boolean ignoreCase, DecoratorCallback callback) {
        MappedCharArray mca = extractor.getText(MappedCharArray.createInstance(content));
        char[] src = mca.getSrc();
        int[] map = mca.getMap();
        StringBuilder buffer = new StringBuilder(src.length);
        int begin = 0;
        for (WordTerm term : scan(mca, ignoreCase)) {
            int start = map[term.begin];
            int end = map[term.begin + term.length - 1] + 1;
            if (end - start != term.length) {
                continue;
            }
            buffer.append(src, begin, start - begin);
            buffer.append(callback.decorator(new String(src, start, term.length)));
            begin = end;
        }
        buffer.append(src, begin, src.length - begin);
        return buffer.toString();
    }

    @Override
    public String highlightText(String content, boolean ignoreCase) {
        return decorator(content, ignoreCase,
                highlightCallback(conf.getHighlightStartTag(), conf.getHighlightEndTag()));
    }
}
