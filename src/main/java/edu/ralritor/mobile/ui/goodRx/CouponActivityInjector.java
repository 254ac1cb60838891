/*
 * Static helper assigning a view-model factory to a CouponActivity's couponViewModelFactory field,
 * replacing any earlier value.
 */
package edu.ralritor.mobile.ui.goodRx;

import androidx.lifecycle.ViewModelProvider;

public abstract class CouponActivityInjector {

    public static void injectViewModelFactory(CouponActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.couponViewModelFactory = viewModelFactory;
    }
}
