/*
 * doGetGlobalBlackUrls and report both build their form with form and send it through request,
 * which opens a new connection for each attempt and tries again after an IOException. report only
 * logs failures, while doGetGlobalBlackUrls throws them. Addresses, timeouts, caching and retries
 * come from setters after construction. The sync address has to be set before
 * doGetGlobalBlackUrls, and without a report address report does nothing.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTP client of the wenking black-URL service: fetches the global black hosts (GET with the
 * fields appname and appkey, one host a line in the answer) and reports suspicious URLs (POST of
 * appname, appkey, attachment and one url field a URL).
 */
public class WenkingClient {
    private static final Log log = LogFactory.getLog(WenkingClient.class);

    private final String appName;

    private final String appKey;

    private String globalBlackUrlSyncAddress;

    private String externUrlReportAddress;

    /**
     * In milliseconds, as HttpURLConnection takes them: 3 s to connect and 5 s for a read.
     */
    private int connectionTimeout = 3000;

    private int readTimeout = 5000;

    private boolean useCache = false;

    /**
     * Extra attempts after the first: the default 1 allows at most two requests, and 0 allows one.
     */
    private int retriesAfterFail = 1;

    public WenkingClient(String appName, String appKey) {
        this.appName = appName;
        this.appKey = appKey;
    }

    /**
     * The black hosts, lower-cased.
     */
    public Set<String> doGetGlobalBlackUrls() throws IOException {
        // Here the form holds only appname and appkey; it goes after '?', or after '&' when the
        // address already has a query.
        String address = globalBlackUrlSyncAddress + (globalBlackUrlSyncAddress.indexOf('?') < 0 ? '?' : '&')
                + form(Collections.<String>emptyList(), null);
        Set<String> hosts = new HashSet<String>();
        // trim also drops a trailing '\r', so CRLF answers work, and the set removes duplicate
        // hosts.
        for (String line : request(address, null).split("\n")) {
            if (line.trim().length() > 0) {
                hosts.add(line.trim().toLowerCase());
            }
        }
        return hosts;
    }

    public void report(String url, String attachment) {
        report(Collections.singletonList(url), attachment);
    }

    /**
     * Posts the URLs with the attachment; nothing when no report address is set. A failure is
     * logged.
     */
    public void report(List<String> urls, String attachment) {
        if (externUrlReportAddress == null) {
            return;
        }
        try {
            // Only IOException is caught, so apart from the log the caller gets no sign of a
            // failed report.
            request(externUrlReportAddress, form(urls, attachment));
        } catch (IOException e) {
            log.error("Error while report urls " + urls, e);
        }
    }

    /**
     * The fields come in this order: appname, appkey, attachment when not null, then one url per
     * URL, each URL-encoded as UTF-8, e.g. 'a b' becomes url=a+b. encode declares
     * UnsupportedEncodingException, hence the throws IOException.
     */
    private String form(List<String> urls, String attachment) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("appname=").append(URLEncoder.encode(appName, "UTF-8"));
        sb.append("&appkey=").append(URLEncoder.encode(appKey, "UTF-8"));
        if (attachment != null) {
            sb.append("&attachment=").append(URLEncoder.encode(attachment, "UTF-8"));
        }
        for (String url : urls) {
            sb.append("&url=").append(URLEncoder.encode(url, "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * GET when post is null, else POST of the form post; tried again up to retriesAfterFail times.
     */
    private String request(String address, String post) throws IOException {
        IOException failure = null;
        // i runs from 0 to retriesAfterFail inclusive, so there are retriesAfterFail + 1 attempts.
        for (int i = 0; i <= retriesAfterFail; i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            try {
                conn.setConnectTimeout(connectionTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setUseCaches(useCache);
                if (post != null) {
                    // Output must be enabled before getOutputStream, and the body is sent before
                    // the response is read.
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(post.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1, collecting the whole body before decoding it as
                // UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // The exception is kept and the loop tries again; the last one is thrown once the
                // attempts run out.
                failure = e;
            } finally {
                // This runs on success too, after the answer string has been built.
                conn.disconnect();
            }
        }
        throw failure;
    }

    public void setGlobalBlackUrlSyncAddress(String globalBlackUrlSyncAddress) {
        this.globalBlackUrlSyncAddress = globalBlackUrlSyncAddress;
    }

    public void setExternUrlReportAddress(String externUrlReportAddress) {
        this.externUrlReportAddress = externUrlReportAddress;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setRetriesAfterFail(int retriesAfterFail) {
        this.retriesAfterFail = retriesAfterFail;
    }
}
