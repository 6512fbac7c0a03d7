/*
 * Checks that HostMatcher matches a registered host with or without its subdomains, according to
 * the second argument of addHost, and that the default URL replace callback yields fixed redirect
 * links carrying the URL in Base62.
 */
package com.alibaba.fasttext.sec.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HostMatcherTest {

    @Test
    public void hostsMatchWithOrWithoutSubdomains() {
        HostMatcher matcher = new HostMatcher();
        matcher.addHost("Example.com", false);
        matcher.addHost("exact.org", true);
        // Case, port, path and query of the input are expected not to affect the match.
        assertTrue(matcher.containHost("http://WWW.EXAMPLE.COM:8080/path?q=1", false));
        assertTrue(matcher.containHost("https://example.com", false));
        assertTrue(matcher.containHost("a.b.example.com", true));
        assertTrue(matcher.containHost("http://exact.org/x", false));
        assertFalse(matcher.containHost("sub.exact.org", true));
        // badexample.com only shares a suffix with example.com, and bad!.example.com holds an
        // invalid character, so neither is expected to match.
        assertFalse(matcher.containHost("badexample.com", true));
        assertFalse(matcher.containHost("example.com/path", false));
        assertFalse(matcher.containHost("bad!.example.com", true));
    }

    @Test
    public void redirectLinksCarryTheUrlInBase62() {
        URLTerm term = new URLTerm();
        term.value = "x.cn/";
        // The expected links are fixed strings, so any change to the redirect base or to the URL
        // encoding breaks this test.
        assertEquals("http://url.redirect.example/r/g2f4KMAh4Un6ms8d", new DefaultURLReplaceCallback().replace(term, true));
        term.value = "https://x.cn";
        assertEquals("http://url.redirect.example/r/g2f4KR4KeM6oSEgA", new DefaultURLReplaceCallback().replace(term, false));
    }
}
