/*
 * Plain card defaults: light grey border, 8 dp corners, white fill, elevation 2 dp.
 */
package com.brivitra.patientengagement.core.session.theme.styles;

/**
 * The plain card ("CardView").
 */
public class RegularCardStyle extends BaseCardStyle {

    public RegularCardStyle() {
        super("CardView", "#dddddd", "8.0", "#40000000", "#ffffff", 2f);
    }
}
