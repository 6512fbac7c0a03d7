/*
 * Checks XssUtil's vulnerability test and its input filter. Plain text, simple tags and a plain
 * http link are expected to pass. Script, event attributes, javascript: links and CSS expression()
 * or url() are expected to be flagged. The filter is expected to return clean input unchanged and
 * otherwise its filtered form, and a null buffer argument is expected to be rejected.
 */
package com.alibaba.fasttext.sec.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XssUtilTest {

    @Test
    public void cleanInputPassesAndVectorsAreCaught() {
        assertFalse(XssUtil.isVulnerable("plain & text"));
        assertFalse(XssUtil.isVulnerable("<b>x</b>"));
        assertFalse(XssUtil.isVulnerable("<a href=\"http://www.taobao.com/\">x</a>"));
        assertTrue(XssUtil.isVulnerable("<script>alert(1)</script>"));
        assertTrue(XssUtil.isVulnerable("<b onclick=\"x()\">x</b>"));
        assertTrue(XssUtil.isVulnerable("<a href=\"javascript:alert(1)\">x</a>"));
        assertTrue(XssUtil.isVulnerable("<div style=\"width:expression(alert(1))\">x</div>"));
        assertTrue(XssUtil.isVulnerable("<div style=\"background:url(http://evil.example/a.png)\">x</div>"));
    }

    @Test
    public void filterAppendsCleanInputOrItsFilteredForm() {
        // Under ADD_SPACE_AFTER_LT, flagged input gets a space after each <, so "< b" and "< /b"
        // no longer read as tags, while clean input comes back as is.
        assertEquals("<b>x</b>", XssUtil.inputXssFilter("<b>x</b>", XssUtil.FilterType.ADD_SPACE_AFTER_LT));
        assertEquals("< b onclick=\"x()\">x< /b>",
                XssUtil.inputXssFilter("<b onclick=\"x()\">x</b>", XssUtil.FilterType.ADD_SPACE_AFTER_LT));
        // The one-argument form is expected to return this unclosed tag with its onclick
        // untouched.
        assertEquals("<i onclick=\"x()\">", XssUtil.inputXssFilter("<i onclick=\"x()\">"));
    }

    @Test
    public void nullInputOrBufferIsRejected() {
        // Both calls pass null as the buffer; each is expected to throw IllegalArgumentException,
        // the first with null input and type NONE as well.
        String[] inputs = {null, "<b>x</b>"};
        for (String input : inputs) {
            try {
                XssUtil.inputXssFilter(input, null, input == null ? XssUtil.FilterType.NONE
                        : XssUtil.FilterType.ADD_SPACE_AFTER_LT);
                fail("took " + input);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
