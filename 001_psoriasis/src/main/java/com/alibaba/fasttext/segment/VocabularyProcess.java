package com.alibaba.fasttext.segment;

import java.util.List;

/**
 * Turns the words given to {@link Darts#build} into the elements the trie is built from.
 */
public interface VocabularyProcess {

    List<InternalElement> postProcess(List<char[]> lines);
}
