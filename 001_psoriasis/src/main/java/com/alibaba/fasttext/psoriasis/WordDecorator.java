package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.segment.WordTerm;

/**
 * add some features after the base term is matched in the given sequence
 */
public interface WordDecorator {
  public boolean match(String seq, WordTerm baseTerm);

  /**
   * Receives the whole sequence together with the already matched base term.
   */
  public String decorateWord(String seq, WordTerm baseTerm);
}
