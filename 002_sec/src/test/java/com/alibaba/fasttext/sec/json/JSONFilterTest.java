/*
 * Exercises the JSON text filters and the JSON builder classes of this package. One shared JSON
 * text goes through three forms of the HTML filter: names and values, values only, and values
 * under chosen keys. The JS filter escapes a sample for use in scripts, and JSONObject/JSONArray
 * output is checked both raw and HTML-encoded. The test of main swaps System.out for a buffer and
 * restores it in a finally block, so later tests still print to the console.
 */
package com.alibaba.fasttext.sec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class JSONFilterTest {

    /**
     * Mixes a markup character in a member name, an already-escaped entity, an array nested under
     * teg, an http URL with an ampersand in its query and a scheme-relative URL, so each filter
     * form shows which parts it touches.
     */
    private static final String TEXT = "{\"a<\":\"&lt;x\",\"b\":2,\"c\":{\"teg\":[\"<abc\",\"d\"]},"
            + "\"u\":\"http://www.taobao.com/x?a=1&b=2\",\"v\":\"//evil.example/\"}";

    @Test
    public void htmlFilterEscapesNamesValuesOrChosenKeys() {
        // Names and values: a< becomes a&lt;, &lt;x becomes &amp;lt;x because its ampersand is
        // escaped again, the http URL keeps its text with & escaped, and the scheme-relative v
        // value is expected to come back empty.
        assertEquals("{\"a&lt;\":\"&amp;lt;x\",\"b\":2,\"c\":{\"teg\":[\"&lt;abc\",\"d\"]},"
                + "\"u\":\"http://www.taobao.com/x?a=1&amp;b=2\",\"v\":\"\"}", JSONTextHTMLFilter.jsonTextFilter(TEXT));
        // The value-only form leaves the name a< as given but is expected to treat every value
        // exactly as the full filter does.
        assertEquals("{\"a<\":\"&amp;lt;x\",\"b\":2,\"c\":{\"teg\":[\"&lt;abc\",\"d\"]},"
                + "\"u\":\"http://www.taobao.com/x?a=1&amp;b=2\",\"v\":\"\"}", JSONTextHTMLFilter.jsonTextValueFilter(TEXT));
        // With the key set {teg, b}, only values under those keys are expected to change: <abc
        // under teg is escaped, while a<, u, v and &lt;x stay as given.
        assertEquals("{\"a<\":\"&lt;x\",\"b\":2,\"c\":{\"teg\":[\"&lt;abc\",\"d\"]},"
                + "\"u\":\"http://www.taobao.com/x?a=1&b=2\",\"v\":\"//evil.example/\"}",
                JSONTextHTMLFilter.jsonTextValueFilter(TEXT, new HashSet<String>(Arrays.asList("teg", "b"))));
        // An upper-case HTTP scheme is expected to be cleared like the scheme-relative URL, both
        // with no key set and with u named in the set.
        String upper = "{\"u\":\"HTTP://evil.example/\"}";
        assertEquals("{\"u\":\"\"}", JSONTextHTMLFilter.jsonTextValueFilter(upper));
        assertEquals("{\"u\":\"\"}",
                JSONTextHTMLFilter.jsonTextValueFilter(upper, new HashSet<String>(Arrays.asList("u"))));
        // Text cut off after a member name is expected to raise some RuntimeException instead of
        // yielding output.
        try {
            JSONTextHTMLFilter.jsonTextFilter("{\"a\":");
            fail("malformed JSON was taken");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void htmlFilterMainPrintsItsExamples() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            JSONTextHTMLFilter.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String[] lines = out.toString().trim().split("\\r?\\n");
        assertEquals(5, lines.length);
        assertEquals("{\"a\":\"&amp;lt;script\",\"b\":2,\"c\":{\"teg\":\"&lt;abc\"}}", lines[0]);
        assertEquals("&lt;font color='red'&gt;l&lt;/font&gt;", lines[3]);
        assertEquals("<font color='red'>l</font>", lines[4]);
    }

    /**
     * The single quote in the name and the angle brackets left by the <b> tag are expected as
     * backslash escapes, the latter as u003C/u003E. Script tags in either case are dropped and
     * only their text a kept, http URLs in either case are cleared, and the https URL and the
     * number pass through.
     */
    @Test
    public void jsFilterEscapesNamesAndValuesForScripts() {
        assertEquals("{\"n\\\\'\":\"a\\\\u003Cb\\\\u003E\",\"u\":\"\",\"U\":\"\","
                        + "\"w\":\"https://www.tmall.com/\",\"x\":3.5}",
                JSONTextJSFilter.jsonTextFilter("{\"n'\":\"<SCRIPT>a</script><b>\",\"u\":\"http://evil.example/\","
                        + "\"U\":\"HTTP://evil.example/\","
                        + "\"w\":\"https://www.tmall.com/\",\"x\":3.5}"));
    }

    @Test
    public void arraysAndObjectsAreWrittenAsJson() {
        // arr holds an int[] and the array below ends with a String[]; both are expected to be
        // written as JSON arrays, and a null member as null.
        JSONObject object = new JSONObject().put("s", "<a\"b>").put("n", 1).put("t", true).put("z", null)
                .put("arr", new int[] {1, 2});
        JSONArray<Object> array = new JSONArray<Object>().add("x").add(2.5).add(object)
                .add(new JSONArray<Object>().add(false)).add(new String[] {"p"});
        // Plain toString escapes only the quote inside s, while toString(EncodeType.HTML) turns <,
        // the quote and > into entities.
        assertEquals("[\"x\",2.5,{\"s\":\"<a\\\"b>\",\"n\":1,\"t\":true,\"z\":null,\"arr\":[1,2]},[false],[\"p\"]]",
                array.toString());
        assertEquals("{\"s\":\"&lt;a&quot;b&gt;\",\"n\":1,\"t\":true,\"z\":null,\"arr\":[1,2]}",
                object.toString(JSONObject.EncodeType.HTML));
        // Values of any other type are expected to be refused with a RuntimeException, both by add
        // and by put.
        try {
            array.add(new Object());
            fail("an object was added");
        } catch (RuntimeException expected) {
        }
        try {
            object.put("o", new Object());
            fail("an object was put");
        } catch (RuntimeException expected) {
        }
    }
}
