package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.psoriasis.decorator.DecoratorCallback;
import com.alibaba.fasttext.psoriasis.decorator.DecoratorText;
import com.alibaba.fasttext.segment.WordTerm;

import java.util.Collections;
import java.util.List;

/**
 * [概述] TERM解析的抽象类，用于解析输入文档中的预定义TERM：比如：化妆品、奢侈品、食品及其原材料词汇等等
 * <p>KeywordParser的子类负责预定义TERM的存储
 */
public abstract class KeywordParser extends DecoratorText {

    /**
     * 预定义Terms的{@code DecoratorText}实现暂未提供
     */
    @Override
    public boolean containTerm(String content, boolean ignoreCase) {
        // Only the char[] based parseTerms is supported; this String API always throws.
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * 预定义Terms的{@code DecoratorText}实现暂未提供
     */
    @Override
    public String decorator(String content, boolean ignoreCase, DecoratorCallback callback) {
        // This String API always throws.
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * 预定义Terms的{@code DecoratorText}实现暂未提供
     */
    @Override
    public List<String> parseTerms(String content, boolean ignoreCase, boolean dupRemove) {
        // This String API always throws.
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * 从指定的字符串中解析并获取打散后的预定义Terms<p>
     * <ol>
     * <li>可以通过继承{@code KeywordParser}类自定义Terms的存储库</li>
     * <li>不允许返回null，未检出预定义Terms的情况下，返回空的List而不是NULL</li>
     * <li>需要注意：当前接口返回打散后的预定义Terms</li>
     * </ol>
     *
     * @param str 输入的原始字符串
     * @return 满足预定义要求的打散后的所有Terms
     */
    public List<WordTerm> parseTerms(String str) {
        // Null or empty input returns an empty list rather than null.
        if (str == null || str.length() == 0)
            return Collections.emptyList();
        return parseTerms(str.toCharArray());
    }

    /**
     * 从指定的字符数组中解析并获取打散后的预定义Terms<p>
     * <ol>
     * <li>可以通过继承{@code KeywordParser}类自定义Terms的存储库</li>
     * <li>不允许返回null，未检出预定义Terms的情况下，返回空的List而不是NULL</li>
     * <li>需要注意：当前接口返回打散后的预定义Terms</li>
     * </ol>
     *
     * @param content 包含TERM的原始字符数组
     * @return 满足预定义要求的打散后的所有Terms
     */
    public List<WordTerm> parseTerms(char[] content) {
        // Null or empty input returns an empty list rather than null.
        if (content == null || content.length == 0)
            return Collections.emptyList();
        // The whole array is parsed, from index 0 to its full length.
        return parseTerms(content, 0, content.length);
    }

    /**
     * 从指定的字符数组中解析并获取打散后的预定义Terms<p>
     * <ol>
     * <li>可以通过继承{@code KeywordParser}类自定义Terms的存储库</li>
     * <li>不允许返回null，未检出预定义Terms的情况下，返回空的List而不是NULL</li>
     * <li>需要注意：当前接口返回打散后的预定义Terms</li>
     * <li>数组寻址规范，offset为起始坐标，数组下标从0开始算：例如想从abcdef中解析bcde，则offset取1，count为4</li>
     * </ol>
     *
     * @param content 原始字符数组
     * @param offset  待解析字符数组的起始位置
     * @param count   待解析的字符数组的长度
     * @return 满足预定义要求的打散后的所有Terms
     */
    public abstract List<WordTerm> parseTerms(char[] content, int offset, int count);
}
