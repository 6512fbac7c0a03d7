/*
 * Parses a '^'-separated expression such as kbm^!kbl once, at construction, into words to include
 * and, for tokens prefixed with '!', words to exclude. The getters then expose the results; when
 * parsing fails, isValid is false and both lists stay empty, because they are filled only after
 * every token passes.
 */
package com.alibaba.fasttext.psoriasis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * deal with syntax like      kbm^kbl
 */
public class WordExpression {
  private String expStr;

  public WordExpression(String exp) {
    this.expStr = exp;
    parse();
  }

  public String getExpStr() {
    return expStr;
  }

  public boolean isValid() {
    return isValid;
  }

  public List<String> getWordList() {
    return wordList;
  }

  public List<String> getNotWordList() {
    return notWordList;
  }

  /**
   * Renders words in brackets and negated words in braces, e.g. [kbm]{kbl} for kbm^!kbl.
   */
  @Override
  public String toString() {
    String result = "[";
    if (wordList.size() > 0) {
      result += wordList.get(0);
    }
    for (int i = 1; i < wordList.size(); i++) {
      result += ",";
      result += wordList.get(i);
    }
    result += "]";

    result += "{";
    if (notWordList.size() > 0) {
      result += notWordList.get(0);
    }
    for (int i = 1; i < notWordList.size(); i++) {
      result += ",";
      result += notWordList.get(i);
    }
    result += "}";
    return result;
  }

  private void parse() {
    if (expStr == null || expStr.length() == 0) {
      isValid = false;
      return;
    }
    // String.split drops trailing empty strings, so a trailing '^' would otherwise go unnoticed.
    if (expStr.charAt(expStr.length() - 1) == '^') {
      isValid = false;
      return;
    }
    String[] tokens = expStr.split("\\^");
    if (tokens.length == 0) {
      isValid = false;
      return;
    }

    // Sets remove duplicates, e.g. a^a^!b keeps one a; list order then follows HashSet iteration,
    // not input order.
    Set<String> wordSet = new HashSet<String>();
    Set<String> notWordSet = new HashSet<String>();
    for (int i = 0; i < tokens.length; i++) {
      if (!checkToken(tokens[i])) {
        isValid = false;
        return;
      }
      if (isWordOrNot(tokens[i])) {
        wordSet.add(tokens[i]);
      } else {
        // remove the '!'
        notWordSet.add(tokens[i].substring(1));
      }
    }
    wordList.addAll(wordSet);
    notWordList.addAll(notWordSet);
    isValid = true;
  }

  private boolean isWordOrNot(String token) {
    return !(token.charAt(0) == '!');
  }

  /**
   * Rejects empty tokens, which split yields for a leading '^' or for '^^' inside, a lone '!', and
   * any '!' past the first character, e.g. a!b.
   */
  private boolean checkToken(String token) {
    if (!(token == null || token.length() != 0)) {
      return false;
    }
    if (token.charAt(0) == '!' && token.length() == 1) {
      return false;
    }
    for (int i = 1; i < token.length(); i++) {
      if (token.charAt(i) == '!') {
        return false;
      }
    }
    return true;
  }

  private boolean isValid = false;

  private List<String> wordList = new ArrayList<String>();
  private List<String> notWordList = new ArrayList<String>();
}
