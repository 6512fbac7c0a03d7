/*
 * Tests the segmentors through chunk, checking both the text of each term and that terms come in
 * order of their begin offsets. RMMSegmentor is loaded from a file, a URL and a stream with the
 * same four-word dictionary, both alone and with number and foreign-name matchers added.
 * FullMatchSegmentor and EnglishSegmentor are covered too, along with an empty dictionary and null
 * text.
 */
package com.alibaba.fasttext.psoriasis.newsegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fasttext.segment.WordTerm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SegmentorTest {

    private static final String DICT = "中国\n中国人\n人民\n国人\n";

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> words(Segmentor segmentor, String text) {
        List<String> result = new ArrayList<String>();
        int last = -1;
        for (WordTerm term : segmentor.chunk(text)) {
            // This check requires chunk to return terms by non-decreasing begin.
            if (term.begin < last) {
                fail("terms out of order");
            }
            last = term.begin;
            result.add(text.substring(term.begin, term.begin + term.length));
        }
        return result;
    }

    @Test
    public void rmmSplitsRightMostFromFileUrlAndStream() throws Exception {
        File file = File.createTempFile("dict", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), DICT.getBytes(StandardCharsets.UTF_8));
        // The expected split is 中国 and 人民 rather than 中国人 plus 民; 'ok' is one run, while '!', the
        // space and 好 come one character each.
        List<String> expected = Arrays.asList("中国", "人民", "ok", "!", " ", "好");
        String text = "中国人民ok! 好";
        assertEquals(expected, words(new RMMSegmentor(file, "UTF-8"), text));
        assertEquals(expected, words(new RMMSegmentor(file.toURI().toURL(), "UTF-8"), text));
        assertEquals(expected, words(new RMMSegmentor(stream(DICT), "UTF-8"), text));
    }

    @Test
    public void rmmTakesMatcherRunsAsOneTerm() {
        Segmentor segmentor = new RMMSegmentor(stream(DICT), "UTF-8");
        segmentor.addMatcher(new NumberMatcher(stream("一\n二\n# comment\n三\n"), "UTF-8"));
        segmentor.addMatcher(new ForeignNameMatcher(stream("斯\n坦\n"), "UTF-8"));
        // Runs made only of the matchers' characters, 三二一 and 斯坦斯, are expected as single terms
        // next to the dictionary word 人民.
        assertEquals(Arrays.asList("三二一", "人民", "斯坦斯"), words(segmentor, "三二一人民斯坦斯"));
    }

    @Test(expected = RuntimeException.class)
    public void emptyDictionaryFails() {
        // An empty dictionary must make the constructor throw.
        new RMMSegmentor(stream(""), "UTF-8");
    }

    @Test
    public void fullMatchFindsOverlappingWords() {
        // With a null third argument, 中国人 is expected to give 中, 中国人 and 国人, in that order.
        Segmentor segmentor = new FullMatchSegmentor(stream(DICT), "UTF-8", null);
        assertEquals(Arrays.asList("中", "中国人", "国人"), words(segmentor, "中国人"));
    }

    @Test
    public void englishSegmentorSplitsLetterAndDigitRuns() {
        // Letter and digit runs are split apart, world2024 into world and 2024, and punctuation
        // and spaces give no term; null text must throw IllegalArgumentException.
        assertEquals(Arrays.asList("Hello", "world", "2024", "x"), words(new EnglishSegmentor(), ", Hello world2024!x"));
        try {
            new EnglishSegmentor().chunk(null);
            fail("null was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
