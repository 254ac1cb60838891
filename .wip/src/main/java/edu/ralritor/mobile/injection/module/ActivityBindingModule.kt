package edu.ralritor.mobile.injection.module

import dagger.Module
import dagger.android.ContributesAndroidInjector
import edu.ralritor.mobile.injection.PerActivity
import edu.ralritor.mobile.injection.PerFragment
import edu.ralritor.mobile.ui.disclosure.AppDisclosureActivity
import edu.ralritor.mobile.ui.home.HomeActivity
import edu.ralritor.mobile.ui.home.HomeFragment
import edu.ralritor.mobile.ui.loginregister.LoginRegisterActivity
import edu.ralritor.mobile.ui.splash.SplashActivity
import edu.ralritor.mobile.ui.termscondition.TermsActivity

/**
 * The screens that get their members injected (one AndroidInjector each; DaggerAppComponent
 * implements them). Add a screen here and in DaggerAppComponent.activityInjectors.
 */
@Module
abstract class ActivityBindingModule {
    @PerActivity
    @ContributesAndroidInjector
    abstract fun splashActivity(): SplashActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun termsActivity(): TermsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun appDisclosureActivity(): AppDisclosureActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun loginRegisterActivity(): LoginRegisterActivity

    @PerActivity
    @ContributesAndroidInjector(modules = [MenuUtilsModule::class, ScreenModule::class, HomeFragmentBindingModule::class])
    abstract fun homeActivity(): HomeActivity

    @Module
    abstract class HomeFragmentBindingModule {
        @PerFragment
        @ContributesAndroidInjector
        abstract fun homeFragment(): HomeFragment
    }
}
