/*
 * Stores a supplied list of transport menu items directly in a CTAActivity's ctaMenuItems field,
 * replacing whatever list was there before.
 */
package edu.ralritor.mobile.ui.transportation;

import java.util.List;

public abstract class CTAActivityListInjector {

    public static void injectTransportList(CTAActivity activity,
                                           List ctaMenuItems){
        activity.ctaMenuItems = ctaMenuItems;
    }
}
