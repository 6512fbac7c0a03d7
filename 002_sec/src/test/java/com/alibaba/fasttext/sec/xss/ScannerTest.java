/*
 * Runs the remove-handler scanner under the strict policy. One test checks that markup, links and
 * CSS are cleaned; the other adds and removes tag and attribute handlers at run time and checks
 * how the output changes. The handler test removes its div, img and div/id handlers in a finally
 * block, so a failing assertion leaves none of them registered.
 */
package com.alibaba.fasttext.sec.xss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fasttext.sec.xss.impl.handler.DivTagHandler;
import com.alibaba.fasttext.sec.xss.impl.handler.ImgTagHandler;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;
import com.alibaba.fasttext.utils.asapi.impl.Base62;

import org.junit.Test;

public class ScannerTest {

    private final RemoveHandlerXssXppScanner scanner;

    public ScannerTest() throws PolicyException {
        // JUnit builds a new instance for each test method, so each test gets its own scanner; a
        // PolicyException here fails that test.
        scanner = new RemoveHandlerXssXppScanner(Policy.getStrictPolicyInstance());
    }

    @Test
    public void strictPolicyCleansMarkupLinksAndCss() {
        // The script element is expected to be dropped with its content, the unknown foo tag
        // unwrapped with its text kept, and bare & and < escaped as entities.
        assertEquals("ok", scanner.scan("<script>alert(1)</script>ok"));
        assertEquals("bar &amp; &lt;", scanner.scan("<foo>bar</foo> & <"));
        String url = "http://evil.example/x";
        // The href is expected to become the redirect link carrying Base62 of the URL, and the
        // onclick attribute to be removed.
        assertEquals("<a href=\"http://url.redirect.example/r/" + Base62.encode(url) + "\">e</a>",
                scanner.scan("<a href=\"" + url + "\" onclick=\"x()\">e</a>"));
        // Inside a style element the declarations are expected to be reformatted and the url()
        // background dropped. Inside a style attribute, rgb spacing is normalised, expression() is
        // removed and !important is kept.
        assertEquals("<style>\np {color:red;}\n</style>",
                scanner.scan("<style>p { color: red; background: url(http://x.example/y.png) }</style>"));
        assertEquals("<div style=\"color:rgb(1, 2, 3);font-size:12px !important;\">d</div>",
                scanner.scan("<div style=\"color: rgb(1,2,3); width: expression(alert(1)); font-size: 12px !important\">d</div>"));
    }

    @Test
    public void handlersAreAddedAndRemoved() {
        try {
            // The tag is registered as DIV and later removed as div, so the test expects names to
            // be matched without regard to case.
            assertTrue(scanner.addTagHandler("DIV", new DivTagHandler()));
            assertEquals("[div id|a]in[/div]", scanner.scan("<div id=\"a\">in</div>"));
            assertTrue(scanner.addTagHandler("img", new ImgTagHandler()));
            assertEquals("<img src=\"[test:a.png]\"/>", scanner.scan("<img src=\"a.png\"/>"));
            assertTrue(scanner.addAttributeHandler("div", "id", new AttributeProcessHandler() {
                public void printAttribute(StringBuilder out, String name, String value, Attribute attr, Tag parent,
                                           Policy policy) {
                    out.append(" ").append(name).append("=\"x-").append(value).append('"');
                }
            }));
            // Once the div tag handler is gone, the div/id attribute handler shows through,
            // writing x- before the value.
            assertTrue(scanner.removeTagHandler("div"));
            assertEquals("<div id=\"x-a\">in</div>", scanner.scan("<div id=\"a\">in</div>"));
            assertTrue(scanner.removeAttributeHandler("div", "id"));
            assertEquals("<div id=\"a\">in</div>", scanner.scan("<div id=\"a\">in</div>"));
            // Adding for a blink tag, adding for a div onclick attribute with a null handler, and
            // removing for blink are each expected to return false.
            assertFalse(scanner.addTagHandler("blink", new DivTagHandler()));
            assertFalse(scanner.removeTagHandler("blink"));
            assertFalse(scanner.addAttributeHandler("div", "onclick", null));
            assertFalse(scanner.removeAttributeHandler("blink", "id"));
        } finally {
            scanner.removeTagHandler("div");
            scanner.removeTagHandler("img");
            scanner.removeAttributeHandler("div", "id");
        }
    }
}
