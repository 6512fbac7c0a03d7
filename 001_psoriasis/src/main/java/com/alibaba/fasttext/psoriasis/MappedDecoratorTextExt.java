/*
 * Matches word expressions against text: an expression matches when all of its words occur in the
 * content and none of its not-words do. The constructor drops invalid expressions, loads the
 * normal dictionary plus every expression word and not-word into one MappedDecoratorText, and
 * indexes expressions by word. parseTerms(String, boolean) asks that matcher which dictionary
 * terms occur, counts per expression how many of its words were found, then applies the not-word
 * check. highlightText and decorator build a second, short-lived MappedDecoratorText from only the
 * words of matched expressions and let it mark the content.
 */
package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.psoriasis.decorator.DecoratorCallback;
import com.alibaba.fasttext.psoriasis.decorator.DecoratorText;
import com.alibaba.fasttext.utils.CharUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MappedDecoratorTextExt extends DecoratorText {

    private MappedExtractText extractor;
    private WordDecorator decorator;
    private Properties properties;
    private MappedDecoratorText dec;
    /**
     * Maps a word to every expression containing it; an expression with three words is listed
     * under each of the three, so one found word can advance several expressions.
     */
    private Map<String, List<WordExpression>> wordToExpressionMap;
    /**
     * Expressions with an empty word list; parseTerms sends them to the not-word check on every
     * call, since no found word can ever select them.
     */
    private List<WordExpression> wordEmptyExpressionList;

    public MappedDecoratorTextExt(
            List<WordExpression> expList, List<SkipTermExtraInfo> normalDic,
            MappedExtractText extractor, WordDecorator decorator, Properties properties) {

        this.extractor = extractor;
        this.decorator = decorator;
        this.properties = properties;

        // keep only valid expressions, must execute this step before buildDic()
        expList = checkExpList(expList);

        // Not-words go into the matcher's dictionary as well, otherwise the matcher would never
        // report them and parseTerms could not exclude an expression on them.
        List<SkipTermExtraInfo> dic = buildDic(expList, normalDic);

        dec = new MappedDecoratorText(dic, extractor, decorator, properties);

        wordToExpressionMap = new HashMap<>();
        wordEmptyExpressionList = new ArrayList<>();
        for (WordExpression exp : expList) {
            List<String> wordList = exp.getWordList();

            // expressions without words are matched by their notWordList only
            if (wordList.size() == 0) {
                wordEmptyExpressionList.add(exp);
                continue;
            }

            for (String word : wordList) {
                List<WordExpression> parentExpList = wordToExpressionMap.get(word);
                if (parentExpList == null) {
                    parentExpList = new ArrayList<>();
                    wordToExpressionMap.put(word, parentExpList);
                }
                parentExpList.add(exp);
            }
        }
    }

    /**
     * Returns matching expressions in the order they completed, with wordless ones checked last.
     * Example: words [a, b], not-words [c]; content yielding a and b completes the expression, and
     * it is kept unless c was also found.
     */
    public List<WordExpression> parseTerms(String content, boolean ignoreCase) {

        List<String> wordList = dec.parseTerms(content, ignoreCase, true);
        List<WordExpression> resultList = new ArrayList<>();
        List<WordExpression> selectedList = new ArrayList<>();

        // Per-expression progress, keyed by the expression string: total is the number of words,
        // count how many of them were found so far.
        class ExpInfo {
            public int total;
            public int count;
        }

        Map<String, ExpInfo> prepareList = new HashMap<>();
        for (String word : wordList) {
            List<WordExpression> expList = wordToExpressionMap.get(word);
            if (expList != null) {
                for (WordExpression exp : expList) {
                    ExpInfo info = prepareList.get(exp.getExpStr());
                    if (info == null) {
                        info = new ExpInfo();
                        info.total = exp.getWordList().size();
                        info.count = 0;
                        prepareList.put(exp.getExpStr(), info);
                    }

                    info.count++;
                    // An expression completes when count reaches total. Those with no not-words
                    // are final at once; the rest wait for the not-word check below.
                    if (info.count == info.total) {
                        if (exp.getNotWordList().size() == 0) {
                            resultList.add(exp);
                        } else {
                            selectedList.add(exp);
                        }
                    }
                }
            }
        }

        // Wordless expressions join the check unconditionally, so each of them matches whenever
        // none of its not-words was found.
        selectedList.addAll(wordEmptyExpressionList);

        // Nothing needs the not-word check, so the set of found words is not built.
        if (selectedList.size() == 0) {
            return resultList;
        }

        // A set turns each not-word lookup into a hash check instead of a scan of the found-word
        // list.
        Set<String> wordSet = new HashSet<>();
        for (String word : wordList) {
            wordSet.add(word);
        }

        for (WordExpression exp : selectedList) {
            List<String> notWordList = exp.getNotWordList();

            boolean isMatch = true;

            for (String notWord : notWordList) {
                if (wordSet.contains(notWord)) {
                    isMatch = false;
                    break;
                }
            }

            if (isMatch) {
                resultList.add(exp);
            }
        }

        return resultList;
    }

    /**
     * Marks only the words of matched expressions, never their not-words; when nothing matched,
     * the content is returned unchanged without building a matcher.
     */
    @Override
    public String highlightText(String content, boolean ignoreCase) {
        String result;

        List<WordExpression> expList = parseTerms(content, ignoreCase);

        // highlight text
        List<SkipTermExtraInfo> highlightList = new ArrayList<>();
        for (WordExpression exp : expList) {
            List<String> wordList = exp.getWordList();
            for (String word : wordList) {
                // Whole-word flag comes from commons-lang StringUtils.isAlpha here, not from the
                // private isAlpha helper that buildDic uses.
                boolean isWhole = StringUtils.isAlpha(word);

                // add all word to dic
                highlightList.add(new SkipTermExtraInfo(word, true, isWhole));
            }
        }

        result = content;
        if (highlightList.size() > 0) {
            MappedDecoratorText highlightDec =
                    new MappedDecoratorText(highlightList, extractor, decorator, properties);
            result = highlightDec.highlightText(content, ignoreCase);
        }

        return result;
    }

    /**
     * Keeps, in order, the expressions whose isValid() is true, building a new list rather than
     * changing the argument.
     */
    private List<WordExpression> checkExpList(List<WordExpression> expList) {
        List<WordExpression> resultList = new ArrayList<>();
        for (WordExpression exp : expList) {
            if (exp.isValid()) {
                resultList.add(exp);
            }
        }

        return resultList;
    }

    /**
     * Puts the normal dictionary first, then each expression's words and not-words, each marked
     * with true and a whole-word flag set when the term is all letters. Repeated terms are added
     * again, not merged.
     */
    private List<SkipTermExtraInfo> buildDic(List<WordExpression> expList, List<SkipTermExtraInfo> normalDic) {

        List<SkipTermExtraInfo> result = new ArrayList<>();

        // add all normal dictionary
        result.addAll(normalDic);

        for (WordExpression exp : expList) {
            List<String> wordList = exp.getWordList();
            for (String word : wordList) {
                boolean isWhole = isAlpha(word);

                // add all word to dictionary
                result.add(new SkipTermExtraInfo(word, true, isWhole));
            }

            List<String> notWordList = exp.getNotWordList();
            for (String notWord : notWordList) {
                boolean isWhole = isAlpha(notWord);

                result.add(new SkipTermExtraInfo(notWord, true, isWhole));
            }
        }

        return result;
    }

    /**
     * Returns false for null and true for an empty string, because the loop never runs; otherwise
     * each character must pass CharUtils.isAlpha.
     */
    private boolean isAlpha(String word) {

        if (word == null) {
            return false;
        }

        for (int i = 0; i < word.length(); i++) {
            if (!CharUtils.isAlpha(word.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as at least one expression matched the content.
     */
    @Override
    public boolean containTerm(String content, boolean ignoreCase) {

        List<WordExpression> expList = parseTerms(content, ignoreCase);
        return expList.size() > 0;
    }

    /**
     * Returns expression strings rather than words. With dupRemove the strings pass through a
     * HashSet, which drops repeats but also loses their order.
     */
    @Override
    public List<String> parseTerms(String content, boolean ignoreCase, boolean dupRemove) {

        List<WordExpression> expList = parseTerms(content, ignoreCase);
        List<String> resultList = new ArrayList<>();
        for (WordExpression exp : expList) {
            resultList.add(exp.getExpStr());
        }

        if (dupRemove) {
            Set<String> tmpSet = new HashSet<>();
            tmpSet.addAll(resultList);
            resultList.clear();
            resultList.addAll(tmpSet);
        }

        return resultList;
    }

    /**
     * Same flow as highlightText, except the temporary matcher applies the caller's callback
     * instead of its plain highlighting.
     */
    @Override
    public String decorator(String content, boolean ignoreCase, DecoratorCallback callback) {

        List<WordExpression> expList = parseTerms(content, ignoreCase);

        // highlight text
        List<SkipTermExtraInfo> highlightList = new ArrayList<>();
        for (WordExpression exp : expList) {
            List<String> wordList = exp.getWordList();
            for (String word : wordList) {
                // Whole-word flag from StringUtils.isAlpha, as in highlightText.
                boolean isWhole = StringUtils.isAlpha(word);

                // add all word to dic
                highlightList.add(new SkipTermExtraInfo(word, true, isWhole));
            }
        }

        String result = content;
        if (highlightList.size() > 0) {
            MappedDecoratorText highlightDec =
                    new MappedDecoratorText(highlightList, extractor, decorator, properties);
            result = highlightDec.decorator(content, ignoreCase, callback);
        }

        return result;
    }
}
