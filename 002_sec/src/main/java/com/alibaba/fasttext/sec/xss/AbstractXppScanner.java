/*
 * Filters an HTML fragment through a Policy by running the NekoHTML parser with one document
 * filter that rewrites each parse event into a string builder. scan configures the parser and
 * creates a PolicyWriter. The writer looks up each element's Tag rule and then writes the element,
 * hands its subtree to a TagProcessHandler, or skips it. Two depth counters make a handed-off or
 * removed element take every event up to its own end. Attribute values go through isAllowed, which
 * checks blocked domains, then regexps, then allowed domains.
 */
package com.alibaba.fasttext.sec.xss;

import com.alibaba.fasttext.sec.url.SafeURLHost;
import com.alibaba.fasttext.sec.xss.impl.handler.StyleTagDefaultHandelr;
import com.alibaba.fasttext.sec.xss.model.Action;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.Tag;
import com.alibaba.fasttext.sec.xss.model.TreeNode;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.cyberneko.html.HTMLConfiguration;
import org.cyberneko.html.HTMLElements;
import org.cyberneko.html.filters.DefaultFilter;

/**
 * Writes an HTML fragment again with only what the policy lets through. An element whose tag has
 * a handler gives all its events to that handler; ACCEPT writes the tag with its allowed
 * attributes; CSSHANDLER goes through the style handler; REMOVE drops the element and its content;
 * a tag with no rule loses its markup and keeps its text. Text is escaped.
 */
public abstract class AbstractXppScanner {

    /**
     * Shared by every scanner and used for CSSHANDLER tags that name no handler of their own.
     */
    private static final TagProcessHandler STYLE_HANDLER = new StyleTagDefaultHandelr();

    protected Policy policy;

    public AbstractXppScanner(Policy policy) {
        this.policy = policy;
    }

