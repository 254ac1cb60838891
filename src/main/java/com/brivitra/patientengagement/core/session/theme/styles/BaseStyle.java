/*
 * Keeps two insertion-ordered maps per style: defaults registered by subclass constructors, and
 * overrides set later from theme settings. Reads check the override first, then the default, then
 * fall back to the empty string, and the typed helpers parse that string into a color or float,
 * retrying with the default when an override cannot be parsed. Attribute names come only from the
 * defaults map, so a subclass must register every attribute in its constructor before overrides
 * for it can be applied.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A style made of named string attributes with built-in defaults; values set with
 * {@link #setAttributeValue} (from theme settings) replace the defaults.
 */
public abstract class BaseStyle implements IBaseStyle {

    private final String themeStyleName;
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> values = new LinkedHashMap<>();

    protected BaseStyle(@NonNull String themeStyleName) {
        this.themeStyleName = themeStyleName;
    }

    protected final void addAttribute(@NonNull String name, @NonNull String defaultValue) {
        defaults.put(name, defaultValue);
    }

    @Override
    public String getThemeStyleName() {
        return themeStyleName;
    }

    @Override
    public List<String> getAttributeNames() {
        return new ArrayList<>(defaults.keySet());
    }

    @Override
    public String getAttributeValue(String attributeName) {
        String value = values.get(attributeName);
        return value != null ? value : getAttributeDefaultValue(attributeName);
    }

    @Override
    public String getAttributeDefaultValue(String attributeName) {
        String value = defaults.get(attributeName);
        return value != null ? value : "";
    }

    /** Only known attributes are kept; a null or blank value restores the default. */
    public void setAttributeValue(String attributeName, @Nullable String value) {
        // Unknown names are ignored, so a theme setting for an attribute the style never
        // registered changes nothing.
        if (!defaults.containsKey(attributeName)) {
            return;
        }
        if (value == null || value.trim().isEmpty()) {
            values.remove(attributeName);
        } else {
            // Stored trimmed, so " #ff0000 " reads back as "#ff0000".
            values.put(attributeName, value.trim());
        }
    }

    @Nullable
    protected Integer colorValue(String attributeName) {
        String value = getAttributeValue(attributeName);
        try {
            // An empty string (unknown attribute or empty default) means no color;
            // Color.parseColor throws IllegalArgumentException on an unrecognised string, which
            // sends the read to the default instead.
            return value.isEmpty() ? null : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            String fallback = getAttributeDefaultValue(attributeName);
            return fallback.isEmpty() ? null : Color.parseColor(fallback);
        }
    }

    protected float floatValue(String attributeName) {
        try {
            return Float.parseFloat(getAttributeValue(attributeName));
        } catch (NumberFormatException e) {
            return Float.parseFloat(getAttributeDefaultValue(attributeName));
        }
    }
}
