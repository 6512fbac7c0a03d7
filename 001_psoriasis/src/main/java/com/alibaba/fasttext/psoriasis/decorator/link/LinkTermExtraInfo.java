package com.alibaba.fasttext.psoriasis.decorator.link;

/**
 * A keyword to link: its link group, its rank (the lower wins where two keywords start together)
 * and whether its link takes ids from the caller's id map.
 */
public class LinkTermExtraInfo {

    private final String keyword;

    private final int group;

    private final int rank;

    private final boolean mapped;

    public LinkTermExtraInfo(String keyword, int group, int rank, boolean mapped) {
        this.keyword = keyword;
        this.group = group;
        this.rank = rank;
        this.mapped = mapped;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getGroup() {
        return group;
    }

    public int getRank() {
        return rank;
    }

    public boolean isMapped() {
        return mapped;
    }
}
