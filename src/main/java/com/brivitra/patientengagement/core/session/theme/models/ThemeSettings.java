package com.brivitra.patientengagement.core.session.theme.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable styles of a theme (site-wide theme overrides), serialized with Gson.
 */
public class ThemeSettings {

    private List<ThemeStyle> styles = new ArrayList<>();

    public ThemeSettings() {
    }

    public ThemeSettings(List<ThemeStyle> styles) {
        setStyles(styles);
    }

    public List<ThemeStyle> getStyles() {
        return styles;
    }

    public void setStyles(List<ThemeStyle> styles) {
        this.styles = styles != null ? new ArrayList<>(styles) : new ArrayList<>();
    }
}
