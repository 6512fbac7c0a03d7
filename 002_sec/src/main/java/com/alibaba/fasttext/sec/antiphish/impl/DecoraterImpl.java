/*
 * Rebuilds the source text with each bait replaced by the callback's string. Baits are sorted by
 * position, each bait's span is mapped back to source positions through the MappedCharArray's map,
 * the untouched source between baits is copied, and the callback output is inserted.
 */
package com.alibaba.fasttext.sec.antiphish.impl;

import com.alibaba.fasttext.sec.antiphish.Bait;
import com.alibaba.fasttext.sec.antiphish.BaitReplaceCallback;
import com.alibaba.fasttext.sec.antiphish.Decorater;
import com.alibaba.fasttext.psoriasis.MappedCharArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DecoraterImpl implements Decorater {

    /**
     * Sorts the caller's list in place. For a bait at offset 4 with count 11, the source is copied
     * up to map[4], the callback text is appended, and copying resumes at map[14] + 1; baits with
     * a negative offset are skipped, so their source text stays.
     */
    @Override
    public String decorate(MappedCharArray mca, List<Bait> baits, boolean isHtml,
                           BaitReplaceCallback callback) {
        // An empty list yields an unchanged copy of the source.
        if (baits.size() == 0) {
            return new String(mca.getSrc());
        }
        this.sorts(baits);
        StringBuilder buffer = new StringBuilder(mca.getCharCount());
        int begin = 0;
        int end;
        char[] origin = mca.getSrc();
        int[] map = mca.getMap();
        for (Bait bait : baits) {
            if (bait.offset < 0) {
                continue;
            }
            buffer.append(origin, begin,
                map[bait.offset] - begin);
            begin = map[bait.offset];
            end = map[bait.offset + bait.count - 1] + 1;
            buffer.append(callback.onReplace(bait, isHtml));
            begin = end;
        }
        buffer.append(origin, begin,
            origin.length - begin);
        return buffer.toString();
    }

    /**
     * Ascending offset keeps the copy cursor moving forward through the source.
     */
    private void sorts(List<Bait> terms) {
        Collections.sort(terms, new Comparator<Bait>() {

            @Override
            public int compare(Bait o1, Bait o2) {
                if (o1.offset < o2.offset) {
                    return -1;
                } else if (o1.offset > o2.offset) {
                    return 1;
                } else if (o1.count < o2.count) { // Longer token comes first
                    return 1;
                } else if (o1.count > o2.count) {
                    return -1;
                }
                return 0;
            }
        });
    }

}
