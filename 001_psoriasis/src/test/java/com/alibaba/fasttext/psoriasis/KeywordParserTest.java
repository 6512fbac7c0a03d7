/*
 * JUnit tests of the keyword parsers for Chinese, English, French, Spanish, Portuguese, Russian
 * and Japanese. Each test builds a parser from a list of SkipTermExtraInfo entries and Properties
 * that hold only the skip value. It then runs parseTerms on a sample and compares the hits,
 * written as 'text@begin', in order with the expected list. The tests cover matches across
 * inserted symbols, whole-word and widened matches, and the rejection of null arguments.
 */
package com.alibaba.fasttext.psoriasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class KeywordParserTest {

    /**
     * The tests below expect a match to survive up to n symbols inside a keyword but not n+1, e.g.
     * 发**票 with 2 but not 发***票.
     */
    private static Properties skip(int n) {
        Properties props = new Properties();
        props.setProperty("decorator.darts.skip.value", String.valueOf(n));
        return props;
    }

    /** Each found term as "text@begin". */
    private static List<String> found(KeywordParser parser, String text) {
        List<String> result = new ArrayList<String>();
        for (WordTerm term : parser.parseTerms(text)) {
            // Cutting the span from the original text shows exactly what the parser reported,
            // including inner symbols or a widened word, e.g. 'drugstore@4' for the entry drug.
            result.add(text.substring(term.begin, term.begin + term.length) + "@" + term.begin);
        }
        return result;
    }

    @Test
    public void chineseFindsForbiddenWordsAcrossSymbols() {
        List<SkipTermExtraInfo> dict = Arrays.asList(
                new SkipTermExtraInfo("发票", true, false),
                new SkipTermExtraInfo("代开", false, false),
                new SkipTermExtraInfo("增值", true, false, 1f, false),
                new SkipTermExtraInfo("sex", true, true));
        KeywordParser parser = new ChineseKeywordParser(dict, skip(2));
        // Both hits are expected in this order: 发票 across the two asterisks at 2, then 代开 at 0.
        assertEquals(Arrays.asList("发**票@2", "代开@0"), found(parser, "代开发**票"));
        assertEquals(Arrays.asList("代开@2"), found(parser, "增值代开"));
        // No hit is expected when 代开 is split by '-' or 发票 by three symbols, one more than
        // skip(2).
        assertEquals(Arrays.asList(), found(parser, "代-开 发***票"));
        // The sex inside sexy is not expected; the standalone one after 卖, at offset 5, is.
        assertEquals(Arrays.asList("sex@5"), found(parser, "sexy卖sex"));
    }

    @Test
    public void englishWholeWordsWideningNumbersAndSkips() {
        List<SkipTermExtraInfo> dict = Arrays.asList(
                new SkipTermExtraInfo("sex", true, true),
                new SkipTermExtraInfo("drug", true, false),
                new SkipTermExtraInfo("123", true, false),
                new SkipTermExtraInfo("abc", false, false),
                new SkipTermExtraInfo("xyz", true, false));
        KeywordParser parser = new EnglishKeywordParser(dict, skip(2));
        // sexy gives no hit for the entry sex, whose second flag is true.
        assertEquals(Arrays.asList("sex@0"), found(parser, "sex shop sexy"));
        // drug, second flag false, is expected widened to the whole word drugstore starting at 4.
        assertEquals(Arrays.asList("drugstore@4"), found(parser, "buy drugstore"));
        // 123 standing alone at offset 5 is expected, but not the 123 inside 12345.
        assertEquals(Arrays.asList("123@5"), found(parser, "call 123 or 12345"));
        // xyz is expected across the '-', with the hyphen inside the span; abc, first flag false,
        // is not found in a-bc.
        assertEquals(Arrays.asList("x-yz@0"), found(parser, "x-yz a-bc"));
    }

    @Test
    public void latinLanguagesFindWholeAndWidenedWords() {
        // With skip(0), entries whose second flag is true are not expected in longer forms (étés,
        // niños, приветы), while the others come back as the whole enclosing word, e.g. bois as
        // hautbois@13.
        assertEquals(Arrays.asList("été@3", "hautbois@13"), found(new FrenchKeywordParser(Arrays.asList(
                new SkipTermExtraInfo("été", true, true), new SkipTermExtraInfo("bois", true, false)), skip(0)),
                "un été, étés hautbois"));
        assertEquals(Arrays.asList("niño@3", "cañón@8"), found(new SpanishKeywordParser(Arrays.asList(
                new SkipTermExtraInfo("niño", true, true), new SkipTermExtraInfo("cañ", true, false)), skip(0)),
                "el niño cañón niños"));
        assertEquals(Arrays.asList("coração@2", "informação@10"), found(new PortugueseKeywordParser(Arrays.asList(
                new SkipTermExtraInfo("coração", true, true), new SkipTermExtraInfo("inform", true, false)), skip(0)),
                "o coração informação"));
        assertEquals(Arrays.asList("привет@0", "домик@7"), found(new RussianKeywordParser(Arrays.asList(
                new SkipTermExtraInfo("привет", true, true), new SkipTermExtraInfo("дом", true, false)), skip(0)),
                "привет домик приветы"));
    }

    @Test
    public void japaneseFindsKanaKanjiAndFullWidthEntries() {
        List<SkipTermExtraInfo> dict = Arrays.asList(
                new SkipTermExtraInfo("さくら", true, false),
                new SkipTermExtraInfo("東京", true, false),
                new SkipTermExtraInfo("ＡＢＣ", true, false));
        KeywordParser parser = new JapaneseKeywordParser(dict, skip(1));
        // The full-width entry ＡＢＣ is expected to match ASCII abc at 8; 東*京 is found with skip(1),
        // while 東**京 is not.
        assertEquals(Arrays.asList("さくら@0", "東*京@4", "abc@8"), found(parser, "さくらの東*京 abc 東**京"));
    }

    @Test
    public void nullDictionaryOrPropertiesIsRejected() {
        List<SkipTermExtraInfo> dict = new ArrayList<SkipTermExtraInfo>();
        Properties props = new Properties();
        // Each row leaves one argument null: first the dictionary, then the Properties.
        Object[][] args = {{null, props}, {dict, null}};
        for (Object[] a : args) {
            @SuppressWarnings("unchecked")
            List<SkipTermExtraInfo> d = (List<SkipTermExtraInfo>) a[0];
            Properties p = (Properties) a[1];
            // i from 0 to 5 picks one of six parsers, with the default branch being the Japanese
            // one; each must throw IllegalArgumentException whose message contains 'null'.
            for (int i = 0; i < 6; i++) {
                try {
                    switch (i) {
                        case 0: new ChineseKeywordParser(d, p); break;
                        case 1: new EnglishKeywordParser(d, p); break;
                        case 2: new FrenchKeywordParser(d, p); break;
                        case 3: new SpanishKeywordParser(d, p); break;
                        case 4: new PortugueseKeywordParser(d, p); break;
                        default: new JapaneseKeywordParser(d, p); break;
                    }
                    fail("parser " + i + " took a null argument");
                } catch (IllegalArgumentException expected) {
                    assertTrue(expected.getMessage().contains("null"));
                }
            }
        }
    }
}
