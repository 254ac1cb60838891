package com.brivitra.patientengagement.core.session.theme.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named style of the theme settings with its attributes.
 */
public class ThemeStyle {

    private String name;
    private List<ThemeStyleAttribute> attributes = new ArrayList<>();

    public ThemeStyle() {
    }

    public ThemeStyle(String name, List<ThemeStyleAttribute> attributes) {
        this.name = name;
        setAttributes(attributes);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ThemeStyleAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ThemeStyleAttribute> attributes) {
        this.attributes = attributes != null ? new ArrayList<>(attributes) : new ArrayList<>();
    }

    /** The value of the attribute with this key, or null if the style has none. */
    @Nullable
    public String getAttributeValue(String key) {
        if (attributes == null) {
            return null;
        }
        for (ThemeStyleAttribute attribute : attributes) {
            if (attribute != null && key != null && key.equals(attribute.getKey())) {
                return attribute.getValue();
            }
        }
        return null;
    }
}
