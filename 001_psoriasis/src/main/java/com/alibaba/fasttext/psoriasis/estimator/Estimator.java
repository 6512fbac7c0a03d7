package com.alibaba.fasttext.psoriasis.estimator;

import com.alibaba.fasttext.segment.WordTerm;

import java.util.List;

/**
 * Text estimation interface
 */
public interface Estimator {

    /**
     * 对给定的单词列表进行评估，并且返回评估的量化结果
     * 
     * @param terms 单词列表
     * @return 文档的评估结果 
     */
    public double estimateValue(List<WordTerm> terms);

    /**
     * 添加词权重调整器
     * 
     * @param adjuster 权重调整器实现
     */
    public void addWeightAdjuster(WeightAdjuster adjuster);

    /**
     * 删除已经存在的词权重调整器
     * 
     * @param adjuster 权重调整器实现
     */
    public void removeWeightAdjuster(WeightAdjuster adjuster);

    /**
     * 返回权重调节器的数量
     */
    public int getAdjusterCount();

    /**
     * 获取指定位置的权重调节器
     * @param index 位置序号
     * @return 权重调节器对象
     */
    public WeightAdjuster getAdjusterAt(int index);
}
