/*
 * Stores allowed host names as a trie built from the last character backwards, so hosts that share
 * a domain suffix share nodes. insert adds one host with optional protocols and a path prefix, and
 * a '*' turns the node it reaches into a wildcard; search walks a candidate host the same way and
 * then checks the protocol and path kept on the node where it ends. Only lowercase letters,
 * digits, '.', '-' and '_' are indexed, and any other character makes both methods return false.
 */
package com.alibaba.fasttext.sec.xss.model;

public class TreeNode {

    /**
     * 26 letters, 10 digits ('9' - '0' is 9, plus 1) and '.', '-', '_' give 39 child slots; digits
     * use slots 26 to 35, '.' 36, '-' 37 and '_' 38.
     */
    private static final int capacity = ('z' - 'a' + 1) + ('9' - '0') + 1 + 3;
    private TreeNode[]       next     = new TreeNode[capacity];
    private boolean          terminal;
    private boolean          anyCharacter;                     // '*'代表任意字符
    private String           prefixpath;                       // 如果要限制path前缀的话
    private String[]         protocols;

    /**
     * The host is read from its end, so "a.com" becomes the path m,o,c,.,a; protocols and path go
     * on the final node, replacing any set by an earlier insert of the same host, and null leaves
     * that check off.
     */
    public boolean insert(char[] host, String[] pros, String path) {
        TreeNode fa = this, son = null;
        for (int i = host.length - 1; i >= 0; i--) {
            int index = -1;
            int tmpchar = host[i];
            if (tmpchar > 'a' - 1 && tmpchar < 'z' + 1) {
                index = tmpchar - 'a';
            } else if (tmpchar > '0' - 1 && tmpchar < '9' + 1) {
                index = tmpchar - '0' + ('z' - 'a' + 1);
            } else if (tmpchar == '.') {
                index = capacity - 3;
            } else if (tmpchar == '-') {
                index = capacity - 2;
            } else if (tmpchar == '_') {
                index = capacity - 1;
            } else if (tmpchar == '*') {
                // Characters left of '*' are ignored: inserting "*.a.com" marks the node reached
                // after ".a.com" reversed as a wildcard, without making it terminal.
                fa.anyCharacter = true;
                fa.setProtocols(pros);
                fa.setPrefixpath(path);
                return true;
            } else {
                return false;
            }
            son = fa.next[index];
            if (son == null) {
                son = new TreeNode();
                fa.next[index] = son;
            }
            fa = son;
        }
        fa.terminal = true;
        fa.setProtocols(pros);
        fa.setPrefixpath(path);
        return true;
    }

    /**
     * Returns true when the host equals an inserted host, or extends a wildcard by at least one
     * character, and the node's protocol and path rules pass; an empty host is always false.
     */
    public boolean search(char[] host, String protocol, String path) {
        TreeNode node = this, son = null;
        int index = host.length - 1;
        if (index < 0) {
            return false;
        }
        for (; index >= 0; index--) {
            int tmpchar = host[index];
            int pos = -1;
            if (tmpchar > 'a' - 1 && tmpchar < 'z' + 1) {
                pos = tmpchar - 'a';
            } else if (tmpchar > '0' - 1 && tmpchar < '9' + 1) {
                pos = tmpchar - '0' + ('z' - 'a' + 1);
            } else if (tmpchar == '.') {
                pos = capacity - 3;
            } else if (tmpchar == '-') {
                pos = capacity - 2;
            } else if (tmpchar == '_') {
                pos = capacity - 1;
            } else {
                return false;
            }
            son = node.next[pos];
            if (son == null) {
                return false;
            }
            node = son;
            // 遇到'*'节点时，剩余的前缀由通配符匹配
            if (node.anyCharacter && index > 0) {
                break;
            }
        }
        // After a full walk index is -1, so only a terminal node matches; the wildcard branch
        // applies only after the break.
        if (node.terminal || (node.anyCharacter && index > 0)) {
            if (node.protocols != null) {
                boolean sign = false;
                for (int i = 0; i < node.protocols.length; i++) {
                    // Comparison ignores case; a null protocol never equals a listed one, so it
                    // fails whenever protocols are set.
                    if (node.protocols[i].equalsIgnoreCase(protocol)) {
                        sign = true;
                    }
                }
                if (!sign) {
                    return false;
                }
            }
            // indexOf == 0 means the path starts with the prefix; a null path fails when a prefix
            // is set.
            if (node.prefixpath != null && (path == null || path.indexOf(node.prefixpath) != 0)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public String[] getProtocols() {
        return protocols;
    }

    public void setProtocols(String[] protocols) {
        this.protocols = protocols;
    }

    public String getPrefixpath() {
        return prefixpath;
    }

    public void setPrefixpath(String prefixpath) {
        this.prefixpath = prefixpath;
    }
}
