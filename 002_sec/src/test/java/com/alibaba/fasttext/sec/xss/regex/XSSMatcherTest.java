/*
 * Checks that XSSMatcher.matchText returns a bit mask of the rules a text matches, and that isSafe
 * is expected to be false once any rule matches.
 */
package com.alibaba.fasttext.sec.xss.regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XSSMatcherTest {

    @Test
    public void vectorsSetTheirRulesBits() {
        assertTrue(XSSMatcher.isSafe("just some text, on and on"));
        assertEquals(0, XSSMatcher.matchText("a = b"));
        assertFalse(XSSMatcher.isSafe("x\n<SCRIPT>alert(1)</script>"));
        assertEquals(1, XSSMatcher.matchText("<script>x</script>"));
        // The bits combine: the onclick case is expected to give 2 | 4 = 6, and the style case 8 |
        // 4 = 12.
        assertEquals(2 | 4, XSSMatcher.matchText("<a onclick=\"javascript:x()\">"));
        assertEquals(8 | 4, XSSMatcher.matchText("<p style=\"width:expression(x)\" onmouseover=y>"));
        assertEquals(1, XSSMatcher.matchText("<script>javascript:x</script>", true));
    }
}
