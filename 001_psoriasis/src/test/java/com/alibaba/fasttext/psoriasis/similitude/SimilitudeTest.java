/*
 * Checks both similarity measures on stub documents whose term weights and length are fixed by the
 * test, so the expected scores can be worked out by hand.
 */
package com.alibaba.fasttext.psoriasis.similitude;

import static org.junit.Assert.assertEquals;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SimilitudeTest {

    /** A document of the given length whose term i has weight weights[i]. */
    private static IDocument doc(final int length, double... weights) {
        final Map<Integer, WordTerm> terms = new HashMap<Integer, WordTerm>();
        for (int i = 0; i < weights.length; i++) {
            WordTerm term = new WordTerm();
            term.eigenvalue = weights[i];
            terms.put(i, term);
        }
        return new IDocument() {
            public Object getWordTerms() {
                return terms;
            }

            public int getDocumentLength() {
                return length;
            }

            public SimilitudeText getSimilitudeText() {
                return null;
            }
        };
    }

    @Test
    public void cosineAndGjcOnKnownWeights() {
        IDocument a = doc(10, 1, 2);
        IDocument b = doc(20, 2, 1);
        // The weights (1,2) and (2,1) give cosine 4/(√5·√5) = 0.8; this is multiplied by 0.5,
        // which equals the length ratio 10/20.
        assertEquals(0.8 * 0.5, new SimilitudeUsingCos().similitudeValue(a, b), 1e-9);
        // GJC is expected to give 4/6, multiplied by the same 0.5.
        assertEquals(4.0 / 6 * 0.5, new SimilitudeUsingGJC().similitudeValue(a, b), 1e-9);
    }

    @Test
    public void emptyDocumentsAndSmallOverlapGiveZero() {
        IDocument wide = doc(10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        for (SimilitudeText s : new SimilitudeText[] {new SimilitudeUsingCos(), new SimilitudeUsingGJC()}) {
            // A zero-length document with no terms, and a one-term document set against an
            // eleven-term one, must both score exactly 0 with either measure.
            assertEquals(0.0, s.similitudeValue(doc(0), doc(10, 1)), 0);
            assertEquals(0.0, s.similitudeValue(doc(10, 1), wide), 0);
        }
    }
}
