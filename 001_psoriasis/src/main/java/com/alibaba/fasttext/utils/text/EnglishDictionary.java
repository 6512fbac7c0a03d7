/*
 * Loads a word list bundled next to the class into a set once, during class initialization, and
 * answers whether a word is in it regardless of case; every caller shares the one instance.
 */
package com.alibaba.fasttext.utils.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Common English words, read once from english_words.txt beside this class.
 */
public class EnglishDictionary {

    private static final EnglishDictionary INSTANCE = new EnglishDictionary();

    private final Set<String> words = new HashSet<String>();

    private EnglishDictionary() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    EnglishDictionary.class.getResourceAsStream("english_words.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        // Trimmed and lower-cased, so ' Apple' and 'apple' become one entry; blank
                        // lines are skipped.
                        words.add(line.trim().toLowerCase());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("english_words.txt can not be read", e);
        }
    }

    public static EnglishDictionary getInstance() {
        return INSTANCE;
    }

    public boolean contains(String word) {
        // A null word is never contained, and lower-casing the word matches the stored form.
        return word != null && words.contains(word.toLowerCase());
    }
}
