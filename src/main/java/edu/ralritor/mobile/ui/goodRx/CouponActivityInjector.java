package edu.ralritor.mobile.ui.goodRx;

import androidx.lifecycle.a1;

public abstract class CouponActivityInjector {

    /**
     * Writes couponViewModelFactory; a later call overwrites it.
     */
    public static void injectViewModelFactory(CouponActivity instance, a1.c viewModelFactory) {
        instance.couponViewModelFactory = viewModelFactory;
    }
}
