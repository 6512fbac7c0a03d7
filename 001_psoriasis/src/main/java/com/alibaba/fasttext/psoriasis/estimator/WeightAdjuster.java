package com.alibaba.fasttext.psoriasis.estimator;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.Set;

/**
 * 词语权重调整器接口
 */
public interface WeightAdjuster {

    /**
     * 开始调整，会在该方法被调用后进行权重的调整
     *
     * @param words 要调整的词语集合
     */
    public void beginAdjust(Set<String> words);

    /**
     * 结束调整，会在调整的API将所有权重调整完毕后，最后调用此方法
     *
     * @param words 要调整的词语集合
     */
    public void endAdjust(Set<String> words);

    /**
     * 调整词权重
     * @param wordTerm 要调整权重的词语
     * @param weight 当前权重值
     * @return 返回调整后的权重值
     */
    public double adjustWord(WordTerm wordTerm, double weight);

    /**
     * 调整文档权重
     * @param words 要调整的词语集合
     * @param documentWeight 当前文档权重
     * @return 返回调整后的文档权重
     */
    public double adjustDocument(Set<String> words, double documentWeight);
}
