package com.alibaba.fasttext.css.w3cinterface;

/**
 * One unit of a property's value, and through getNextLexicalUnit the units after it. Types are
 * the SAC numbers, e.g. 24 for url(...) and 41 for a function.
 */
public class LexicalUnit {

    private final org.w3c.css.sac.LexicalUnit unit;

    private LexicalUnit(org.w3c.css.sac.LexicalUnit unit) {
        this.unit = unit;
    }

    /**
     * Null for null.
     */
    public static LexicalUnit wrap(org.w3c.css.sac.LexicalUnit unit) {
        return unit == null ? null : new LexicalUnit(unit);
    }

    public short getLexicalUnitType() {
        return unit.getLexicalUnitType();
    }

    public String getStringValue() {
        return unit.getStringValue();
    }

    public String getFunctionName() {
        return unit.getFunctionName();
    }

    public LexicalUnit getNextLexicalUnit() {
        return wrap(unit.getNextLexicalUnit());
    }

    /**
     * The unit's CSS text.
     */
    @Override
    public String toString() {
        return unit.toString();
    }
}
