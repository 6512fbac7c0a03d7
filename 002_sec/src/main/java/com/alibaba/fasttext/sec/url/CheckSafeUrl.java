package com.alibaba.fasttext.sec.url;

import com.alibaba.fasttext.sec.xss.model.TreeNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The white list of hosts, read from whitelist.txt beside this class: one host a line, "*." before
 * a host for its subdomains, '#' for a comment.
 */
public class CheckSafeUrl {

    private static CheckSafeUrl defaultInstance;

    private final TreeNode hosts = new TreeNode();

    private CheckSafeUrl(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim().toLowerCase();
                if (line.length() > 0 && !line.startsWith("#")) {
                    hosts.insert(line.toCharArray(), null, null);
                }
            }
        } finally {
            reader.close();
        }
    }

    public static synchronized CheckSafeUrl getDefaultInstance() throws ParseWhiteListException {
        if (defaultInstance == null) {
            try {
                defaultInstance = new CheckSafeUrl(CheckSafeUrl.class.getResourceAsStream("whitelist.txt"));
            } catch (Exception e) {
                throw new ParseWhiteListException("whitelist.txt can not be read", e);
            }
        }
        return defaultInstance;
    }

    /**
     * True when the host of url is on the list; false for a URL without a host.
     */
    public boolean inWhiteList(String url) {
        String hostPart = SafeURLHost.getHostFormURL(url);
        try {
            String host = hostPart == null ? null : new URI(hostPart).getHost();
            return host != null && inWhiteList(host, true);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * @param isHost true when url is a bare host
     */
    public boolean inWhiteList(String url, boolean isHost) {
        if (!isHost) {
            return inWhiteList(url);
        }
        return url != null && hosts.search(url.toLowerCase().toCharArray(), null, null);
    }
}
