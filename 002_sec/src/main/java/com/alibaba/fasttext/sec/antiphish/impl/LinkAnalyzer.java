/*
 * Turns a mapped char buffer into normalized visible text and gathers the links found in HTML. For
 * HTML, analyze runs LinkNodeVisitor over the parsed page. The visitor copies text outside script
 * and style tags to the front of the same buffer along with its map entries. It also collects
 * background, src and href values, plus url() values from inline style attributes through
 * CSSLinkHandler. decodeText then collapses entities in that text, each collected link becomes an
 * HTTP bait, and normalize converts every remaining char in place; plain text goes straight to
 * normalize.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.css.CSSParser;
import com.alibaba.fasttext.css.CSSProcessHandler;
import com.alibaba.fasttext.css.selector.CSSSelector;
import com.alibaba.fasttext.css.w3cinterface.CSSException;
import com.alibaba.fasttext.css.w3cinterface.InputSource;
import com.alibaba.fasttext.css.w3cinterface.LexicalUnit;
import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.antiphish.ContentAnalyzer;
import com.alibaba.fasttext.sec.codec.HtmlDecodeRef;
import com.alibaba.fasttext.psoriasis.MappedCharArray;
import com.alibaba.fasttext.utils.text.extract.CharNormalization;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.tags.StyleTag;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.NodeVisitor;

public class LinkAnalyzer implements ContentAnalyzer {

	public LinkAnalyzer() {

	}

	public MappedCharArray analyze(MappedCharArray charArray, boolean isHtml, List<Bait> baits) {
		if (!isHtml) {
			return normalize(charArray);
		}

		List<String> urls = new ArrayList<String>();
		try {
			Parser parser = new Parser();

			// Parser positions index this string, which lines up with the buffer, so a text node's
			// start position is also an index into the map.
			String html = new String(charArray.getTarget(), 0, charArray.getCharCount());
			parser.setInputHTML(html);

			parser.setNodeFactory(parser.getLexer());
			LinkNodeVisitor visitor = new LinkNodeVisitor(charArray, urls);
			parser.visitAllNodesWith(visitor);

			// Cuts the count to the chars the visitor wrote, which decodeText then takes as its
			// length. If parsing throws, this step and decoding are skipped, but links gathered so
			// far still become baits.
			charArray.decreaseCharCount(charArray.getCharCount() - visitor.getCharCount());
			charArray = decodeText(visitor.getResult());
		} catch (ParserException ignore) {
		}

		for (String url : urls) {
			Bait bait = new Bait();

			String host;
			// A value containing a backslash followed by '@' gets an empty host without parsing.
			// URI.getHost gives null for relative or hostless values such as a bare path, so
			// effectiveValue may be null as well as empty.
			if (url.indexOf("\\@") != -1) {
				host = "";
			} else {
				try {
					URI u = new URI(url);
					host = u.getHost();
				} catch (URISyntaxException e) {
					host = "";
				}
			}
			bait.effectiveValue = host;
			bait.value = url;
			bait.type = Bait.Type.HTTP;
			bait.offset = -1;
			baits.add(bait);
		}

		return normalize(charArray);
	}

	protected MappedCharArray normalize(MappedCharArray mca) {
		char[] target = mca.getTarget();
		for (int i = 0; i < mca.getCharCount(); i++) {
			target[i] = CharNormalization.compositeCharConvert(target[i], false, true, false, false, false, false);
		}

		return mca;
	}

	/**
	 * Decodes entities in place, reading from copies and writing at current, which never passes i.
	 * An entity of up to 10 chars from '&' to ';' that hdr resolves collapses to one char, mapped
	 * to the source position of the '&'. Unresolved or longer ones stay as written. If "&lt;"
	 * resolves, "x&lt;y" shrinks from 6 chars to 3.
	 */
	protected MappedCharArray decodeText(MappedCharArray mca) {
		HtmlDecodeRef hdr = HtmlDecodeRef.getInstance();
		int[] map = mca.getMap();
		// Reads use these copies because, once an earlier entity has shrunk the text, writes at
		// current can already overwrite indices between a pending '&' and i. The entity string and
		// the '&' source position must come from the original.
		int[] scrMap = mca.getMap().clone();
		char[] str = mca.getTarget();
		char[] scrStr = mca.getTarget().clone();

		int strLen = mca.getCharCount();
		int maxLen = 10;
		int ampSrcPos = 0, ampTarPos = 0, current = 0;
		boolean startWithAmp = false;
		for (int i = 0; i < strLen; i++, current++) {
			str[current] = scrStr[i];
			if (i < scrMap.length) {
				map[current] = scrMap[i];
			}
			if (scrStr[i] == '&') {
				startWithAmp = true;
				ampSrcPos = i;
				ampTarPos = current;
				continue;
			}
			if (startWithAmp && scrStr[i] == ';') {
				startWithAmp = false;
				int len = i - ampSrcPos + 1;
				if (len > maxLen) {
					continue;
				}
				String ss = new String(scrStr, ampSrcPos, len);
				Character cc = hdr.getChar(ss);
				if (cc != null) {
					current = ampTarPos;
					str[current] = cc;
					map[current] = scrMap[ampSrcPos];
				}
				continue;
			}
		}
		mca.decreaseCharCount(mca.getCharCount() - current);

		return mca;
	}

	/**
	 * Shares the buffer and the link list with analyze. current is the next write index, while
	 * each text node's position reads the map at its original place. Text is compacted toward the
	 * front, so writes stay at or behind those positions.
	 */
	static class LinkNodeVisitor extends NodeVisitor {
		static final String[] attrs = new String[] { "background", "src", "href" };

		private MappedCharArray mca;
		private int current = 0;
		private List<String> urls;
		/**
		 * Text nodes starting strictly inside this range are skipped. excludeStart begins at 0 and
		 * is only ever lowered, so it stays 0 and the range runs up to the furthest script or
		 * style end seen.
		 */
		private int excludeStart;
		private int excludeEnd;

		public LinkNodeVisitor(MappedCharArray mca, List<String> urls) {
			this.mca = mca;
			this.urls = urls;
		}

		/**
		 * Attribute values are added raw, including empty or relative ones. A CSSException or
		 * IOException from the style parse is printed and also skips this tag's background, src
		 * and href, since the loop sits in the same try.
		 */
		public void visitTag(Tag tag) {
			try {
				String attr, value;
				value = tag.getAttribute("style");
				if (value != null && value.trim().length() > 0) {
					CSSParser cssParser = new CSSParser();
					CSSLinkHandler handler = new CSSLinkHandler(this.urls);
					cssParser.setDocumentHandler(handler);
					cssParser.parseStyleDeclaration(value);
				}

				for (int i = 0; i < attrs.length; i++) {
					attr = attrs[i];
					value = tag.getAttribute(attr);
					if (value != null) {
						this.urls.add(value);
					}
				}
			} catch (CSSException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void visitStringNode(Text node) {
			int start = node.getStartPosition();
			if (start > excludeStart && start < excludeEnd) {
				return;
			}

			Node parent = node.getParent();
			if (parent != null) {
				// isAssignableFrom in this direction is true when the parent's class is ScriptTag
				// or StyleTag or a superclass of either. Such text is dropped, and the tag's whole
				// span widens the exclusion range.
				if (parent.getClass().isAssignableFrom(ScriptTag.class)
						|| parent.getClass().isAssignableFrom(StyleTag.class)) {
					Tag tag = (Tag) parent;
					Tag endTag = tag.getEndTag();
					int s = tag.getStartPosition();
					int e = endTag.getEndPosition();

					if (s < excludeStart) {
						excludeStart = s;
					}
					if (e > excludeEnd) {
						excludeEnd = e;
					}

					return;
				}
			}

			int pos = node.getStartPosition();
			String str = node.getText();

			if (str == null || mca == null)
				return;

			int[] map = mca.getMap();
			char[] target = mca.getTarget();
			for (int i = 0; i < str.length(); i++) {
				target[current] = str.charAt(i);

				// Once pos passes the map's end, the char is still written but current does not
				// advance, so the next char overwrites it.
				if (pos < map.length) {
					map[current++] = map[pos++];
				}
			}
		}

		public int getCharCount() {
			return current;
		}

		public MappedCharArray getResult() {
			return mca;
		}
	}

	static class CSSLinkHandler implements CSSProcessHandler {
		private List<String> urls;

		CSSLinkHandler(List<String> urls) {
			this.urls = urls;
		}

		public void filterSymbol(String filter) {
		}

		public void endDocument(InputSource source) {
		}

		public void endFontFace() {
		}

		public void endMedia(List<String> media) {
		}

		public void endPage(String name, String pseudo_page) {
		}

		public void ignorableAtRule(String atRule) {
		}

		public void importStyle(String uri, List<String> media, String defaultNamespaceURI) {
		}

		public void namespaceDeclaration(String prefix, String uri) {
		}

		public void comment(String text) throws CSSException {

		}

		public void property(String name, LexicalUnit value, boolean important) {
			while (value != null) {
				if (value.getLexicalUnitType() == org.w3c.css.sac.LexicalUnit.SAC_URI) {
					urls.add(value.getStringValue());
				}
				value = value.getNextLexicalUnit();
			}
		}

		public void startDocument(InputSource source) {
		}

		public void startFontFace() {
		}

		public void startMedia(List<String> media) {
		}

		public void startPage(String name, String pseudo_page) {
		}

		public void startSelector(List<CSSSelector> selectors) {
		}

		public void endSelector(List<CSSSelector> selectors) {
		}
	}
}
