/*
 * Holds one key/value pair of a theme style in plain mutable fields; ThemeStyle.getAttributeValue
 * returns the value of the first attribute whose key equals the lookup key exactly,
 * case-sensitively, and a null value passes through unchanged.
 */
package com.brivitra.patientengagement.core.session.theme.models;

/**
 * One key/value attribute of a theme style, e.g. "FontColor" = "#222222".
 */
public class ThemeStyleAttribute {

    private String key;
    private String value;

    public ThemeStyleAttribute() {
    }

    public ThemeStyleAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
