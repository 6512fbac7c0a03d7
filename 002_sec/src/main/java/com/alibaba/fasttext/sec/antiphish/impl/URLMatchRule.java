/*
 * Recognizes a URL or email address starting at a given text position and returns it as a Bait, or
 * null. match first tries an explicit http: or https: scheme through protocolMatch and httpMatch,
 * then falls back to hostMatch for scheme-less hosts, emails and IPv4 addresses. A host containing
 * '%' is first normalized by URLNormalizer into a fresh array scanned from index 0. Bait offset
 * and count always refer to the original text, and effectiveValue holds the host. The top-domain
 * set read in the static block and the IPv4 pattern are shared by all instances.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.antiphish.BaitMatcher;
import com.alibaba.fasttext.sec.antiphish.MatchRule;
import com.alibaba.fasttext.sec.url.URLNormalizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLMatchRule implements MatchRule {

	final static Set<String> importantTopDomains = new HashSet<String>();
	final static Set<String> topDomains = new HashSet<String>();
	final static String IPRegExpr = "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
	static Pattern IPRegPattern = null;

	static {
		importantTopDomains.add("com");
		importantTopDomains.add("info");
		importantTopDomains.add("net");
		importantTopDomains.add("org");
		importantTopDomains.add("edu");
		importantTopDomains.add("gov");
		importantTopDomains.add("mil");
		
		BufferedReader reader = null;
		try {
			// A missing or unreadable list is swallowed and leaves topDomains empty or partial.
			// hostMatch then returns HTTP baits only for IPv4 hosts or under the ALL policy. Entries are
			// trimmed and must be lowercase, because lookups are lowercased.
			InputStream in = URLMatchRule.class.getResourceAsStream("top_domain.txt");
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				topDomains.add(line.trim());
			}
		} catch (Exception ignore) {
			
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignore) {
					
				}
			}
		}
		
		IPRegPattern = Pattern.compile(IPRegExpr);
	}
	
	public URLMatchRule() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see MatchRule#match(char[], int, int,
	 * int)
	 */
	public Bait match(char[] text, int offset, int count, int matchPolicy) {
		// Text must start with an ASCII letter, digit or '%', so a start on punctuation or space
		// returns null at once. offset must index a valid char.
		if (!isAlphaDigit(text[offset]) && text[offset] != '%') {
			return null;
		}

		Bait target = null;
		target = protocolMatch(text, offset, count);
		if (target != null) {
			return target;
		}

		target = hostMatch(text, offset, count, matchPolicy);
		if (target != null) {
			return target;
		}

		return null;
	}

	boolean isImportantTopDomain(String topDomain) {
		return importantTopDomains.contains(topDomain);
	}
	
	boolean isTopDomain(String topDomain) {
		return topDomains.contains(topDomain);
	}
	
	/**
	 * Scans only the host part, up to the first illegal char, '/', '?' or '#'. Example:
	 * "%77ww.a.com/x" counts as encoded, "a.com/%20" does not.
	 */
	boolean isHostEncoded(char[] text, int offset, int count) {
		boolean percentExist = false;
		int i = offset;
		for (; i < offset + count; i++) {
			if (!URLCharSet.isLegalURLChar(text[i]) || text[i] == '/'
					|| text[i] == '?' || text[i] == '#') {
				break;
			}

			if (text[i] == '%') {
				percentExist = true;
				break;
			}
		}
		return percentExist;
	}

	int getLengthOfURL(char[] text, int offset, int count) {
		int len = 0;
		for (int i = offset; i < offset + count; i++) {
			if (!URLCharSet.isLegalURLChar(text[i])) {
				break;
			}
			len++;
		}
		return len;
	}

	Bait createBait(int offset, int count, String value, String majorValue,
			Bait.Type type) {
		Bait target = new Bait();
		target.type = type;
		target.offset = offset;
		target.count = count;
		target.value = value;
		target.effectiveValue = majorValue;
		return target;
	}

	Bait hostMatch(char[] text, int offset, int count, int matchPolicy) {
		char[] normalizedText = text;
		int normalizedOffset = offset;
		int normalizedCount = count;
		int originCount = count;
		// For an encoded host, the legal-char run is normalized into a new array. originCount
		// keeps how many source chars that run covered, so the bait count still fits the original
		// text.
		boolean percentExist = isHostEncoded(text, offset, count);
		if (percentExist) {
			originCount = getLengthOfURL(text, offset, count);
			normalizedText = URLNormalizer.normalize(text, offset,
					originCount);
			normalizedOffset = 0;
			normalizedCount = normalizedText.length;
		}

		// hostMatch
		int hostLimit = normalizedOffset + normalizedCount;
		boolean atExist = false;
		boolean dotExist = false;
		boolean underlineExist = false;
		int i = normalizedOffset;
		// Letters and digits extend the host, and the first '@' and any '_' are noted; a second
		// '@' or any other char ends the host at i. '.' and '-' need a letter or digit on both
		// sides, with neighbors clamped to the char itself at the range edges, so "a..b", ".a" and
		// a final "a-" return null.
		for (; i < normalizedOffset + normalizedCount; i++) {
			switch (normalizedText[i]) {
			case '_':
				underlineExist = true;
				continue;
			case '@':
				if (atExist) {
					break;
				}
				atExist = true;
				continue;
			case '.':
				dotExist = true;
				int prevIdx = i - 1 >= normalizedOffset ? i - 1
						: normalizedOffset;
				int behindIdx = i + 1 < normalizedOffset
						+ normalizedCount ? i + 1 : normalizedOffset
						+ normalizedCount - 1;
				if (!isAlphaDigit(normalizedText[prevIdx])
						|| !isAlphaDigit(normalizedText[behindIdx])) {
					return null;
				}
				continue;
			case '-':
				prevIdx = i - 1 >= normalizedOffset ? i - 1
						: normalizedOffset;
				behindIdx = i + 1 < normalizedOffset + normalizedCount ? i + 1
						: normalizedOffset + normalizedCount - 1;
				if (!isAlphaDigit(normalizedText[prevIdx])
						|| !isAlphaDigit(normalizedText[behindIdx])) {
					return null;
				}
				continue;
			default:
				break;
			}

			if (!isAlphaDigit(normalizedText[i])) {
				hostLimit = i;
				break;
			}
		}

		if (!dotExist) {
			return null;
		}

		if (hostLimit < normalizedOffset + normalizedCount
				&& normalizedText[hostLimit] == '.') {
			return null;
		}

		if (atExist) {
			String value = new String(normalizedText, normalizedOffset,
					hostLimit - normalizedOffset);
			return createBait(offset, normalizedText == text ? hostLimit - offset : originCount,
					value, value, Bait.Type.EMAIL);
		}

		if (underlineExist) {
			return null;
		}

		int portLimit = hostLimit;
		// A port must be all digits up to '/', '?', '#' or the range end. "a.com:8080/x" sets
		// portLimit at '/', "a.com:80" sets it at the end, and "a.com:x" rejects the whole match.
		if (hostLimit < normalizedOffset + normalizedCount
				&& normalizedText[hostLimit] == ':') {
			i = hostLimit + 1;
			for (; i < normalizedOffset + normalizedCount; i++) {
				if (i == normalizedOffset + normalizedCount - 1 && isDigit(normalizedText[i])) {
					portLimit = normalizedOffset + normalizedCount;
					break;
				}

				if (normalizedText[i] == '/' || normalizedText[i] == '?'
						|| normalizedText[i] == '#') {
					portLimit = i;
					break;
				}

				if (!isDigit(normalizedText[i])) {
					return null;
				}
			}
		}

		boolean pathOrQueryExist = false;
		int limit = portLimit;
		// pathOrQueryExist is set only when at least one legal char follows the separator:
		// "a.com/x" sets it and "a.com/ " does not. limit stops at the first illegal char.
		if (portLimit < normalizedOffset + normalizedCount
				&& (normalizedText[portLimit] == '/'
						|| normalizedText[portLimit] == '?' || normalizedText[portLimit] == '#')) {
			i = portLimit + 1;
			limit = portLimit + 1;
			for (; i < normalizedOffset + normalizedCount; i++) {
				if (!URLCharSet.isLegalURLChar(normalizedText[i])) {
					limit = i;
					break;
				}

				pathOrQueryExist = true;
				if (i == normalizedOffset + normalizedCount - 1) {
					limit = normalizedOffset + normalizedCount;
					break;
				}
			}
		}

		int realCount = (normalizedText == text ? limit - offset : originCount);
		// The ALL policy accepts any dotted host without checking its last label.
		if (matchPolicy == BaitMatcher.MATCH_POLICY_ALL) {
			return createBait(offset, realCount,
					new String(text, offset, realCount),
					new String(normalizedText, normalizedOffset, hostLimit
							- normalizedOffset), Bait.Type.HTTP);
		}

		int topDomainStart = hostLimit;
		i = hostLimit - 1;
		for (; i >= normalizedOffset; i--) {
			if (normalizedText[i] == '.') {
				topDomainStart = i + 1;
				break;
			}
		}

		if (topDomainStart < hostLimit && topDomainStart > normalizedOffset) {
			String topDomain = new String(normalizedText, topDomainStart,
					hostLimit - topDomainStart);

			topDomain = topDomain.toLowerCase();
			if (isIPDigit(topDomain)) {
				String host = new String(normalizedText, normalizedOffset,
						hostLimit - normalizedOffset);
				
				Matcher m = IPRegPattern.matcher(host);
				if (m.matches()) {
					return createBait(offset, realCount, new String(text,
							offset, realCount), host, Bait.Type.HTTP);
				}
				
				return null;
				
			} 
			
			// A listed top domain still needs a port, or a path, query or fragment with content.
			// "a.com" alone returns null, while "a.com/x" and "a.com:80" match.
			if (isTopDomain(topDomain)) {
				if (pathOrQueryExist || portLimit != hostLimit) {
					return createBait(offset, realCount, new String(text,
							offset, realCount), new String(normalizedText,
							normalizedOffset, hostLimit - normalizedOffset),
							Bait.Type.HTTP);
				} else {
					return null;
				}
				
			} else {
				return null;
			}
		}

		return null;
	}

	Bait protocolMatch(char[] text, int offset, int count) {
		if (count > 4 && equalsIgnoreCase(text[offset], 'h')
				&& equalsIgnoreCase(text[offset + 1], 't')
				&& equalsIgnoreCase(text[offset + 2], 't')
				&& equalsIgnoreCase(text[offset + 3], 'p')) {

			Bait target = null;
			boolean matchPrefix = prefixMatch(text, offset, count, "http:");
			if (matchPrefix) {
				target = httpMatch(text, offset, count, offset + 5);
				if (target != null) {
					return target;
				}
			}

			matchPrefix = prefixMatch(text, offset, count, "https:");
			if (matchPrefix) {
				target = httpMatch(text, offset, count, offset + 6);
				if (target != null) {
					return target;
				}
			}

		}

		return null;
	}

	/**
	 * Skips up to two slashes after the scheme, so "http:example.com" also matches. The host runs
	 * from after the last '@' to the first '/', '?', '#' or illegal char, minus any ':port'. A dot anywhere
	 * before the first illegal char is enough, even one in the path.
	 */
	Bait httpMatch(char[] text, int offset, int count, int prefixLimit) {
		if (prefixLimit < offset + count && text[prefixLimit] == '/') {
			prefixLimit++;
		}

		if (prefixLimit < offset + count && text[prefixLimit] == '/') {
			prefixLimit++;
		}

		int originCount = getLengthOfURL(text, offset, count);
		char[] normalizedText = text;
		int normalizedOffset = offset;
		int normalizedCount = count;
		// When the host part holds a '%', the whole run including the scheme is normalized into a
		// new array from index 0. prefixLimit is shifted by offset so it still points past the
		// slashes.
		if (isHostEncoded(text, prefixLimit,
				(offset + count - prefixLimit - 1))) {
			normalizedText = URLNormalizer.normalize(text, offset,
					originCount);
			normalizedOffset = 0;
			normalizedCount = normalizedText.length;
			prefixLimit -= offset;
		}

		// hostMatch
		int i = prefixLimit;

		boolean dotExist = false;
		boolean pathOrQueryMatch = false;

		int hostStart = prefixLimit;
		int hostLimit = normalizedOffset + normalizedCount;
		int loginLimit = prefixLimit;

		// Until the first '/', '?' or '#', each '@' moves the host start past it, so the last one
		// wins. Dots count anywhere before the first illegal char, and an illegal char before any
		// dot returns null.
		for (; i < normalizedOffset + normalizedCount; i++) {
			if (normalizedText[i] == '.') {
				dotExist = true;
			}

			if (!pathOrQueryMatch) {
				if (normalizedText[i] == '@') {
					loginLimit = i + 1;
				}
				if (normalizedText[i] == '/' || normalizedText[i] == '?'
						|| normalizedText[i] == '#') {
					hostLimit = i;
					pathOrQueryMatch = true;
				}
			}

			if (URLCharSet.isLegalURLChar(normalizedText[i])) {
				continue;
			}

			if (!dotExist) {
				return null;
			}

			break;
		}
		if (!pathOrQueryMatch) {
			hostLimit = i;
		}

		if (dotExist) {
			hostStart = loginLimit;

			// remove possible port when finding domain top level
			i = hostLimit - 1;
			for (; i >= hostStart; i--) {
				if (normalizedText[i] == ':') {
					hostLimit = i;
					break;
				}
			}

			return createBait(offset, originCount, new String(text, offset,
					originCount), new String(normalizedText, hostStart,
					hostLimit - hostStart), Bait.Type.HTTP);
		}

		return null;
	}

	/**
	 * Compares case-insensitively from offset and is true only once every prefix char has matched;
	 * an empty prefix gives false.
	 */
	boolean prefixMatch(char[] text, int offset, int count, String prefix) {
		if (count < prefix.length()) {
			return false;
		}

		int k = 0;
		int j = offset;
		boolean matchPrefix = false;
		for (; k < prefix.length(); k++) {
			char source = text[j];
			char target = prefix.charAt(k);
			if (!equalsIgnoreCase(source, target)) {
				break;
			}

			if (k == prefix.length() - 1) {
				matchPrefix = true;
				break;
			}
			j++;
		}

		return matchPrefix;
	}

	/**
	 * True for one to three ASCII digits; "1234" and "12a" give false, and an empty string gives
	 * true.
	 */
	boolean isIPDigit(String part) {
		for (int i = 0; i < part.length(); i++) {
			if (!isDigit(part.charAt(i)))
				return false;
		}

		if (part.length() > 3) {
			return false;
		}

		return true;
	}

	/**
	 * The class <code>URLCharSet</code> is a set of special char for url
	 * matching.
	 */
	public static class URLCharSet {
		/**
		 * Bits are set only for ASCII letters, digits and the listed reserved and unreserved
		 * chars. Space, quotes, '<', '>', backslash and every char from 128 up are illegal and end
		 * a URL.
		 */
		private static final BitSet legalURLCharSet;
		private static final char[] URLReservedCharacters = { '!', '*', '\'',
				'(', ')', ';', ':', '@', '&', '=', '+', '$', ',', '/', '?',
				'#', '[', ']' };
		private static final char[] URLUnreservedCharacters = { '-', '_', '.',
				'~', '%' };

		static {
			legalURLCharSet = new BitSet(256);
			legalURLCharSet.clear();
			for (char i : URLReservedCharacters) {
				legalURLCharSet.set(i, true);
			}
			for (char i : URLUnreservedCharacters) {
				legalURLCharSet.set(i, true);
			}
			for (int i = 65; i <= 90; i++) {
				legalURLCharSet.set(i, true);
			}
			for (int i = 97; i <= 122; i++) {
				legalURLCharSet.set(i, true);
			}
			for (int i = 48; i <= 57; i++) {
				legalURLCharSet.set(i, true);
			}
		};

		/**
		 * unreserved = alphabet / digit / -._~ reserved = gen-delims /
		 * sub-delims gen-delims = : / ? # [ ] @ sub-delims = ! $ & ' ( ) * + ,
		 * ; =
		 */
		public static boolean isLegalURLChar(final char c) {
			if (c < 256 && legalURLCharSet.get(c)) {
				return true;
			}
			return false;
		}
	}

	boolean equalsIgnoreCase(char left, char right) {
		return Character.toLowerCase(left) == Character.toLowerCase(right);
	}

	boolean isAlpha(final char c) {
		return ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
	}

	boolean isDigit(char c) {
		return ('0' <= c && c <= '9');
	}

	boolean isAlphaDigit(final char c) {
		return isAlpha(c) || isDigit(c);
	}
}
