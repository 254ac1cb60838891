package com.brivitra.patientengagement.core.session.theme.styles;

import java.util.List;

/**
 * A style whose attributes can be listed and overridden by name (site-wide theme overrides).
 */
public interface IBaseStyle {

    /** The style's name in theme settings, e.g. "CardView" or "FontH1". */
    String getThemeStyleName();

    /** The attribute keys this style reads, e.g. "FontColor". */
    List<String> getAttributeNames();

    /** The attribute's current value as a string, or "" for an unknown attribute. */
    String getAttributeValue(String attributeName);

    /** The attribute's built-in value, ignoring overrides. */
    String getAttributeDefaultValue(String attributeName);
}
