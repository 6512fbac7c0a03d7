/*
 * Holds the rule for one tag, filled by Policy while it reads the file and read by the scanner for
 * each element.
 */
package com.alibaba.fasttext.sec.xss.model;

import com.alibaba.fasttext.sec.xss.TagProcessHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The rule of one tag: its action, its handler and its allowed attributes by lower-case name.
 */
public class Tag {

    private final String name;

    private final Action action;

    private final Map<String, Attribute> allowedAttributes = new HashMap<String, Attribute>();

    /**
     * Null unless the policy names a handler; set after construction, so it is the one field that
     * is not final.
     */
    private TagProcessHandler actionHandler;

    public Tag(String name, Action action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Returns the live map, which Policy fills through this getter.
     */
    public Map<String, Attribute> getAllowedAttributes() {
        return allowedAttributes;
    }

    public TagProcessHandler getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(TagProcessHandler actionHandler) {
        this.actionHandler = actionHandler;
    }
}
