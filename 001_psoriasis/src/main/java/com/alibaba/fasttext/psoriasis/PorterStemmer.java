/*
 * Reduces an English word to a stem by stripping suffixes in five ordered passes. Each call
 * lowercases the word into buff and sets tail to its last index; every step reads and shortens the
 * stem by moving tail, and some write one or two letters after it. ends() tests a suffix and
 * records in st where the remaining stem ends, and mnum counts vowel-consonant sequences so a
 * suffix is removed only when enough stem remains. Because buff, st and tail are instance fields,
 * one instance serves one call at a time.
 */
package com.alibaba.fasttext.psoriasis;

public class PorterStemmer {

    private static final char[] ed = new char[]{'e', 'd'};
    private static final char[] er = new char[]{'e', 'r'};
    private static final char[] at = new char[]{'a', 't'};
    private static final char[] bl = new char[]{'b', 'l'};
    private static final char[] al = new char[]{'a', 'l'};
    private static final char[] ic = new char[]{'i', 'c'};
    private static final char[] iz = new char[]{'i', 'z'};
    private static final char[] li = new char[]{'l', 'i'};
    private static final char[] nt = new char[]{'n', 't'};
    private static final char[] ou = new char[]{'o', 'u'};
    private static final char[] ism = new char[]{'i', 's', 'm'};
    private static final char[] ate = new char[]{'a', 't', 'e'};
    private static final char[] ble = new char[]{'b', 'l', 'e'};
    private static final char[] ive = new char[]{'i', 'v', 'e'};
    private static final char[] ize = new char[]{'i', 'z', 'e'};
    private static final char[] ful = new char[]{'f', 'u', 'l'};
    private static final char[] ous = new char[]{'o', 'u', 's'};
    private static final char[] iti = new char[]{'i', 't', 'i'};
    private static final char[] ion = new char[]{'i', 'o', 'n'};
    private static final char[] ing = new char[]{'i', 'n', 'g'};
    private static final char[] nci = new char[]{'n', 'c', 'i'};
    private static final char[] nce = new char[]{'n', 'c', 'e'};
    private static final char[] izer = new char[]{'i', 'z', 'e', 'r'};
    private static final char[] ator = new char[]{'a', 't', 'o', 'r'};
    private static final char[] ical = new char[]{'i', 'c', 'a', 'l'};
    private static final char[] ness = new char[]{'n', 'e', 's', 's'};
    private static final char[] logi = new char[]{'l', 'o', 'g', 'i'};
    private static final char[] ation = new char[]{'a', 't', 'i', 'o', 'n'};
    private static final char[] icate = new char[]{'i', 'c', 'a', 't', 'e'};
    private static final char[] alize = new char[]{'a', 'l', 'i', 'z', 'e'};
    private static final char[] ative = new char[]{'a', 't', 'i', 'v', 'e'};
    private static final char[] alism = new char[]{'a', 'l', 'i', 's', 'm'};
    private static final char[] iciti = new char[]{'i', 'c', 'i', 't', 'i'};
    private static final char[] tional = new char[]{'t', 'i', 'o', 'n', 'a', 'l'};

    /**
     * Working buffer; characters past tail keep their earlier values, so a step that restores an e
     * writes inside the original length and never overruns the array.
     */
    private char[] buff;

    /**
     * Set only by a successful ends() to the index just before the matched suffix, -1 when the
     * suffix is the whole word; steps read it right after that call.
     */
    private int st;
    /**
     * Index of the last character of the current stem.
     */
    private int tail;

    /**
     * Works on a fresh lowercased copy; words of one or two characters come back only lowercased.
     */
    public String getStem(String word) {
        //convert word to char[]
        buff = word.toLowerCase().toCharArray();

        //step1 ~ step5
        tail = word.length() - 1;
        stem();

        return new String(buff, 0, tail + 1);
    }

