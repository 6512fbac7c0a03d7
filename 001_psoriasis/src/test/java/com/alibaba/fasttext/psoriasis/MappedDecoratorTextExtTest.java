/*
 * Tests MappedDecoratorTextExt built from six word expressions over HTML content. The tests check
 * which expressions match, how ignoreCase treats upper-case words, and how highlighting and a
 * decorator callback rewrite only the matched words while leaving the markup alone.
 */
package com.alibaba.fasttext.psoriasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fasttext.psoriasis.decorator.DecoratorCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

public class MappedDecoratorTextExtTest {

    private final MappedDecoratorTextExt ext = create("kbm^!kbl", "!xyz", "FOO", "a^", "^a", "a!b");

    private static MappedDecoratorTextExt create(String... expressions) {
        List<WordExpression> list = new ArrayList<WordExpression>();
        for (String e : expressions) {
            list.add(new WordExpression(e));
        }
        return new MappedDecoratorTextExt(list, new ArrayList<SkipTermExtraInfo>(), new HTMLParserExtractText(),
                null, new Properties());
    }

    private Set<String> matched(String content, boolean ignoreCase) {
        // The three-argument parseTerms yields the matched expressions as strings, and the set
        // drops their order.
        return new HashSet<String>(ext.parseTerms(content, ignoreCase, true));
    }

    @Test
    public void expressionsMatchWordsAndNotWords() {
        // kbm^!kbl is expected when kbm appears without kbl, and !xyz whenever xyz is absent; the
        // word 'a' brings none of a^, ^a or a!b.
        assertEquals(set("kbm^!kbl", "!xyz"), matched("<p>a <b>kbm</b></p>", false));
        assertEquals(set("!xyz"), matched("<p>kbm and kbl</p>", false));
        assertEquals(set(), matched("<i>xyz</i>", false));
        // kbm inside script and style is expected not to count, so only !xyz matches.
        assertEquals(set("!xyz"), matched("<script>kbm</script><style>kbm</style>", false));
        assertTrue(ext.containTerm("<p>kbm</p>", false));
        assertFalse(ext.containTerm("<p>xyz kbl</p>", false));
        // Without the third argument the results are objects, and the first one's word list is
        // expected to hold one word.
        assertEquals(1, ext.parseTerms("kbm", false).get(0).getWordList().size());
    }

    @Test
    public void ignoreCaseDecidesForUpperCaseWords() {
        // FOO matches lower-case foo only when ignoreCase is true; upper-case FOO matches either
        // way.
        assertEquals(set("FOO", "!xyz"), matched("foo", true));
        assertEquals(set("!xyz"), matched("foo", false));
        assertEquals(set("FOO", "!xyz"), matched("FOO", false));
    }

    @Test
    public void highlightAndDecorateWordsInsideHtml() {
        // Only the standalone kbm is wrapped in a red font tag; the tags around it and kbmx stay
        // as they are.
        assertEquals("<p>a <b><font color=red>kbm</font></b> kbmx</p>",
                ext.highlightText("<p>a <b>kbm</b> kbmx</p>", false));
        // The callback's text replaces the link text, while the href that holds kbm is left alone.
        assertEquals("<a href=\"kbm\">[kbm]</a>", ext.decorator("<a href=\"kbm\">kbm</a>", false, new DecoratorCallback() {
            public StringBuilder decorator(String keyword) {
                return new StringBuilder("[").append(keyword).append("]");
            }
        }));
        assertEquals("<p>kbm kbl</p>", ext.highlightText("<p>kbm kbl</p>", false));
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }
}
