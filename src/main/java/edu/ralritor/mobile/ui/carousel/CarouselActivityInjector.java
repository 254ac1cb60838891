/*
 * Static helpers that set a CarouselActivity's pager adapter and shared preferences by plain field
 * assignment; each call overwrites the previous value.
 */
package edu.ralritor.mobile.ui.carousel;

import android.content.SharedPreferences;

public abstract class CarouselActivityInjector {

    public static void injectPresenter(CarouselActivity instance, CarouselPagerAdapter carouselPagerAdapter) {
        instance.pagerAdapter = carouselPagerAdapter;
    }

    public static void injectPreferences(CarouselActivity instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }
}
