/*
 * Bundles one attribute's rule settings in public mutable fields: name, restriction kind (NONE
 * unless set), default value, named regex patterns, allowed-domain tries, blocked domains and an
 * optional handler; toString yields only the name.
 */
package com.alibaba.fasttext.sec.xss.model;

import com.alibaba.fasttext.sec.xss.AttributeProcessHandler;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Attribute {

    public String                   name;
    public RestrictAttribute        restrictAttribute = RestrictAttribute.NONE;
    public String                   defaultValue;
    public Map<String, Pattern>     allowedRegExp;
    public List<TreeNode>           allowedDomain;
    public List<String>             blockedDomain;
    public AttributeProcessHandler  handler;

    @Override
    public String toString() {
        return name;
    }
}
