/*
 * Screens text against regular expressions read line by line from the class-relative resource
 * resources/regex.txt when the class loads. matchText lowercases the input and full-matches it
 * against each pattern, returning a bit set of the patterns that matched; isSafe stops at the
 * first match and reports whether none matched. A read or compile failure aborts class
 * initialization.
 */
package com.alibaba.fasttext.sec.xss.regex;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class XSSMatcher {

    private static List<Pattern> PATTERNS = new ArrayList<Pattern>();

    static {
        try {
            List<String> strRegexs = readToListAndClose(XSSMatcher.class.getResourceAsStream("resources/regex.txt"));
            for(String sp : strRegexs) {
                // Each line, blank ones included, becomes one pattern, and its position in the
                // list fixes its result bit.
                PATTERNS.add(Pattern.compile(sp));
            }
        } catch (Exception e) {
            throw new RuntimeException("Happend error when read resource file regex.txt.", e);
        }
    }

    public static boolean isSafe(String text) {
        return matchText(text, true) == 0;
    }

    public static int matchText(String text) {
        return matchText(text, false);
    }

    /**
     * 检测字符串是否是安全的，如果结果返回0，说明是安全的，否则为失败规则的BitMapping。
     */
    public static int matchText(String text, boolean stopAtFirst) {
        // Null or empty text returns 0 without running any pattern.
        if (text == null || text.isEmpty()) {
            return 0;
        }
        String lowerText = text.toLowerCase();
        int result = 0;
        for (int i = 0; i < PATTERNS.size(); i++) {
            Pattern p = PATTERNS.get(i);
            // matches() needs the whole lowercased text to fit the pattern, not just a substring.
            if (p.matcher(lowerText).matches()) {
                // If patterns 0 and 2 match, result is 1 | 4 = 5; Java takes the shift count mod
                // 32, so bit positions repeat after 32 patterns.
                result |= (1 << i);
                if (stopAtFirst) {
                    return result;
                }
            }
        }
        return result;
    }

    public static List<String> readToListAndClose(InputStream is) {
        List<String> result = new ArrayList<String>();
        BufferedReader br = null;
        try {
            // No charset is given, so the platform default decodes the file.
            br = new BufferedReader(new InputStreamReader(is));
            String ln;
            while ((ln = br.readLine()) != null) {
                result.add(ln);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the BufferedReader also closes the wrapped stream, and closeQuietly swallows
            // any error from close.
            closeQuietly(br);
        }

        return result;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
