package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxCouponInteractor;

import javax.inject.a;

/**
 * Builds a CouponViewModel from one provider.
 */
public final class CouponViewModel_Factory implements d {
    public final a provider;

    public CouponViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static CouponViewModel_Factory create(a provider) {
        return new CouponViewModel_Factory(provider);
    }

    /**
     * Constructs directly from a GoodRxCouponInteractor already at hand.
     */
    public static CouponViewModel newInstance(GoodRxCouponInteractor goodRxCouponInteractor) {
        return new CouponViewModel(goodRxCouponInteractor);
    }

    /**
     * New instance per call; a provider value of another type fails the cast.
     */
    @Override
    public CouponViewModel get() {
        return newInstance((GoodRxCouponInteractor) this.provider.get());
    }
}
