/*
 * Holds the angle-bracket characters of an HTML tag and a default red font start and end tag pair
 * for highlighting.
 */
package com.alibaba.fasttext.psoriasis.decorator;

/**
 * Default tags for HTML decorator
 */
public class DecoratorConstants {
	public static char RIGHT_TAG = '>';
	public static char LEFT_TAG = '<';
    public static String DEFAULT_HL_START_TAG = "<font color=red>";
    public static String DEFAULT_HL_END_TAG = "</font>";
}
