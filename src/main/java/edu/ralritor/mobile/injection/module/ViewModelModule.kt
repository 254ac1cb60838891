/*
 * Declares Dagger bindings that make ViewModelFactory the answer to any request for
 * ViewModelProvider.Factory, and that put ten view model types into one multibound map keyed by
 * class. The module is abstract with bodiless methods because @Binds only aliases one type to
 * another, so Dagger writes the code.
 */
package edu.ralritor.mobile.injection.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import edu.ralritor.mobile.injection.ViewModelFactory
import edu.ralritor.mobile.injection.ViewModelKey
import edu.ralritor.mobile.ui.home.AppSettingsViewModel
import edu.ralritor.mobile.ui.home.AppUpdateViewModel
import edu.ralritor.mobile.ui.home.DeployedVersionsViewModel
import edu.ralritor.mobile.ui.home.HomeMenuViewModel
import edu.ralritor.mobile.ui.home.SettingsViewModel
import edu.ralritor.mobile.ui.appointmentarrival.AppointmentsCardViewModel
import edu.ralritor.mobile.ui.home.FavoriteMenuViewModel
import edu.ralritor.mobile.ui.home.HomeViewModel
import edu.ralritor.mobile.ui.home.NewsViewModel
import edu.ralritor.mobile.ui.home.PregnancyStatusViewModel

/**
 * The ViewModels that ViewModelFactory can build. DaggerAppComponent.viewModelProviders fills the
 * same map by hand; add a ViewModel in both.
 */
@Module
abstract class ViewModelModule {
    /**
     * Any injection point asking for ViewModelProvider.Factory receives the ViewModelFactory
     * instance; both types must stay assignable or the build fails.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds @IntoMap @ViewModelKey(DeployedVersionsViewModel::class)
    abstract fun deployedVersionsViewModel(viewModel: DeployedVersionsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AppUpdateViewModel::class)
    abstract fun appUpdateViewModel(viewModel: AppUpdateViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AppSettingsViewModel::class)
    abstract fun appSettingsViewModel(viewModel: AppSettingsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HomeMenuViewModel::class)
    abstract fun homeMenuViewModel(viewModel: HomeMenuViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SettingsViewModel::class)
    abstract fun settingsViewModel(viewModel: SettingsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsViewModel::class)
    abstract fun newsViewModel(viewModel: NewsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HomeViewModel::class)
    abstract fun homeViewModel(viewModel: HomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(PregnancyStatusViewModel::class)
    abstract fun pregnancyStatusViewModel(viewModel: PregnancyStatusViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(FavoriteMenuViewModel::class)
    abstract fun favoriteMenuViewModel(viewModel: FavoriteMenuViewModel): ViewModel

    /**
     * This view model comes from the appointmentarrival package rather than home, but its entry
     * works like the others: the key is just its class.
     */
    @Binds @IntoMap @ViewModelKey(AppointmentsCardViewModel::class)
    abstract fun appointmentsCardViewModel(viewModel: AppointmentsCardViewModel): ViewModel
}
