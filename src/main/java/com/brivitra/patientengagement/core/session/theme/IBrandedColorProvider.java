package com.brivitra.patientengagement.core.session.theme;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * Supplies an organization's branded colors (e.g. parsed from its CSS).
 */
public interface IBrandedColorProvider {

    /** The color, or null when the provider does not define it. */
    @Nullable
    Integer getBrandedColor(IPETheme.BrandedColor brandedColor);
}
