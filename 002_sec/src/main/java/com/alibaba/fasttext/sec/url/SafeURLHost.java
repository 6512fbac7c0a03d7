package com.alibaba.fasttext.sec.url;

/**
 * Host extraction that a URL's path, query or fragment can not upset.
 */
public class SafeURLHost {

    /**
     * The scheme and authority of url, the part that URI.getHost() reads; null when url has no
     * "//". A backslash ends the authority, as in browsers.
     */
    public static String getHostFormURL(String url) {
        int start = url == null ? -1 : url.indexOf("//");
        if (start < 0) {
            return null;
        }
        int end = start + 2;
        while (end < url.length() && "/?#\\".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(0, end);
    }
}
