/*
 * Matches host names against allowed hosts kept in a trie keyed on characters read from the end of
 * the host. addHost lowercases and inserts each entry, and unless strict it also inserts *.host.
 * The '*' marks the node it reaches, so any longer host ending in that suffix matches. containHost
 * extracts and lowercases the host, walks the trie, and also requires every character to be a
 * letter, digit, dot, hyphen or underscore.
 */
package com.alibaba.fasttext.sec.url;

import java.net.URI;
import java.net.URISyntaxException;

public class HostMatcher {

	private class TreeNode {
		/**
		 * Slot layout: a-z at 0-25, 0-9 at 26-35 ('0' is 48, minus 22), dot at 36, hyphen at 37
		 * and underscore at 38.
		 */
		private final static int capacity = 39; // 39 = 26(a-z) + 10(0-9) +
												// 1.(dot) + 1-(midline) +
												// 1_(underline)

		public TreeNode[] next = new TreeNode[capacity];
		public boolean anyCharacter;
		public boolean terminal;

	}

	private TreeNode root = new TreeNode();

	public HostMatcher() {
	}

	public boolean containHost(String url, boolean isHost) {
		String hosts = null;
		if (!isHost) {
			try {
				url = SafeURLHost.getHostFormURL(url);
				if (url == null) {
					return false;
				}
				// A URI without a host becomes an empty string, which search rejects.
				hosts = (new URI(url)).getHost();
				if (hosts == null) {
					hosts = "";
				}
				hosts = hosts.toLowerCase();
			} catch (URISyntaxException e) {
				return false;
			}
		} else {
			hosts = url.toLowerCase();
		}
		// checkHosts is needed because search can return true at a wildcard node before reading
		// the leftmost characters; for example, b!x.a.com matches under *.a.com.
		return search(hosts, root) && checkHosts(hosts);
	}

	/**
	 * add host to tree
	 * 
	 * @param host
	 */
	public void addHost(String host, boolean strict) {
		host = host.toLowerCase();
		insert(host.toCharArray(), root);
		if (!strict) {
			insert(("*." + host).toCharArray(), root);// 放宽策略
		}
	}

	/**
	 * insert host to TreeNode, from the last character backwards
	 * 
	 * @param host
	 * @param node
	 * @return false if the host contains an unsupported character
	 */
	private boolean insert(final char[] host, final TreeNode node) {
		// Characters before a '*' are never read, since insert stops at it; an unsupported
		// character stops insertion with false, and any nodes already created are left without a
		// terminal mark.
		int index = host.length - 1;
		TreeNode fa = node;
		TreeNode son = null;
		while (index >= 0) {
			int last = host[index];
			int pos = 0;
			if (last > 96 && last < 123) { // a - z
				pos = last - 97;
			} else if (last > 47 && last < 58) { // 0 - 9
				pos = last - 22;
			} else if (last == 46) { // dot
				pos = last - 10;
			} else if (last == 45) { // midline
				pos = last - 8;
			} else if (last == 95) { // underline
				pos = last - 57;
			} else if (last == 42) { // any
				fa.anyCharacter = true;
				return true;
			} else {
				return false;
			}

			son = fa.next[pos];
			if (son == null) {
				son = new TreeNode();
				fa.next[pos] = son;
			}
			fa = son;
			index--;
		}
		fa.terminal = true;
		return true;
	}

	private boolean checkHosts(String host) {
		char chs[] = host.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			if ((chs[i] >= 'a' && chs[i] <= 'z')
					|| (chs[i] >= 'A' && chs[i] <= 'Z')
					|| (chs[i] >= '0' && chs[i] <= '9') || chs[i] == '-'
					|| chs[i] == '.' || chs[i] == '_') {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean search(String url, TreeNode node) {
		if (url == null || url.length() == 0) {
			return false;
		}
		char[] host = url.toCharArray();
		int index = 0;
		try {
			index = host.length - 1;
		} catch (RuntimeException e) {
			return false;
		}
		if (index < 0) {
			return false;
		}
		while (index >= 0) {
			int last = host[index];
			int pos = 0;

			if (last > 96 && last < 123) { // a - z
				pos = last - 97;
			} else if (last > 47 && last < 58) { // 0 - 9
				pos = last - 22;
			} else if (last == 46) { // dot
				pos = last - 10;
			} else if (last == 45) { // midline
				pos = last - 8;
			} else if (last == 95) { // underline
				pos = last - 57;
			} else {
				return false;
			}
			node = node.next[pos];
			if (node == null) {
				return false;
			} else if (node.anyCharacter && index > 0) {
				return true;
			}
			index--;
		}
		if (node.terminal) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) throws Exception {
	}
}
