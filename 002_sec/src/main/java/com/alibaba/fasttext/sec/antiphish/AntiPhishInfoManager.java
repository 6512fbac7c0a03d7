/*
 * Classifies baits into groups and reports suspicious ones, singly or in a list, with an
 * attachment.
 */
package com.alibaba.fasttext.sec.antiphish;

import java.util.List;

public interface AntiPhishInfoManager {
    public Bait.Group identifyBaitGroup(Bait target);

    public void reportSuspiciousBait(Bait target, String attachment);

    public void reportSuspiciousBait(List<Bait> baits, String attachment);
}
