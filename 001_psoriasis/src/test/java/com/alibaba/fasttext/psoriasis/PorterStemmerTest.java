/*
 * Checks that PorterStemmer gives the same stem for a String and for its char array, over plural,
 * suffix, doubled-consonant and capitalised words, and leaves 'is' unchanged.
 */
package com.alibaba.fasttext.psoriasis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PorterStemmerTest {

    @Test
    public void stemsStringsAndCharArrays() {
        PorterStemmer stemmer = new PorterStemmer();
        String[][] cases = {{"caresses", "caress"}, {"ponies", "poni"}, {"relational", "relat"},
                {"hopping", "hop"}, {"Generalizations", "gener"}, {"is", "is"}};
        for (String[] c : cases) {
            assertEquals(c[1], stemmer.getStem(c[0]));
            assertEquals(c[1], stemmer.getStem(c[0].toCharArray()));
        }
    }
}
