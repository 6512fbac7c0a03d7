/*
 * Scans text for links and other baits, sorts them into groups, reports doubtful ones and can
 * rewrite the text around them. A call wraps the content in a MappedCharArray, then either the
 * link analyzer or the pre-processor produces the text to scan. The strict matcher finds baits in
 * it, the info manager assigns each bait a group, and UNSURE baits (plus TAOKE ones when taoke
 * scanning is on) are reported. The decorater then maps scanned positions back to source
 * characters to splice replacements into the original content. Components are built in the
 * constructor and can be swapped through the setters.
 */
package com.alibaba.fasttext.sec.antiphish;

import com.alibaba.fasttext.sec.antiphish.impl.AntiPhishInfoManagerImpl;
import com.alibaba.fasttext.sec.antiphish.impl.BaitMatcherImpl;
import com.alibaba.fasttext.sec.antiphish.impl.DecoraterImpl;
import com.alibaba.fasttext.sec.antiphish.impl.LinkAnalyzer;
import com.alibaba.fasttext.sec.antiphish.impl.PreProcessorImpl;
import com.alibaba.fasttext.sec.antiphish.impl.TaobaoBaitReplaceCallback;
import com.alibaba.fasttext.psoriasis.MappedCharArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AntiPhishGuarder {
    private static final Log log = LogFactory.getLog(AntiPhishGuarder.class);

    /**
     * 用户系统AppName
     */
    public static final String WENKING_CLIENT_APP_NAME = "wenking.client.appname";
    /**
     * 用户系统AppKey
     */
    public static final String WENKING_CLIENT_APP_KEY = "wenking.client.appkey";
    /**
     * 风控等产品开放的获取全局黑名单的地址
     */
    public static final String WENKING_GLOBAL_BLACK_URL_ADDRESS = "wenking.global.blackurl.sync.address";
    /**
     * Optional key read by AntiPhishInfoManagerImpl; its value goes to the client's report address
     * as is, so null when absent.
     */
    public static final String WENKING_URL_REPORT_ADDRESS = "wenking.url.report.address";
    /**
     * This key and the read timeout and retry keys are parsed with Integer.parseInt only when
     * present, so a non-numeric value makes construction throw NumberFormatException.
     */
    public static final String WENKING_CLIENT_HTTP_CONNECTION_TIMEOUT = "wenking.client.http.connection.timeout";
    public static final String WENKING_CLIENT_HTTP_READ_TIMEOUT = "wenking.client.http.read.timeout";
    /**
     * Parsed with Boolean.parseBoolean, so any value other than true, ignoring case, means false.
     */
    public static final String WENKING_CLIENT_HTTP_USE_CACHE = "wenking.client.http.use.cache";
    public static final String WENKING_CLIENT_HTTP_FAIL_RETRIES = "wenking.client.http.fail.retries";
    /**
     * Seconds between black list fetches; default 300, and the first fetch runs 10 seconds after
     * construction.
     */
    public static final String WENKING_GLOBAL_BLACK_URL_UPDATE_INTERVAL = "wenking.global.blackurl.update.interval";
    /**
     * Read separately by this class and by the info manager from the same Properties, which is
     * what keeps both in the same taoke mode.
     */
    public static final String SCAN_TAOKE_LINK = "scan.taoke.link";

    protected BaitMatcher matcher;

    protected PreProcessor preProcessor;

    protected ContentAnalyzer contentAnalyzer;

    protected Decorater decorater;

    protected AntiPhishInfoManager antiPhishInfoManager;

    /**
     * Used by the three-argument replaceAndReportBait.
     */
    protected BaitReplaceCallback defaultBaitReplaceCallback = new TaobaoBaitReplaceCallback();

    /**
     * When true, content goes through contentAnalyzer instead of preProcessor, and TAOKE baits
     * count as hits and are reported.
     */
    protected boolean scanTaokeLink = false;

    /**
     * Building the info manager throws IllegalArgumentException when the app name, app key or
     * black list address is missing; otherwise it starts its background sync thread.
     */
    public AntiPhishGuarder(Properties props) {
        matcher = new BaitMatcherImpl();
        preProcessor = new PreProcessorImpl();
        decorater = new DecoraterImpl();
        contentAnalyzer = new LinkAnalyzer();
        antiPhishInfoManager = new AntiPhishInfoManagerImpl(props);
        scanTaokeLink = Boolean.parseBoolean(props.getProperty(SCAN_TAOKE_LINK, "false"));
    }

    /**
     * Returns null for null content and the unchanged content when no bait is found; otherwise the
     * decorater rebuilds it from the original characters. Groups are assigned before reporting and
     * decorating because both read bait.group.
     */
    public String replaceAndReportBait(String content, String attachment, boolean isHtml,
                                       BaitReplaceCallback callback) {
        if (null == content) {
            return null;
        }
        MappedCharArray mca = MappedCharArray.createInstance(content);
        List<Bait> baits = extractBaits(mca, attachment, isHtml);
        identifyBaits(baits, attachment);
        reportBaits(baits, attachment);
        if (null != baits && baits.size() > 0) {
            return decorater.decorate(mca, baits, isHtml, callback);
        }
        return content;
    }

    public String replaceAndReportBait(String content, String attachment, boolean isHtml) {
        return replaceAndReportBait(content, attachment, isHtml, defaultBaitReplaceCallback);
    }

    /**
     * Same extraction, grouping and reporting as replaceAndReportBait, but returns the baits
     * instead of rewritten text. extractBaits ignores its attachment argument, so passing null
     * there changes nothing. Returns null only for null content, otherwise a possibly empty list.
     */
    public List<Bait> extractAndReportBait(String content, String attachment, boolean isHtml) {
        if (null == content) {
            return null;
        }
        MappedCharArray mca = MappedCharArray.createInstance(content);
        List<Bait> baits = extractBaits(mca, null, isHtml);
        identifyBaits(baits, attachment);
        reportBaits(baits, attachment);
        return baits;
    }

    /**
     * Returns true at the first BLACK bait, or at the first TAOKE bait when taoke scanning is on;
     * reporting has already happened by then. Null content yields false.
     */
    public boolean checkAndReportBait(String content, String attachment, boolean isHtml) {
        List<Bait> baits = extractAndReportBait(content, attachment, isHtml);
        if (null != baits && baits.size() > 0) {
            for (Bait bait : baits) {
                if (bait.group == Bait.Group.BLACK) {
                    if (log.isInfoEnabled()) {
                        log.info("checkAndReportBait return true, attachment = " + attachment + ", bait = "
                                 + bait.value);
                    }
                    return true;
                }
                if (scanTaokeLink && bait.group == Bait.Group.TAOKE) {
                    if (log.isInfoEnabled()) {
                        log.info("checkAndReportBait return true, attachment = " + attachment + ", bait = "
                                 + bait.value);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Link-analyzer baits are added first, then the matcher's hits, so the list is ordered by
     * source rather than by position; DecoraterImpl sorts it before use. The returned list is
     * never null.
     */
    protected List<Bait> extractBaits(MappedCharArray mca, String attachment, boolean isHtml) {
        List<Bait> baits = new ArrayList<Bait>();
        if (scanTaokeLink) {
            mca = contentAnalyzer.analyze(mca, isHtml, baits);
        } else {
            mca = preProcessor.preProcess(mca, isHtml);
        }
        // findBaits can return null when nothing matches, hence the check below.
        List<Bait> txtBaits = findBaits(mca.getTarget(), 0, mca.getCharCount());
        if (null != txtBaits) {
            baits.addAll(txtBaits);
        }
        return baits;
    }

    /**
     * Overwrites each bait's group in place with the manager's verdict; does nothing for a null or
     * empty list.
     */
    protected void identifyBaits(List<Bait> baits, String attachment) {
        if (null != baits && baits.size() > 0) {
            for (Bait bait : baits) {
                bait.group = antiPhishInfoManager.identifyBaitGroup(bait);
            }
        }
    }

    /**
     * Collects UNSURE baits, and TAOKE ones in taoke mode; BLACK and WHITE baits are never
     * reported. The manager is called even when the collected list ends up empty.
     */
    protected void reportBaits(List<Bait> baits, String attachment) {
        if (null != baits && baits.size() > 0) {
            List<Bait> reportBaits = new ArrayList<Bait>(baits.size());
            for (Bait bait : baits) {
                if (bait.group == Bait.Group.UNSURE) {
                    reportBaits.add(bait);
                }
                if (scanTaokeLink && bait.group == Bait.Group.TAOKE) {
                    reportBaits.add(bait);
                }
            }
            antiPhishInfoManager.reportSuspiciousBait(reportBaits, attachment);
        }
    }

    /**
     * Strict policy over the given range; with BaitMatcherImpl the result is null when nothing
     * matches.
     */
    protected List<Bait> findBaits(char[] text, int offset, int count) {
        return matcher.find(text, offset, count, BaitMatcher.MATCH_POLICY_STRICT);
    }

    /**
     * Trims the content and tries the rules once from position 0 under the ALL policy, returning
     * the first bait or null; content must not be null.
     */
    protected Bait matchAll(String content) {
        char[] text = content.trim().toCharArray();
        return matcher.match(text, 0, text.length, BaitMatcher.MATCH_POLICY_ALL);
    }

    /**
     * True only when the content matches and the manager groups it BLACK; nothing is reported.
     */
    public boolean isBlackBait(String content) {
        Bait bait = matchAll(content);
        if (null != bait) {
            Bait.Group group = antiPhishInfoManager.identifyBaitGroup(bait);
            return group == Bait.Group.BLACK;
        }
        return false;
    }

    /**
     * Reports the match directly, with no grouping step, so even a black or white listed link is
     * sent.
     */
    public void reportBait(String content, String attachment) {
        Bait bait = matchAll(content);
        if (null != bait) {
            antiPhishInfoManager.reportSuspiciousBait(bait, attachment);
        }
    }

    /**
     * Null when the content matches no rule.
     */
    public Bait.Group identifyBaitGroup(String content) {
        Bait bait = matchAll(content);
        if (null != bait) {
            return antiPhishInfoManager.identifyBaitGroup(bait);
        }
        return null;
    }

    /**
     * Affects findBaits and the matchAll-based methods alike.
     */
    public void setMatcher(BaitMatcher matcher) {
        this.matcher = matcher;
    }

    public void setPreProcessor(PreProcessor preProcessor) {
        this.preProcessor = preProcessor;
    }

    public void setDecorater(Decorater decorater) {
        this.decorater = decorater;
    }

    /**
     * Replaces the component used for both grouping and reporting.
     */
    public void setTargetsManager(AntiPhishInfoManager targetsManager) {
        this.antiPhishInfoManager = targetsManager;
    }

}
