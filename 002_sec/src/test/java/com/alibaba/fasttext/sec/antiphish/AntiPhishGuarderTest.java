/*
 * Runs AntiPhishGuarder against a local WenkingServer, started once for the class with a one-host
 * black list, and checks how links and mail addresses in plain text and HTML are found, grouped,
 * replaced and reported. Two guarders share the server, one with taoke scanning off and one with
 * it on. Every test depends on the setup having waited until the black list reached the guarder.
 * Reports are checked by reading back what the server recorded.
 */
package com.alibaba.fasttext.sec.antiphish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fasttext.sec.antiphish.impl.BaitMatcherImpl;
import com.alibaba.fasttext.stubs.WenkingServer;
import com.alibaba.fasttext.utils.asapi.impl.Base62;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AntiPhishGuarderTest {

    /**
     * One link of each kind: a black host, a white-listed host, two unknown ones (one with a port)
     * and a mail address; results are expected in this order.
     */
    private static final String TEXT = "go http://black.example.com/x or www.taobao.com/a and c.example.net/p "
            + "mail me@mail.example.com at d.example.com:8080";

    private static final String CONFIRM = "http://to.confirm.example/CONFIRM?to=";

    private static WenkingServer server;

    private static AntiPhishGuarder guarder;

    private static AntiPhishGuarder taokeGuarder;

    /**
     * Both service addresses point at the local server; taoke sets SCAN_TAOKE_LINK.
     */
    private static Properties props(boolean taoke) {
        Properties props = new Properties();
        String base = "http://127.0.0.1:" + server.getPort();
        props.setProperty(AntiPhishGuarder.WENKING_CLIENT_APP_NAME, "test");
        props.setProperty(AntiPhishGuarder.WENKING_CLIENT_APP_KEY, "key");
        props.setProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_ADDRESS, base + "/blackurl/sync");
        props.setProperty(AntiPhishGuarder.WENKING_URL_REPORT_ADDRESS, base + "/url/report");
        props.setProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_UPDATE_INTERVAL, "1");
        props.setProperty(AntiPhishGuarder.SCAN_TAOKE_LINK, String.valueOf(taoke));
        return props;
    }

    @BeforeClass
    public static void startServerAndWaitForTheFirstSync() throws Exception {
        File black = File.createTempFile("black", ".txt");
        black.deleteOnExit();
        Files.write(black.toPath(), "# black hosts\nblack.example.com\n".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port, read back through getPort in props.
        server = new WenkingServer(0, black);
        server.start();
        guarder = new AntiPhishGuarder(props(false));
        taokeGuarder = new AntiPhishGuarder(props(true));
        // Polls every 200 ms for up to 30 s until the black host counts as black, so no test runs
        // before the first sync.
        long deadline = System.currentTimeMillis() + 30000;
        while (!guarder.isBlackBait("http://black.example.com/x")) {
            if (System.currentTimeMillis() > deadline) {
                fail("the black list never arrived");
            }
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * One "value type group" string per bait, so whole lists compare with assertEquals.
     */
    private static List<String> describe(List<Bait> baits) {
        List<String> result = new ArrayList<String>();
        for (Bait bait : baits) {
            result.add(bait.value + " " + bait.type + " " + bait.group);
        }
        return result;
    }

    /**
     * Matches on URL and attachment as the server received them; attachment must not be null here.
     */
    private static boolean reported(String url, String attachment) {
        for (String[] report : server.getReports()) {
            if (report[0].equals(url) && attachment.equals(report[1])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostsAreGroupedBlackWhiteOrUnsure() {
        // A subdomain of a black host is black too; spaces around the link and text after it leave
        // the group unchanged.
        assertEquals(Bait.Group.BLACK, guarder.identifyBaitGroup("https://www.black.example.com/"));
        assertEquals(Bait.Group.WHITE, guarder.identifyBaitGroup("http://www.taobao.com/a"));
        assertEquals(Bait.Group.UNSURE, guarder.identifyBaitGroup(" http://unsure.example.com/a "));
        assertEquals(Bait.Group.BLACK, guarder.identifyBaitGroup("http://black.example.com now: go"));
        assertNull(guarder.identifyBaitGroup("no link here"));
        assertFalse(guarder.isBlackBait("http://unsure.example.com/a"));
        guarder.reportBait("http://r.example.com/z", "att-r");
        assertTrue(reported("http://r.example.com/z", "att-r"));
    }

    @Test
    public void linksAreExtractedGroupedAndReported() {
        List<String> expected = new ArrayList<String>();
        expected.add("http://black.example.com/x HTTP BLACK");
        expected.add("www.taobao.com/a HTTP WHITE");
        expected.add("c.example.net/p HTTP UNSURE");
        expected.add("me@mail.example.com EMAIL UNSURE");
        expected.add("d.example.com:8080 HTTP UNSURE");
        // The unsure links are reported and the white one is not.
        assertEquals(expected, describe(guarder.extractAndReportBait(TEXT, "att-1", false)));
        assertTrue(reported("c.example.net/p", "att-1"));
        assertTrue(reported("d.example.com:8080", "att-1"));
        assertFalse(reported("www.taobao.com/a", "att-1"));
        // Only the link in the text is found; the href value is not, with taoke scanning off.
        assertEquals("[c.example.net/p HTTP UNSURE]",
                describe(guarder.extractAndReportBait("<p>see <a href=\"http://x.example.com/\">c.example.net/p</a></p>",
                        null, true)).toString());
        // value keeps the text as written, while effectiveValue holds the decoded host: "%77"
        // becomes 'w', with or without a scheme.
        assertEquals("[%77ww.example.com/x HTTP UNSURE]",
                describe(guarder.extractAndReportBait("see %77ww.example.com/x", null, false)).toString());
        assertEquals("www.example.com",
                guarder.extractAndReportBait("see %77ww.example.com/x", null, false).get(0).effectiveValue);
        assertEquals("www.example.com",
                guarder.extractAndReportBait("see http://%77ww.example.com/x", null, false).get(0).effectiveValue);
        Bait mail = guarder.extractAndReportBait("mail a%2Eb@mail.example.com", null, false).get(0);
        assertEquals(Bait.Type.EMAIL, mail.type);
        assertEquals(5, mail.offset);
        assertEquals(22, mail.count);
        // The offset is into the whole array: 16 chars from 10 cover " c.example.net/p", so the
        // match starts after the space, at 11.
        assertEquals(11, new BaitMatcherImpl().find("0123456789 c.example.net/p".toCharArray(), 10, 16,
                BaitMatcher.MATCH_POLICY_STRICT).get(0).offset);
    }

    @Test
    public void linksAreReplacedByGroup() {
        // The black link is removed, leaving two spaces; the white link and the mail stay; each
        // unsure link becomes the confirm address plus the Base62 form of its text.
        assertEquals("go  or www.taobao.com/a and " + CONFIRM + Base62.encode("c.example.net/p")
                        + " mail me@mail.example.com at " + CONFIRM + Base62.encode("d.example.com:8080"),
                guarder.replaceAndReportBait(TEXT, "att-2", false));
        // In HTML mode the surrounding markup is kept and only the link text is replaced.
        assertEquals("<p>see <b>" + CONFIRM + Base62.encode("c.example.net/p") + "</b> now</p>",
                guarder.replaceAndReportBait("<p>see <b>c.example.net/p</b> now</p>", "att-2", true));
        assertTrue(reported("c.example.net/p", "att-2"));
        // True for text with black and unsure links, false for text whose only link is white.
        assertTrue(guarder.checkAndReportBait(TEXT, "att-3", false));
        assertFalse(guarder.checkAndReportBait("only www.taobao.com/a here", "att-3", false));
    }

    @Test
    public void taokeModeFindsMarkupLinksAndTaokeHosts() {
        String html = "<div style=\"background:url(http://img.example.com/bg.png)\">"
                + "<a href=\"http://s.click.taobao.com/t?e=1\">buy</a><img src=\"http://i.example.org/a.png\">"
                + "<table background=\"http://bg.example.com/t.png\"></table> www.unsure.example.com/x</div>";
        List<String> expected = new ArrayList<String>();
        expected.add("http://img.example.com/bg.png HTTP UNSURE");
        // The taoke host gets its own TAOKE group and is still reported.
        expected.add("http://s.click.taobao.com/t?e=1 HTTP TAOKE");
        expected.add("http://i.example.org/a.png HTTP UNSURE");
        expected.add("http://bg.example.com/t.png HTTP UNSURE");
        expected.add("www.unsure.example.com/x HTTP UNSURE");
        assertEquals(expected, describe(taokeGuarder.extractAndReportBait(html, "att-t", true)));
        assertTrue(reported("http://s.click.taobao.com/t?e=1", "att-t"));
        assertTrue(taokeGuarder.checkAndReportBait(html, "att-t", true));
        // Full-width letters and punctuation are matched and given back in their ASCII forms.
        assertEquals("[www.example.com/x HTTP UNSURE]",
                describe(taokeGuarder.extractAndReportBait("ｗｗｗ．ｅｘａｍｐｌｅ．ｃｏｍ／ｘ", null, false)).toString());
    }

    @Test
    public void missingServiceSettingsAreRejected() {
        // Each of these settings is removed in turn, and the guarder must refuse to start with
        // IllegalArgumentException.
        String[] keys = {AntiPhishGuarder.WENKING_CLIENT_APP_NAME, AntiPhishGuarder.WENKING_CLIENT_APP_KEY,
                AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_ADDRESS};
        for (String key : keys) {
            Properties props = props(false);
            props.remove(key);
            try {
                new AntiPhishGuarder(props);
                fail("took settings without " + key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