    public String scan(String html) {
        StringBuilder out = new StringBuilder(html.length());
        HTMLConfiguration config = new HTMLConfiguration();
        // Balances tags as for a document fragment, so no html or body wrapper is added and starts
        // and ends pair up, which the depth counters below rely on.
        config.setFeature("http://cyberneko.org/html/features/balance-tags/document-fragment", true);
        // Element and attribute names arrive lower-cased, so rawname can be written out as it
        // comes.
        config.setProperty("http://cyberneko.org/html/properties/names/elems", "lower");
        config.setProperty("http://cyberneko.org/html/properties/names/attrs", "lower");
        config.setProperty("http://cyberneko.org/html/properties/filters", new XMLDocumentFilter[] {new PolicyWriter(out)});
        try {
            // Reading from a string does no real I/O, so the checked exception is wrapped rather
            // than declared.
            config.parse(new XMLInputSource(null, null, null, new StringReader(html), null));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /**
     * '&' goes first so the entities added after it are not escaped again: "a<b" becomes "a&lt;b",
     * not "a&amp;lt;b".
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The events of one scan and where they go.
     */
    private class PolicyWriter extends DefaultFilter {

        private final StringBuilder out;

        /**
         * The handler that owns the current subtree, or null while the writer handles events
         * itself.
         */
        private TagProcessHandler handler;

        /**
         * Open elements in the handler's subtree, counting the element that chose it; at zero the
         * handler is released.
         */
        private int handlerDepth;

        /**
         * Open elements inside a removed element, counting that element; while above zero every
         * event is dropped. For <script><b>x</b></script> with script removed it goes 1, 2, 1, 0.
         */
        private int removeDepth;

        PolicyWriter(StringBuilder out) {
            this.out = out;
        }

        private Tag rule(QName element) {
            return policy.getTagRules().get(policy.toElemsCase(element.rawname));
        }

        /**
         * A handler named in the policy wins; CSSHANDLER falls back to the shared style handler;
         * any other action gets null.
         */
        private TagProcessHandler handlerOf(Tag tag) {
            if (tag.getActionHandler() != null) {
                return tag.getActionHandler();
            }
            return tag.getAction() == Action.CSSHANDLER ? STYLE_HANDLER : null;
        }

        @Override
        public void startElement(QName element, XMLAttributes attributes, Augmentations augs) {
            // Checked before the handler, so nesting under a removed element is only counted.
            if (removeDepth > 0) {
                removeDepth++;
                return;
            }
            if (handler != null) {
                handlerDepth++;
                handler.startElement(out, element, attributes, augs, policy);
                return;
            }
            Tag tag = rule(element);
            // No rule: the start tag is dropped, but the element's text still arrives through
            // characters and is written escaped.
            if (tag == null) {
                return;
            }
            TagProcessHandler tagHandler = handlerOf(tag);
            if (tagHandler != null) {
                handler = tagHandler;
                handlerDepth = 1;
                handler.startElement(out, element, attributes, augs, policy);
            } else if (tag.getAction() == Action.ACCEPT) {
                printStart(tag, element, attributes);
                out.append('>');
            } else {
                // Any action other than ACCEPT without a handler, REMOVE included, drops the
                // element and everything inside it.
                removeDepth = 1;
            }
        }

        @Override
        public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs) {
            // An empty element gets no end event, so neither counter changes here.
            if (removeDepth > 0) {
                return;
            }
            if (handler != null) {
                handler.emptyElement(out, element, attributes, augs, policy);
                return;
            }
            Tag tag = rule(element);
            if (tag == null) {
                return;
            }
            TagProcessHandler tagHandler = handlerOf(tag);
            if (tagHandler != null) {
                tagHandler.emptyElement(out, element, attributes, augs, policy);
            } else if (tag.getAction() == Action.ACCEPT) {
                printStart(tag, element, attributes);
                out.append("/>");
            }
        }

        @Override
        public void endElement(QName element, Augmentations augs) {
            if (removeDepth > 0) {
                removeDepth--;
                return;
            }
            if (handler != null) {
                handler.endElement(out, element, augs);
                // The handler also gets the end of the element that chose it, and is released only
                // after that.
                if (--handlerDepth == 0) {
                    handler = null;
                }
                return;
            }
            Tag tag = rule(element);
            // Only ACCEPT tags are closed, and not those HTMLElements marks as empty, such as br.
            if (tag != null && tag.getAction() == Action.ACCEPT && !HTMLElements.getElement(element.rawname).isEmpty()) {
                out.append("</").append(element.rawname).append('>');
            }
        }

        @Override
        public void characters(XMLString text, Augmentations augs) {
            if (removeDepth > 0) {
                return;
            }
            if (handler != null) {
                handler.characters(out, text, augs);
            } else {
                out.append(escape(text.toString()));
            }
        }

        /**
         * Writes "&lt;name" and the allowed attributes: through the attribute's handler, else as
         * written when the policy allows the value, else with the default value, else not at all.
         */
        private void printStart(Tag tag, QName element, XMLAttributes attributes) {
            out.append('<').append(element.rawname);
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                // Attributes missing from the tag's rule are left out; the name is case-converted
                // only for the lookup.
                Attribute attr = tag.getAllowedAttributes().get(policy.toAttrsCase(name));
                if (attr == null) {
                    continue;
                }
                String value = attributes.getValue(i);
                if (attr.handler != null) {
                    attr.handler.printAttribute(out, name, value, attr, tag, policy);
                } else if (isAllowed(attr, value)) {
                    // Only '"' is converted because the value sits inside double quotes.
                    out.append(' ').append(name).append("=\"").append(value.replace("\"", "&quot;")).append('"');
                } else if (attr.defaultValue != null) {
                    // Replaces a rejected value with the policy's default, written as given.
                    out.append(' ').append(name).append("=\"").append(attr.defaultValue).append('"');
                }
            }
        }
    }

    /**
     * A value is allowed when its host is not blocked and it matches a regexp or its URL an
     * allowed domain.
     */
    private static boolean isAllowed(Attribute attr, String value) {
        // A value without "//" has no host, so only the regexps can allow it.
        String hostPart = SafeURLHost.getHostFormURL(value);
        URI uri = null;
        try {
            uri = hostPart == null ? null : new URI(hostPart);
        } catch (URISyntaxException e) {
            return false;
        }
        String host = uri == null || uri.getHost() == null ? null : uri.getHost().toLowerCase();
        for (String blocked : attr.blockedDomain) {
            // The dot keeps a blocked "b.com" from matching "ab.com" while still matching
            // "x.b.com".
            if (host != null && (host.equals(blocked) || host.endsWith("." + blocked))) {
                return false;
            }
        }
        for (Pattern pattern : attr.allowedRegExp.values()) {
            // matches needs the whole value to fit the pattern.
            if (pattern.matcher(value).matches()) {
                return true;
            }
        }
        for (TreeNode domain : attr.allowedDomain) {
            if (host != null && domain.search(host.toCharArray(), uri.getScheme(), value.substring(hostPart.length()))) {
                return true;
            }
        }
        return false;
    }
}
