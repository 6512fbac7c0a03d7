/*
 * Decides which group a bait belongs to and sends doubtful links to a remote service through
 * WenkingClient. The constructor reads the interval and taoke flag and builds and configures the
 * client; init then loads the default white list, schedules GlobalBlackUrlSyncTask on a single
 * daemon thread and fills the fixed taoke host set. That task periodically fetches the global
 * black list and swaps a freshly built HostMatcher into globalBlackHosts, which identifyBaitGroup
 * reads from caller threads. Only HTTP baits are matched against hosts or reported.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.sec.antiphish.AntiPhishGuarder;
import com.alibaba.fasttext.sec.antiphish.AntiPhishInfoManager;
import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.url.CheckSafeUrl;
import com.alibaba.fasttext.sec.url.HostMatcher;
import com.alibaba.fasttext.sec.url.ParseWhiteListException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AntiPhishInfoManagerImpl implements AntiPhishInfoManager {
    private static final Log log = LogFactory.getLog(AntiPhishInfoManagerImpl.class);

    /**
     * Single-thread scheduler created in init; its thread only runs the black list sync.
     */
    protected ScheduledExecutorService schedThreadPool;

    /**
     * Configured once in initWenkingClient, then used both by the sync thread and by report calls
     * on caller threads.
     */
    protected WenkingClient wkClient;

    /**
     * Volatile because the sync thread replaces the whole matcher while callers read it; it starts
     * empty, so nothing is BLACK until the first successful fetch.
     */
    protected volatile HostMatcher globalBlackHosts;

    /**
     * Seconds; 5 * 60 = 300 unless WENKING_GLOBAL_BLACK_URL_UPDATE_INTERVAL overrides it.
     */
    protected int globalBlackUrlUpdateInterval = 5 * 60;

    /**
     * Consulted only when taoke identification is off.
     */
    protected CheckSafeUrl globalWhiteHosts = null;

    /**
     * Set from SCAN_TAOKE_LINK; when true, hosts not on the black list become TAOKE or UNSURE,
     * never WHITE.
     */
    protected boolean identifyTaokeLink = false;

    /**
     * Filled in init from a fixed list and not changed afterwards.
     */
    protected HostMatcher taokeHosts;

    /**
     * Order matters: the interval must be parsed before init schedules the task with it, and the
     * client must exist before the task can run.
     */
    public AntiPhishInfoManagerImpl(Properties props) {
        globalBlackHosts = new HostMatcher();
        taokeHosts = new HostMatcher();
        // A non-numeric value throws NumberFormatException here; a zero or negative one makes
        // scheduleAtFixedRate throw IllegalArgumentException later in init.
        if (null != props.getProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_UPDATE_INTERVAL)) {
            String intervalStr = props.getProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_UPDATE_INTERVAL);
            globalBlackUrlUpdateInterval = Integer.parseInt(intervalStr);
        }
        if (Boolean.parseBoolean(props.getProperty(AntiPhishGuarder.SCAN_TAOKE_LINK, "false"))) {
            identifyTaokeLink = true;
        }
        initWenkingClient(props);
        init();
    }

    /**
     * The three required keys are checked before the client is built, so a missing one fails
     * construction with IllegalArgumentException before init, and so before any thread is started.
     */
    protected void initWenkingClient(Properties props) {
        if (null == props.getProperty(AntiPhishGuarder.WENKING_CLIENT_APP_NAME)) {
            throw new IllegalArgumentException("wenking.client.appname == null");
        }
        if (null == props.getProperty(AntiPhishGuarder.WENKING_CLIENT_APP_KEY)) {
            throw new IllegalArgumentException("wenking.client.appkey == null");
        }
        if (null == props.getProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_ADDRESS)) {
            throw new IllegalArgumentException("wenking.global.blackurl.sync.address == null");
        }
        wkClient = new WenkingClient(props.getProperty(AntiPhishGuarder.WENKING_CLIENT_APP_NAME),
            props.getProperty(AntiPhishGuarder.WENKING_CLIENT_APP_KEY));
        wkClient.setGlobalBlackUrlSyncAddress(props.getProperty(AntiPhishGuarder.WENKING_GLOBAL_BLACK_URL_ADDRESS));
        // The report address is optional and is passed as is, null included.
        wkClient.setExternUrlReportAddress(props.getProperty(AntiPhishGuarder.WENKING_URL_REPORT_ADDRESS));
        // Each optional setting is applied only when present, otherwise the client keeps its own
        // default; numeric ones throw NumberFormatException on bad text.
        if (null != props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_CONNECTION_TIMEOUT)) {
            String connectionTimeoutStr = props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_CONNECTION_TIMEOUT);
            wkClient.setConnectionTimeout(Integer.parseInt(connectionTimeoutStr));
        }
        if (null != props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_READ_TIMEOUT)) {
            String readTimeoutStr = props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_READ_TIMEOUT);
            wkClient.setReadTimeout(Integer.parseInt(readTimeoutStr));
        }
        if (null != props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_USE_CACHE)) {
            String useCacheStr = props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_USE_CACHE);
            wkClient.setUseCache(Boolean.parseBoolean(useCacheStr));
        }
        if (null != props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_FAIL_RETRIES)) {
            String failRetriesStr = props.getProperty(AntiPhishGuarder.WENKING_CLIENT_HTTP_FAIL_RETRIES);
            wkClient.setRetriesAfterFail(Integer.parseInt(failRetriesStr));
        }
    }

    /**
     * A white list parse failure is rethrown as IllegalStateException, aborting construction
     * before the scheduler exists.
     */
    protected void init() {
        try {
            globalWhiteHosts = CheckSafeUrl.getDefaultInstance();
        } catch (ParseWhiteListException e) {
            throw new IllegalStateException("Init global white URL set failed", e);
        }
        // A single named daemon thread, so it never keeps the JVM from exiting.
        schedThreadPool = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TargetsManager-global-black-url-sync-thread");
                thread.setDaemon(true);
                return thread;
            }
        });
        // First fetch after 10 seconds, then one every interval seconds, counted between the
        // starts of runs.
        schedThreadPool.scheduleAtFixedRate(new GlobalBlackUrlSyncTask(), 10, globalBlackUrlUpdateInterval, TimeUnit.SECONDS);
        // Hosts treated as TAOKE when taoke identification is on.
        String[] taokeHostArray = { "s.click.taobao.com", "g.click.taobao.com", "i.click.taobao.com",
                                  "redirect.simba.taobao.com", "re.taobao.com", "rm.taobao.com", "mee.taobao.com" };
        for (String host : taokeHostArray) {
            taokeHosts.addHost(host, false);
        }
    }

    /**
     * Decision order for HTTP baits, by effectiveValue: the black list is checked first, so a
     * black host is BLACK in either mode. Then, in taoke mode, a taoke host gives TAOKE and
     * anything else UNSURE; otherwise a white listed host gives WHITE and anything else UNSURE.
     * Non-HTTP baits, such as EMAIL ones, are always UNSURE.
     */
    @Override
    public Bait.Group identifyBaitGroup(Bait target) {
        if (target.type == Bait.Type.HTTP) {
            // The volatile field is read once here, so the lookup uses one complete matcher even
            // if a sync swaps it meanwhile.
            if (globalBlackHosts.containHost(target.effectiveValue, true)) {
                return Bait.Group.BLACK;
            } else {
                if (identifyTaokeLink) {
                    if (taokeHosts.containHost(target.effectiveValue, true)) {
                        return Bait.Group.TAOKE;
                    } else {
                        return Bait.Group.UNSURE;
                    }
                } else {
                    if (globalWhiteHosts.inWhiteList(target.effectiveValue, true)) {
                        return Bait.Group.WHITE;
                    } else {
                        return Bait.Group.UNSURE;
                    }
                }
            }
        } else {
            return Bait.Group.UNSURE;
        }
    }

    /**
     * Sends the raw value, not effectiveValue; non-HTTP baits are dropped without a report.
     */
    @Override
    public void reportSuspiciousBait(Bait target, String attachment) {
        if (target.type == Bait.Type.HTTP) {
            wkClient.report(target.value, attachment);
        }
    }

    /**
     * Collects the raw values of HTTP baits into one report call; no call is made for a null or
     * empty list or one with no HTTP baits.
     */
    @Override
    public void reportSuspiciousBait(List<Bait> baits, String attachment) {
        if (null == baits || baits.size() == 0) {
            return;
        }
        List<String> urls = new ArrayList<String>(baits.size());
        for (Bait bait : baits) {
            if (bait.type == Bait.Type.HTTP) {
                urls.add(bait.value);
            }
        }
        if (urls.size() > 0) {
            wkClient.report(urls, attachment);
        }
    }

    /**
     * Runs on the scheduler thread, reading wkClient and writing globalBlackHosts.
     */
    class GlobalBlackUrlSyncTask implements Runnable {

        @Override
        public void run() {
            // Every exception is caught because an exception escaping a scheduleAtFixedRate task
            // cancels all later runs.
            try {
                Set<String> newBlackUrlSet = wkClient.doGetGlobalBlackUrls();
                // A null or empty result keeps the previous black list rather than clearing it.
                if (null != newBlackUrlSet
                    && newBlackUrlSet.size() > 0) {
                    if (log.isInfoEnabled()) {
                        log.info("Global black URL is updated! size = " + newBlackUrlSet.size());
                    }
                    // Built fully before the single assignment, so readers see either the old or
                    // the new set, never a partly filled one.
                    HostMatcher newHosts = new HostMatcher();
                    for (String host : newBlackUrlSet) {
                        newHosts.addHost(host, false);
                    }
                    globalBlackHosts = newHosts;
                }
            } catch (Exception e) {
                log.error("Error while sync global black url", e);
            }
        }

    }

}
