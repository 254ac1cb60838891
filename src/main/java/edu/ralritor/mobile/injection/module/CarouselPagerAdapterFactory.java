/*
 * Supplies the carousel pager adapter through ScreenModule.provideCarouselAdapter, fed with the
 * carousel activity and a page list that get() draws from their providers on each call. The list
 * provider uses the raw List type, so the adapter receives whatever elements that provider
 * returns, with no compile-time check of their type.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.carousel.CarouselActivity;
import edu.ralritor.mobile.ui.carousel.CarouselPagerAdapter;

import java.util.List;
import javax.inject.Provider;

public final class CarouselPagerAdapterFactory implements Factory<CarouselPagerAdapter> {
    public final ScreenModule module;
    public final Provider<CarouselActivity> activityProvider;
    public final Provider<List> listProvider;
    public CarouselPagerAdapterFactory(ScreenModule module, Provider<CarouselActivity> activityProvider, Provider<List> listProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.listProvider = listProvider;
    }

    public static CarouselPagerAdapterFactory create(ScreenModule module, Provider<CarouselActivity> activityProvider, Provider<List> listProvider) {
        return new CarouselPagerAdapterFactory(module, activityProvider, listProvider);
    }

    /**
     * Static entry point used by get(). checkNotNullFromProvides throws a NullPointerException
     * when the module method returns null, so a null adapter never reaches an injection site.
     */
    public static CarouselPagerAdapter provideCarouselPresenter(ScreenModule module, CarouselActivity activity, List list) {
        return Preconditions.checkNotNullFromProvides(module.provideCarouselAdapter(activity, list));
    }

    @Override
    public CarouselPagerAdapter get() {
        return provideCarouselPresenter(module, activityProvider.get(), listProvider.get());
    }
}
