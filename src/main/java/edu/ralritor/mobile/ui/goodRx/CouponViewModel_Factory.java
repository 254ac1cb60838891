/*
 * Builds CouponViewModel objects for injection: create wraps a typed provider of
 * GoodRxCouponInteractor, and each get call fetches an interactor and passes it to newInstance,
 * which constructs a new view model every time.
 */
package edu.ralritor.mobile.ui.goodRx;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxCouponInteractor;

import javax.inject.Provider;

public final class CouponViewModel_Factory implements Factory<CouponViewModel> {
    public final Provider<GoodRxCouponInteractor> provider;

    public CouponViewModel_Factory(Provider<GoodRxCouponInteractor> provider) {
        this.provider = provider;
    }

    public static CouponViewModel_Factory create(Provider<GoodRxCouponInteractor> provider) {
        return new CouponViewModel_Factory(provider);
    }

    /**
     * Can also be called directly with an interactor, bypassing the provider entirely.
     */
    public static CouponViewModel newInstance(GoodRxCouponInteractor goodRxCouponInteractor) {
        return new CouponViewModel(goodRxCouponInteractor);
    }

    @Override
    public CouponViewModel get() {
        return newInstance((GoodRxCouponInteractor) this.provider.get());
    }
}
