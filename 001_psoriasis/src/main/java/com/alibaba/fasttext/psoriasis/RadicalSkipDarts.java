package com.alibaba.fasttext.psoriasis;

import java.util.List;

/**
 * The {@link SkipDarts} of a segmentor, skipping as many chars as its configuration says.
 */
public class RadicalSkipDarts extends SkipDarts {

    public RadicalSkipDarts(List<SkipTermExtraInfo> dict, Configuration conf, boolean forward) {
        super(dict, conf.getSkip(), forward);
    }
}
