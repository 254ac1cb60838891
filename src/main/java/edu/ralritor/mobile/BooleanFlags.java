/*
 * Holds four public Boolean constants, each assigned from the previous one in the static block, so
 * all equal Boolean.FALSE.
 */
package edu.ralritor.mobile;

public final class BooleanFlags {
    public static final Boolean falseValue;
    public static final Boolean primaryFlag;
    public static final Boolean secondaryFlag;
    public static final Boolean tertiaryFlag;

    static {
        falseValue = Boolean.FALSE;
        primaryFlag = falseValue;
        secondaryFlag = primaryFlag;
        tertiaryFlag = secondaryFlag;
    }
}