    /**
     * Lowercases ASCII A to Z in the caller's array itself and stems using that array as the
     * buffer, so the caller's contents change.
     */
    public String getStem(char[] b) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] >= 'A' && b[i] <= 'Z') {
                b[i] = (char) (b[i] - 'A' + 'a');
            }
        }

        //step1 ~ step5
        buff = b;
        tail = buff.length - 1;
        stem();

        return new String(buff, 0, tail + 1);
    }

    /**
     * Steps run in a fixed order because each one starts from the tail left by the previous one.
     */
    private void stem() {

        if (tail < 2) return;

        step1();
        step2();
        step3();
        step4();
        step5();
    }

    /**
     * A y counts as a vowel when it follows a consonant, and the recursion walks back through runs
     * of y. Example: in "by" the y is a vowel; in "toy" it is a consonant.
     */
    private boolean isConsonant(int pos) {

        if (buff[pos] == 'a' || buff[pos] == 'e'
                || buff[pos] == 'i' || buff[pos] == 'o' || buff[pos] == 'u')
            return false;
        else if (buff[pos] == 'y'
                && pos > 0 && isConsonant(pos - 1))
            return false;

        return true;
    }

    /**
     * Counts vowel-run then consonant-run pairs in buff[0..end]. Example "trees", end 4: t and r
     * are skipped, e e is a vowel run, s closes the first pair, so 1. An end of 0 or less gives 0,
     * as does a range with no vowel.
     */
    private int mnum(int end) {

        if (end <= 0) return 0;

        int m = 0;

        boolean v = false;
        boolean c = false;

        //jump over leading consonants
        int pos = 0;
        for (; pos <= end; pos++) {
            if (!isConsonant(pos)) {
                v = true;
                break;
            }
        }

        while (pos <= end) {

            //find VC
            for (; pos <= end; pos++) {
                if (isConsonant(pos)) {
                    c = true;
                    break;
                }
            }

            if (v && c) m++;

            v = false;
            c = false;

            //find CV
            for (; pos <= end; pos++) {
                if (!isConsonant(pos)) {
                    v = true;
                    break;
                }
            }
        }

        return m;
    }

    /**
     * Compares the suffix against buff[0..tail] from the right without moving tail; a suffix
     * longer than the stem fails.
     */
    private boolean ends(char[] ss) {

        int len = ss.length;
        if ((tail - len + 1) < 0) return false;

        //suffix checking
        for (int i = len - 1, j = tail; i >= 0; i--, j--) {
            if (buff[j] != ss[i]) return false;
        }

        st = tail - len;

        return true;
    }

    /**
     * A negative end means an empty range and gives false.
     */
    private boolean hasVowel(int end) {

        for (int i = 0; i <= end; i++) {
            if (!isConsonant(i)) return true;
        }

        return false;
    }

    //double consonants check
    private boolean doubleC(int end) {

        // True when the last two letters are the same consonant, as in "hopp".
        if (end > 0
                && buff[end] == buff[end - 1]
                && isConsonant(end))
            return true;

        return false;
    }

    //CVC checking
    private boolean cvc(int end) {

        // Consonant-vowel-consonant ending at end, last letter not w, x or y; used to decide
        // whether a stem like "fil" takes back an e.
        if (end > 1
                && isConsonant(end - 2)
                && !isConsonant(end - 1)
                && isConsonant(end)
                && buff[end] != 'w'
                && buff[end] != 'x'
                && buff[end] != 'y')
            return true;

        return false;
    }

    private void step1() {

        if (tail < 0) return;

        boolean flag = false;

        //plurals and -ed,-ing
        if (buff[tail] == 's') { //plurals
            // "ies" becomes "i" ("ponies" to "poni"), "sses" becomes "ss", any other "es" loses
            // only the s ("cares" to "care"), a lone s is dropped, and "ss" stays.
            if (tail >= 1) {
                if (buff[tail - 1] == 'e') { //ies, es, something-es
                    if (tail >= 2 && buff[tail - 2] == 'i') { //ies
                        tail -= 2;
                    } else if (tail >= 3 && buff[tail - 3] == 's' && buff[tail - 2] == 's') {
                        tail -= 2;
                    } else {
                        tail--;
                    }
                } else if (buff[tail - 1] != 's') { //something-s, not ss
                    tail--;
                }
            } else {
                tail--;
            }
        }

        //-ed, -ing
        if (ends(ed)) { //-ed

            // An "eed" ending loses its d only when the stem before it has measure above 0
            // ("agreed" to "agree"); other -ed and -ing endings go only if a vowel precedes them.
            if (st >= 0 && buff[st] == 'e') {
                if (mnum(st) > 0) { //m > 0
                    tail--;
                }
            } else if (hasVowel(st)) {
                tail -= 2;
                flag = true;
            }

        } else if (ends(ing)
                && hasVowel(st)) { //-ing
            tail -= 3;
            flag = true;
        }

        // After -ed or -ing removal, at, bl and iz take an e back ("conflated" to "conflate"), a
        // double consonant other than l, s or z is undoubled ("hopping" to "hop"), and a measure-1
        // cvc stem gets an e ("filing" to "file").
        if (flag) {
            if (ends(at)
                    || ends(bl)
                    || ends(iz)) { //at->ate, bl->ble, iz->ize
                buff[++tail] = 'e';
            } else if (doubleC(tail)
                    && (tail < 0
                    || (buff[tail] != 'l' && buff[tail] != 's' && buff[tail] != 'z'))) { //not lsz
                tail--;
            } else if (mnum(tail) == 1
                    && cvc(tail)) {
                buff[++tail] = 'e';
            } //end if (ends())
        }

        //y->i
        if (tail >= 0
                && buff[tail] == 'y'
                && hasVowel(tail - 1)) {
            // Final y after an earlier vowel becomes i in place ("happy" to "happi").
            tail--;
            buff[++tail] = 'i';
        }
    }

    /**
     * Chooses candidate suffixes by the second-to-last letter and needs a stem of at least five
     * letters.
     */
    private void step2() {

        if (tail < 4) return;

        switch (buff[tail - 1]) {
            case 'a':
                // Example "relational": st lands on the a at index 3, "rel" has measure 1, tail
                // drops to the t and an e is written, giving "relate". Without the leading a,
                // "tional" becomes "tion".
                if (ends(tional)) {
                    if (st >= 0 && buff[st] == 'a') {
                        if (mnum(st - 1) > 0) {
                            tail -= 5;
                            buff[++tail] = 'e'; //ational -> ate
                        }
                    } else if (mnum(st) > 0) {
                        tail -= 2; //tional -> tion
                    }
                }
                break;

            case 'c':
                if (ends(nci)
                        && st >= 0
                        && (buff[st] == 'e' || buff[st] == 'a')
                        && mnum(st - 1) > 0) { //enci->ence, anci->ance
                    tail--;
                    buff[++tail] = 'e';
                }
                break;

            case 'e':
                if (ends(izer)
                        && mnum(st) > 0) { //izer->ize
                    tail--;
                }
                break;

            case 'l':
                if (ends(li)
                        && st >= 2) {

                    if (buff[st] == 'b') { //bli->ble
                        if (mnum(st - 1) > 0) {
                            tail--;
                            buff[++tail] = 'e';
                        }
                    } else if (buff[st] == 'e') {
                        if (mnum(st - 1) > 0) { //eli -> e
                            tail -= 2;
                        }
                    } else if (buff[st - 1] == 'a'
                            && buff[st] == 'l') { //alli -> al
                        if (mnum(st - 2) > 0) {
                            tail -= 2;
                        }
                    } else if ((buff[st - 2] == 'e' && buff[st - 1] == 'n' && buff[st] == 't') // entli -> ent
                            || (buff[st - 2] == 'o' && buff[st - 1] == 'u' && buff[st] == 's')) { // ousli -> ous
                        if (mnum(st - 3) > 0) {
                            tail -= 2;
                        }
                    }
                }
                break;

            case 'o':
                // "ization" keeps "iz" and gets an e; plain "ation" keeps "at" and gets an e, both
                // by overwriting the next buffer slot.
                if (ends(ation)) { //ation
                    if (st >= 3 && buff[st] == 'z' && buff[st - 1] == 'i'
                            && mnum(st - 2) > 0) { //ization -> ize
                        tail -= 5;
                        buff[++tail] = 'e';
                    } else if (mnum(st) > 0) { // ation -> ate
                        tail -= 3;
                        buff[++tail] = 'e';
                    }
                } else if (ends(ator)
                        && mnum(st) > 0) { //ator->ate
                    tail -= 2;
                    buff[++tail] = 'e';
                }
                break;

            case 's':
                if (ends(alism)) { //alism->al
                    if (mnum(st) > 0)
                        tail -= 3;
                } else if (ends(ness)) {
                    // The measure is taken before the three letters preceding "ness"; the ending
                    // is cut, and tail is put back unless ive, ful or ous is left ("hopefulness"
                    // to "hopeful").
                    if (mnum(tail - 7) > 0) {
                        tail -= 4;
                        if (!(ends(ive)
                                || ends(ful)
                                || ends(ous))) { //iveness, fulness, ousness -> ive, ful, ous
                            tail += 4;
                        }
                    }
                }
                break;

            case 't':
                if (ends(iti)
                        && st >= 3) {
                    if (buff[st - 1] == 'a'
                            && buff[st] == 'l') { //aliti -> al
                        if (mnum(st - 2) > 0)
                            tail -= 3;
                    } else if (buff[st - 1] == 'i'
                            && buff[st] == 'v') {
                        if (mnum(st - 2) > 0) { //iviti -> ive
                            tail -= 3;
                            buff[++tail] = 'e';
                        }
                    } else if (buff[st - 2] == 'b'
                            && buff[st - 1] == 'i'
                            && buff[st] == 'l') {
                        // "biliti" keeps its b, then l and e are written after it, giving "ble".
                        if (mnum(st - 3) > 0) { //biliti -> ble
                            tail -= 5;
                            buff[++tail] = 'l';
                            buff[++tail] = 'e';
                        }
                    }
                }
                break;

            case 'g':
                if (ends(logi)) { //logi -> log
                    if (mnum(st) > 0) tail--;
                }
                break;
        }
    }

    /**
     * Keys on the last letter and shortens icate and alize to ic and al, iciti and ical to ic, and
     * drops ative, ful and ness, each only with measure above 0.
     */
    private void step3() {

        if (tail < 4) return;

        switch (buff[tail]) {
            case 'e':
                if (mnum(tail - 5) > 0) {
                    if (ends(icate)
                            || ends(alize)) { //icate->ic, alize->al
                        tail -= 3;
                    } else if (ends(ative)) { //ative->null
                        tail -= 5;
                    }
                }
                break;
            case 'i':
                if (ends(iciti)
                        && mnum(st) > 0) { //iciti -> ic
                    tail -= 3;
                }
                break;

            case 'l':
                if (ends(ical)) {
                    if (mnum(st) > 0) tail -= 2; //ical -> ic
                } else if (ends(ful)) {
                    if (mnum(st) > 0) tail -= 3; //ful->null
                }
                break;

            case 's':
                if (ends(ness)) { //ness->null
                    if (mnum(st) > 0) tail -= 4;
                }
                break;
        }
    }

    /**
     * Marks a suffix in flag and moves st to just before its full form; the cut happens only if
     * the remaining stem has measure above 1.
     */
    private void step4() {

        if (tail < 5) return;

        boolean flag = false;

        switch (buff[tail - 1]) {
            case 'a':
                if (ends(al)) flag = true;
                break;
            case 'c':
                if (ends(nce) //ence,ance->null
                        && st >= 4
                        && (buff[st] == 'a' || buff[st] == 'e')) {
                    st--;
                    flag = true;
                }
                break;
            case 'e':
                if (ends(er)) flag = true;
                break;

            case 'i':
                if (ends(ic)) flag = true;
                break;

            case 'l':
                if (ends(ble) //able, ible
                        && st >= 4
                        && (buff[st] == 'a' || buff[st] == 'i')) {
                    st--;
                    flag = true;
                }
                break;

            // Example "adjustment": st starts on the e, steps back over m to the t, leaving
            // "adjust" with measure 2, so tail moves to index 5.
            case 'n':
                if (ends(nt) //ant,ement,ment,ent->null
                        && st >= 4) {
                    if (buff[st] == 'a') {
                        flag = true;
                        st--;
                    } else if (buff[st] == 'e') {
                        flag = true;
                        st--;
                        if (buff[st] == 'm') {
                            st--;
                            if (buff[st] == 'e') {
                                st--;
                            }
                        }
                    }
                }
                break;

            case 'o':
                if (ends(ion)) {
                    if (st >= 3
                            && (buff[st] == 's' || buff[st] == 't')) { //ion
                        flag = true;
                    }
                } else if (ends(ou)) { //ou
                    flag = true;
                }
                break;
            // Second-to-last letters without a case of their own handle the three-letter endings
            // ism, ate, iti, ous, ive and ize, cutting them directly when the stem before them has
            // measure above 1.
            default:
                if (mnum(tail - 3) > 1
                        && (ends(ism)
                        || ends(ate)
                        || ends(iti)
                        || ends(ous)
                        || ends(ive)
                        || ends(ize))) {
                    tail -= 3;
                    return;
                }
        }

        if (flag
                && mnum(st) > 1) {
            tail = st;
        }
    }

    private void step5() {

        if (tail < 2) return;

        //remove e
        if (buff[tail] == 'e') {

            // A final e goes when the measure is above 1, or equal to 1 without a cvc ending:
            // "probate" becomes "probat", while "rate" keeps its e because r, a, t form a cvc.
            int n = mnum(tail - 1);

            if (n > 1) {
                tail--;
            } else if (n == 1
                    && !cvc(tail - 1)) {
                tail--;
            }
        }

        //remove l
        if (buff[tail] == 'l'
                && doubleC(tail)
                && mnum(tail) > 1) {
            // A double l with measure above 1 is reduced to one ("controll" to "control").
            tail--;
        }

    }
}
