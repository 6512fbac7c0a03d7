/*
 * Builds a Policy from a policy XML file with the platform DOM parser. Directives become a
 * name-to-value map, and each tag element becomes a Tag whose nested attribute elements become
 * Attribute rules. Handler class names are loaded and instantiated by reflection while the file is
 * read. getStrictPolicyInstance keeps one shared instance read from the class path. Names go
 * through toElemsCase and toAttrsCase both here and in the scanner, so lookups line up.
 */
package com.alibaba.fasttext.sec.xss;

import com.alibaba.fasttext.sec.xss.model.Action;
import com.alibaba.fasttext.sec.xss.model.Attribute;
import com.alibaba.fasttext.sec.xss.model.RestrictAttribute;
import com.alibaba.fasttext.sec.xss.model.Tag;
import com.alibaba.fasttext.sec.xss.model.TreeNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tags, attributes and directives that a scanner lets through, read from a policy file. Each
 * tag names its action and may name a handler class; each attribute may name a handler class, a
 * restriction, regexps, allowed domains, blocked domains and a default value.
 */
public class Policy {

    /**
     * Set on the first call, under the class lock, and kept from then on.
     */
    private static Policy strictPolicy;

    private final Map<String, Tag> tagRules = new HashMap<String, Tag>();

    private final Map<String, String> directives = new HashMap<String, String>();

    private Policy(InputStream in) throws PolicyException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes instead of being replaced by their text.
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(in);
            // getElementsByTagName searches the whole document, so directive and tag elements
            // count at any depth.
            NodeList list = doc.getElementsByTagName("directive");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                directives.put(e.getAttribute("name"), e.getAttribute("value"));
            }
            list = doc.getElementsByTagName("tag");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // Action.valueOf needs the exact constant name; an unknown or missing action
                // throws and the whole policy fails.
                Tag tag = new Tag(toElemsCase(e.getAttribute("name")), Action.valueOf(e.getAttribute("action")));
                if (e.hasAttribute("handler")) {
                    tag.setActionHandler((TagProcessHandler) newInstance(e.getAttribute("handler")));
                }
                // Searches below this tag only, at any depth.
                NodeList attributes = e.getElementsByTagName("attribute");
                for (int j = 0; j < attributes.getLength(); j++) {
                    Attribute attr = attribute((Element) attributes.item(j));
                    tag.getAllowedAttributes().put(attr.name, attr);
                }
                // A later tag of the same name replaces an earlier one.
                tagRules.put(tag.getName(), tag);
            }
        } catch (Exception e) {
            // Bad XML, an unknown action, a handler class that cannot be loaded or a null resource
            // stream all end in this one exception.
            throw new PolicyException("the policy can not be read", e);
        }
    }

    private Attribute attribute(Element e) throws Exception {
        Attribute attr = new Attribute();
        attr.name = toAttrsCase(e.getAttribute("name"));
        if (e.hasAttribute("handler")) {
            attr.handler = (AttributeProcessHandler) newInstance(e.getAttribute("handler"));
        }
        if (e.hasAttribute("restrict")) {
            attr.restrictAttribute = RestrictAttribute.valueOf(e.getAttribute("restrict"));
        }
        if (e.hasAttribute("default")) {
            attr.defaultValue = e.getAttribute("default");
        }
        attr.allowedRegExp = new LinkedHashMap<String, Pattern>();
        attr.allowedDomain = new ArrayList<TreeNode>();
        attr.blockedDomain = new ArrayList<String>();
        NodeList list = e.getElementsByTagName("regexp");
        for (int i = 0; i < list.getLength(); i++) {
            String value = ((Element) list.item(i)).getAttribute("value");
            // Case-insensitive, and with DOTALL '.' also matches line breaks in a value.
            attr.allowedRegExp.put(value, Pattern.compile(value, Pattern.CASE_INSENSITIVE | Pattern.DOTALL));
        }
        list = e.getElementsByTagName("allowed-domain");
        for (int i = 0; i < list.getLength(); i++) {
            Element domain = (Element) list.item(i);
            // Each allowed-domain gets its own tree; protocols are split on commas with no
            // trimming, and null means none were given.
            TreeNode node = new TreeNode();
            node.insert(domain.getAttribute("host").toCharArray(),
                    domain.hasAttribute("protocols") ? domain.getAttribute("protocols").split(",") : null,
                    domain.hasAttribute("path") ? domain.getAttribute("path") : null);
            attr.allowedDomain.add(node);
        }
        list = e.getElementsByTagName("blocked-domain");
        for (int i = 0; i < list.getLength(); i++) {
            attr.blockedDomain.add(((Element) list.item(i)).getAttribute("host"));
        }
        return attr;
    }

    private static Object newInstance(String className) throws Exception {
        // Needs a public no-argument constructor; the caller's cast fails if the class is not of
        // the handler type.
        return Class.forName(className).newInstance();
    }

    /**
     * The policy of strict-policy.xml beside this class, read once and shared: a handler set on
     * it is seen by every scanner built on it.
     */
    public static synchronized Policy getStrictPolicyInstance() throws PolicyException {
        if (strictPolicy == null) {
            // A missing resource gives a null stream, which the parse rejects, so that case also
            // ends in PolicyException.
            strictPolicy = new Policy(Policy.class.getResourceAsStream("strict-policy.xml"));
        }
        return strictPolicy;
    }

    public Map<String, Tag> getTagRules() {
        return tagRules;
    }

    public Map<String, String> getDirectives() {
        return directives;
    }

    public String toElemsCase(String name) {
        return name.toLowerCase();
    }

    public String toAttrsCase(String name) {
        return name.toLowerCase();
    }
}
