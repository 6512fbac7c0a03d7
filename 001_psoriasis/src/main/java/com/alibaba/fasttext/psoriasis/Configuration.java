package com.alibaba.fasttext.psoriasis;

import com.alibaba.fasttext.psoriasis.decorator.DecoratorConstants;

import java.util.Properties;

/**
 * Settings of the parsers and decorators: the highlight tags and the skip value.
 */
public class Configuration {

    /**
     * How many chars a match may skip between two matched chars; 0 when absent.
     */
    public static final String SKIP_VALUE = "decorator.darts.skip.value";

    private final String highlightStartTag;

    private final String highlightEndTag;

    private final Properties properties;

    public Configuration(Properties properties) {
        this(null, null, properties);
    }

    /**
     * A null tag stands for the default highlight tag.
     */
    public Configuration(String highlightStartTag, String highlightEndTag, Properties properties) {
        this.highlightStartTag = highlightStartTag == null ? DecoratorConstants.DEFAULT_HL_START_TAG : highlightStartTag;
        this.highlightEndTag = highlightEndTag == null ? DecoratorConstants.DEFAULT_HL_END_TAG : highlightEndTag;
        this.properties = properties;
    }

    public String getHighlightStartTag() {
        return highlightStartTag;
    }

    public String getHighlightEndTag() {
        return highlightEndTag;
    }

    public int getSkip() {
        return Integer.parseInt(properties.getProperty(SKIP_VALUE, "0").trim());
    }
}
