/*
 * Tests LinkDecoratorText, which turns keywords in HTML into links made from per-group tag
 * templates. Keywords are built by create with a given charNum, and decorator is called with or
 * without a map of ids per keyword.
 */
package com.alibaba.fasttext.psoriasis.decorator.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LinkDecoratorTextTest {

    /**
     * Sixty dots, used to place keywords 60 or 120 characters apart.
     */
    private static final String FILL = new String(new char[60]).replace('\0', '.');

    private final Map<Integer, String> tags = new HashMap<Integer, String>();

    {
        // In each template, $0 stands for the keyword text; group 2's $1 is filled from the id
        // map, as 42 shows below.
        tags.put(1, "<a href=\"/s?q=$$\">$0</a>");
        tags.put(2, "<a href=\"/item/$1\">$0</a>");
    }

    private LinkDecoratorText create(int charNum) {
        return new LinkDecoratorText(Arrays.asList(
                new LinkTermExtraInfo("java", 1, 2, false),
                new LinkTermExtraInfo("javascript", 2, 1, true),
                new LinkTermExtraInfo("咖啡", 1, 3, false)), tags, charNum);
    }

    @Test
    public void keywordsBecomeTheirGroupsLinks() {
        Map<String, List<Long>> ids = new HashMap<String, List<Long>>();
        ids.put("javascript", Collections.singletonList(42L));
        // javascript inside <b> is expected as a group-2 link with id 42, and 咖啡 120 characters
        // later as a group-1 link; the java inside javascript gets no link.
        assertEquals("<b><a href=\"/item/42\">javascript</a></b>" + FILL + FILL + "<a href=\"/s?q=%BF%A7%B7%C8\">咖啡</a>",
                create(100).decorator("<b>javascript</b>" + FILL + FILL + "咖啡", ids));
    }

    @Test
    public void linksKeepTheirDistanceAndSkipExistingLinks() {
        String near = "java" + FILL + "咖啡";
        // With only 60 characters after the java link, 咖啡 is expected to stay unlinked.
        assertEquals("<a href=\"/s?q=java\">java</a>" + FILL + "咖啡", create(100).decorator(near));
        String linked = "<a href=\"/x\">java</a>" + FILL + " java";
        // A java already inside an anchor is left alone, and the later java is linked.
        assertEquals("<a href=\"/x\">java</a>" + FILL + " <a href=\"/s?q=java\">java</a>", create(100).decorator(linked));
    }

    @Test
    public void emptyKeywordsOrDensityOutOfRangeIsRejected() {
        // charNum 99 and 10001 must be rejected, while 100, used above, is accepted.
        for (int charNum : new int[] {99, 10001}) {
            try {
                create(charNum);
                fail("density " + charNum + " was taken");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            new LinkDecoratorText(new ArrayList<LinkTermExtraInfo>(), tags);
            fail("no keywords were taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
