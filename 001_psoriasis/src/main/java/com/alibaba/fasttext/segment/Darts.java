package com.alibaba.fasttext.segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Double-array trie. From a node whose base is b, char c moves to p = b + c + 1 when
 * checkArray[p] == b, and the node's base becomes baseArray[p]. A word ends at node b when
 * checkArray[b] == b and baseArray[b] is negative: its position is -baseArray[b] - 1 and its extra
 * info extraNodeArray[b]. The root base is baseArray[0].
 */
public class Darts {

    protected int[] baseArray;

    protected int[] checkArray;

    protected Object[] extraNodeArray;

    private boolean[] used;

    private int nextCheckPos;

    private List<InternalElement> elements;

    /**
     * Builds the trie from process.postProcess(tokens). Equal words keep the last element's info;
     * with no element, baseArray stays null.
     */
    public void build(List<char[]> tokens, VocabularyProcess process) {
        List<InternalElement> list = new ArrayList<InternalElement>(process.postProcess(tokens));
        Collections.sort(list, new Comparator<InternalElement>() {
            public int compare(InternalElement a, InternalElement b) {
                return compareChars(a.chars, b.chars);
            }
        });
        elements = new ArrayList<InternalElement>(list.size());
        for (InternalElement e : list) {
            if (!elements.isEmpty() && compareChars(elements.get(elements.size() - 1).chars, e.chars) == 0) {
                elements.set(elements.size() - 1, e);
            } else {
                elements.add(e);
            }
        }
        if (elements.isEmpty()) {
            return;
        }
        baseArray = new int[1 << 16];
        checkArray = new int[1 << 16];
        extraNodeArray = new Object[1 << 16];
        used = new boolean[1 << 16];
        nextCheckPos = 0;
        int root = insert(fetch(0, 0, elements.size()));
        baseArray[0] = root;
        // every base b is searched with chars up to 0xFFFF, so b + 0xFFFF + 1 must stay inside
        int max = 0;
        for (int i = 0; i < used.length; i++) {
            if (used[i]) {
                max = i;
            }
        }
        resize(max + 0xFFFF + 2);
        used = null;
        elements = null;
    }

    private static int compareChars(char[] a, char[] b) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            if (a[i] != b[i]) {
                return a[i] - b[i];
            }
        }
        return a.length - b.length;
    }

    /**
     * The children of the words [left, right) that share their first depth chars: code 0 ends a
     * word, code c + 1 goes on with char c. Each child is {code, left, right, depth}.
     */
    private List<int[]> fetch(int depth, int left, int right) {
        List<int[]> siblings = new ArrayList<int[]>();
        for (int i = left; i < right; i++) {
            char[] word = elements.get(i).chars;
            int code = word.length == depth ? 0 : word[depth] + 1;
            if (siblings.isEmpty() || siblings.get(siblings.size() - 1)[0] != code) {
                if (!siblings.isEmpty()) {
                    siblings.get(siblings.size() - 1)[2] = i;
                }
                siblings.add(new int[] {code, i, right, depth + 1});
            }
        }
        return siblings;
    }

    /**
     * Finds a free base for the siblings, places them, then their children; returns the base.
     */
    private int insert(List<int[]> siblings) {
        int first = siblings.get(0)[0];
        int last = siblings.get(siblings.size() - 1)[0];
        int pos = Math.max(first + 1, nextCheckPos) - 1;
        int begin;
        int nonZero = 0;
        boolean firstFree = true;
        search:
        while (true) {
            pos++;
            resize(pos + 1);
            if (checkArray[pos] != 0) {
                nonZero++;
                continue;
            } else if (firstFree) {
                nextCheckPos = pos;
                firstFree = false;
            }
            begin = pos - first;
            resize(begin + last + 1);
            if (used[begin]) {
                continue;
            }
            for (int[] sibling : siblings) {
                if (checkArray[begin + sibling[0]] != 0) {
                    continue search;
                }
            }
            break;
        }
        if (nonZero * 20 >= (pos - nextCheckPos + 1) * 19) {
            nextCheckPos = pos;
        }
        used[begin] = true;
        for (int[] sibling : siblings) {
            checkArray[begin + sibling[0]] = begin;
        }
        for (int[] sibling : siblings) {
            int p = begin + sibling[0];
            if (sibling[0] == 0) {
                baseArray[p] = -sibling[1] - 1;
                extraNodeArray[p] = elements.get(sibling[1]).extraInfo;
            } else {
                baseArray[p] = insert(fetch(sibling[3], sibling[1], sibling[2]));
            }
        }
        return begin;
    }

    private void resize(int size) {
        if (size <= baseArray.length) {
            return;
        }
        int n = Math.max(size, baseArray.length * 2);
        baseArray = Arrays.copyOf(baseArray, n);
        checkArray = Arrays.copyOf(checkArray, n);
        extraNodeArray = Arrays.copyOf(extraNodeArray, n);
        if (used != null) {
            used = Arrays.copyOf(used, n);
        }
    }

    /**
     * The word that ends at node b, spanning [pos, pos + length), or null.
     */
    protected WordTerm wordAt(int b, int pos, int length) {
        int n = baseArray[b];
        if (checkArray[b] != b || n >= 0) {
            return null;
        }
        WordTerm w = new WordTerm();
        w.position = -n - 1;
        w.begin = pos;
        w.length = length;
        w.termExtraInfo = extraNodeArray[b];
        return w;
    }

    /**
     * Every word of the trie that key holds from pos, shortest first.
     */
    public List<WordTerm> prefixSearch(char[] key, int pos, int len) {
        List<WordTerm> result = new ArrayList<WordTerm>();
        if (baseArray == null) {
            return result;
        }
        int b = baseArray[0];
        for (int i = pos; i < pos + len; i++) {
            int p = b + key[i] + 1;
            if (checkArray[p] != b) {
                break;
            }
            b = baseArray[p];
            WordTerm w = wordAt(b, pos, i + 1 - pos);
            if (w != null) {
                result.add(w);
            }
        }
        return result;
    }

    /**
     * The longest word of {@link #prefixSearch} at pos, or null.
     */
    public WordTerm prefixSearchMax(char[] key, int pos, int len) {
        WordTerm max = null;
        for (WordTerm w : prefixSearch(key, pos, len)) {
            if (max == null || w.length > max.length) {
                max = w;
            }
        }
        return max;
    }
}
