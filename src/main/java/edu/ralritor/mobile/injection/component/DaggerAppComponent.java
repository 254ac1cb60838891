/*
 * Wires the application's object graph without annotation processing. initialize() turns module
 * factories into Provider fields, wrapping most in DoubleCheck so each object exists once per
 * component, and it orders them so each provider is created after the providers it takes.
 * Per-class inject methods then fill the application and every screen from these shared fields.
 * Screens are looked up by class in DispatchingAndroidInjector maps, and HomeActivity alone gets a
 * subcomponent with its own MenuUtils, drawer items and a HomeFragment entry. ViewModels reach
 * screens through ViewModelFactory over one unmodifiable class-to-provider map, and workers reach
 * WorkManager through one cached MapWorkerFactory.
 */
package edu.ralritor.mobile.injection.component;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkManager;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import edu.ralritor.mobile.app.RushApplication;
import edu.ralritor.mobile.app.RushApplicationInjector;
import edu.ralritor.mobile.data.encryption.MasterKeyCipher;
import edu.ralritor.mobile.data.local.db.RushDatabase;
import edu.ralritor.mobile.data.mapper.AnswerInfoMapperFactory;
import edu.ralritor.mobile.data.mapper.CreatedPatientInfoMapperFactory;
import edu.ralritor.mobile.data.mapper.MyChartSecurityQuestionsMapperFactory;
import edu.ralritor.mobile.data.mapper.PatientInfoForMyChartAccountMapperFactory;
import edu.ralritor.mobile.data.mapper.PatientInfoMapperFactory;
import edu.ralritor.mobile.data.mapper.VerificationResultMapperFactory;
import edu.ralritor.mobile.data.remote.api.Api;
import edu.ralritor.mobile.data.remote.api.AuthInterceptorFactory;
import edu.ralritor.mobile.data.remote.api.AppApi;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi;
import edu.ralritor.mobile.data.remote.api.TokenApi;
import edu.ralritor.mobile.data.repository.AppMenuRepository;
import edu.ralritor.mobile.data.repository.AppMenuRepositoryFactory;
import edu.ralritor.mobile.data.repository.CareRepository;
import edu.ralritor.mobile.data.repository.CareRepositoryFactory;
import edu.ralritor.mobile.domain.interactor.app.AppCleanupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppStartupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppVersionInteractor;
import edu.ralritor.mobile.domain.interactor.app.ConfigFetchInteractor;
import edu.ralritor.mobile.domain.interactor.app.FeatureFlagsInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppSessionInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppStateInteractor;
import edu.ralritor.mobile.domain.interactor.appontmentarrival.AppointmentsCardInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeBannerInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeFavoriteInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeSearchInteractor;
import edu.ralritor.mobile.domain.interactor.pregnancy.PregnancyStatusInteractor;
import edu.ralritor.mobile.ui.appointmentarrival.AppointmentsCardViewModel;
import edu.ralritor.mobile.ui.appointmentarrival.AppointmentsCardViewModelFactory;
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentsAdapter;
import edu.ralritor.mobile.ui.home.FavoriteMenuDataSource;
import edu.ralritor.mobile.ui.home.FavoriteMenuViewModel;
import edu.ralritor.mobile.ui.home.NewsViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeViewModel_Factory;
import edu.ralritor.mobile.ui.home.FavoriteMenuViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeViewModel;
import edu.ralritor.mobile.ui.home.NewsViewModel;
import edu.ralritor.mobile.ui.home.PregnancyStatusViewModel;
import edu.ralritor.mobile.ui.home.PregnancyStatusViewModel_Factory;
import edu.ralritor.mobile.injection.MapWorkerFactory;
import edu.ralritor.mobile.injection.ViewModelFactory;
import edu.ralritor.mobile.injection.WorkerFactory;
import edu.ralritor.mobile.injection.module.ApiFactory;
import edu.ralritor.mobile.injection.module.AppApiFactory;
import edu.ralritor.mobile.injection.module.ApplicationContextFactory;
import edu.ralritor.mobile.injection.module.DataModule;
import edu.ralritor.mobile.injection.module.DatabaseFactory;
import edu.ralritor.mobile.injection.module.MasterKeyCipherFactory;
import edu.ralritor.mobile.injection.module.HomeMenuModule;
import edu.ralritor.mobile.injection.module.MenuUtilsFactory;
import edu.ralritor.mobile.injection.module.MenuUtilsModule;
import edu.ralritor.mobile.injection.module.DrawerMenuItemsFactory;
import edu.ralritor.mobile.injection.module.ScreenModule;
import edu.ralritor.mobile.injection.module.NewFromRushAdapterFactory;
import edu.ralritor.mobile.injection.module.ServiceStatusApiFactory;
import edu.ralritor.mobile.injection.module.SharedPreferencesFactory;
import edu.ralritor.mobile.injection.module.TokenApiFactory;
import edu.ralritor.mobile.injection.module.WorkManagerFactory;
import edu.ralritor.mobile.ui.disclosure.AppDisclosureActivity;
import edu.ralritor.mobile.ui.disclosure.AppDisclosureActivityInjector;
import edu.ralritor.mobile.ui.home.SettingsViewModel_Factory;
import edu.ralritor.mobile.ui.home.AppSettingsViewModel;
import edu.ralritor.mobile.ui.home.AppUpdateViewModel;
import edu.ralritor.mobile.ui.home.DeployedVersionsViewModel;
import edu.ralritor.mobile.ui.home.DeployedVersionsViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeActivity;
import edu.ralritor.mobile.ui.home.HomeActivityInjector;
import edu.ralritor.mobile.ui.home.HomeAdapter;
import edu.ralritor.mobile.ui.home.AppUpdateViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeFragment;
import edu.ralritor.mobile.ui.home.HomeFragmentInjector;
import edu.ralritor.mobile.ui.home.HomeMenuViewModel;
import edu.ralritor.mobile.ui.home.HomeMenuViewModel_Factory;
import edu.ralritor.mobile.ui.home.AppSettingsViewModel_Factory;
import edu.ralritor.mobile.ui.home.MenuUtils;
import edu.ralritor.mobile.ui.home.NewFromRushAdapter;
import edu.ralritor.mobile.ui.home.AppointmentAdapter;
import edu.ralritor.mobile.ui.home.SettingsViewModel;
import edu.ralritor.mobile.ui.loginregister.LoginRegisterActivity;
import edu.ralritor.mobile.ui.loginregister.LoginRegisterActivityMembersInjector;
import edu.ralritor.mobile.ui.splash.SplashActivity;
import edu.ralritor.mobile.ui.splash.SplashInjector;
import edu.ralritor.mobile.ui.termscondition.TermsActivity;
import edu.ralritor.mobile.ui.termscondition.TermsActivityPreferencesInjector;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * Hand-written implementation of AppComponent, in the style of Dagger's generated components. It
 * builds the application graph from DataModule and HomeMenuModule (singletons), and one injector
 * per screen listed in ActivityBindingModule (MenuUtilsModule and ScreenModule per activity).
 * The ViewModel map (ViewModelModule) and the worker map (WorkerModule) are filled in
 * viewModelProviders() and workerFactories(); a screen is added in activityInjectors().
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Source of the application-level provides methods. The builder creates it and it stays fixed
   * for the component's life; initialize() reads it, and so do several inject methods that call
   * its factories directly on each injection.
   */
  private final DataModule dataModule;

  /**
   * Supplies the home menu list and, inside HomeActivitySubcomponent, the NewFromRushAdapter. Each
   * build() creates a fresh instance, so two components never share one.
   */
  private final HomeMenuModule homeMenuModule;

  /**
   * Component-level instance used only by HomeSubmenuActivity's injection.
   * HomeActivitySubcomponent creates its own MenuUtilsModule, so the two never share state through
   * this field.
   */
  private final MenuUtilsModule menuUtilsModule = new MenuUtilsModule();

  /**
   * Component-level instance shared by the carousel and medication screens' injections.
   * HomeActivitySubcomponent holds a separate ScreenModule for its drawer items.
   */
  private final ScreenModule screenModule = new ScreenModule();

  /**
   * The instance given to the builder, which has already rejected null. initialize() wraps it as
   * applicationProvider, and the application later receives its own members from this component.
   */
  private final RushApplication application;

  /**
   * Returns the same application on every get(). It is the root from which contextProvider and
   * everything built on the context derive.
   */
  private Provider<RushApplication> applicationProvider;

  /**
   * Application context, resolved once through DataModule. The preferences, database, work manager
   * and interceptor read it, and so do the carousel, speciality, transport and CareRepository
   * bindings.
   */
  private Provider<Context> contextProvider;

  /**
   * Single SharedPreferences instance per component. The three repositories, the record-sharing
   * worker factory, the HomeActivity MenuUtils and most screens all receive this same object.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * One cipher per component, built from DataModule alone with no context. It goes to the three
   * repositories and the worker factory, and LoginActivity is the only screen that receives it
   * directly.
   */
  private Provider<MasterKeyCipher> masterKeyCipherProvider;

  /**
   * One database per component. The three repositories share it, and the application also receives
   * it at injection.
   */
  private Provider<RushDatabase> databaseProvider;

  /**
   * CareRepository is the only repository given the WorkManager. Like the other DataModule
   * bindings, it is created once, on its first get().
   */
  private Provider<WorkManager> workManagerProvider;

  /**
   * Assigned after the APIs and the interceptor. Any code that reads this field before
   * initialize() reaches that assignment sees null, so the interceptor receives a lambda instead
   * of the field.
   */
  private Provider<CareRepository> careRepositoryProvider;

  /**
   * Not wrapped in DoubleCheck, so this class keeps no single interceptor of its own. Each API
   * provider below is cached, however, so whatever an API factory takes from here on its first
   * get() stays with that API.
   */
  private Provider<AuthInterceptor> authInterceptorProvider;

  /**
   * The four API providers are separate singletons built from DataModule over the same interceptor
   * provider. Api and TokenApi go to CareRepository, AppApi to the menu repository and
   * ServiceStatusApi to the status repository. TokenApi is given to all three repositories.
   */
  private Provider<Api> apiProvider;

  private Provider<AppApi> appApiProvider;

  private Provider<TokenApi> tokenApiProvider;

  private Provider<ServiceStatusApi> serviceStatusApiProvider;

  /**
   * App menu repository, which does not depend on CareRepository. The home menus, drawer items,
   * profile menu, HomeSubmenuActivity and the menu-based interactors all read this one cached
   * instance.
   */
  private Provider<AppMenuRepository> appMenuRepositoryProvider;

  /**
   * Backs only ServiceStatusInteractor, which reaches LoginViewModel through the ViewModel map.
   */
  private Provider<edu.ralritor.mobile.data.repository.ServiceStatusRepository> serviceStatusRepositoryProvider;

  /**
   * Holds a list whose element type is not declared here. It is computed once, and the same list
   * object goes to ChatActivity and to every HomeFragment.
   */
  private Provider<List> homeMenuItemsProvider;

  /**
   * Not cached. Each get() builds a new ViewModelFactory, but all of them wrap the one map from
   * viewModelProviders(). For example, SplashActivity and LoginActivity hold different factory
   * objects that resolve every ViewModel class the same way.
   */
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Cached, so every get() returns the one MapWorkerFactory built over the worker map. The
   * application receives that instance.
   */
  private Provider<MapWorkerFactory> mapWorkerFactoryProvider;

  /**
   * Private, so only Builder creates components. The module and application fields must be
   * assigned before initialize() runs, because it reads all three while creating the providers.
   */
  private DaggerAppComponent(DataModule dataModule, HomeMenuModule homeMenuModule,
      RushApplication application) {
    this.dataModule = dataModule;
    this.homeMenuModule = homeMenuModule;
    this.application = application;
    initialize();
  }

  /**
   * Entry point for building the graph. The caller must pass the application to the builder and
   * then call build(), or build() throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Creates every provider field in dependency order. The factories receive Provider objects
   * rather than values, so each field passed in must already be assigned, because a field that is
   * still null would be handed to the factory as null. No database, API or repository is created
   * here; each is created on its provider's first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    // InstanceFactory rejects a null instance and returns the same application on every get(), so
    // it can feed the cached context below.
    this.applicationProvider = InstanceFactory.create(application);
    // DoubleCheck caches the first result under a lock, so the context is created once even if two
    // threads request it first. The same holds for every DoubleCheck-wrapped binding below: a
    // second get() returns the object the first get() created.
    this.contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(dataModule, applicationProvider));
    // Needs contextProvider, so it is created after it. Reversing the two would pass null into
    // SharedPreferencesFactory.
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(dataModule, contextProvider));
    // Takes only the module. It only has to come before the repositories and the worker factory
    // that receive it.
    this.masterKeyCipherProvider = DoubleCheck.provider(MasterKeyCipherFactory.create(dataModule));
    // The database and the work manager depend only on the context, so both follow contextProvider
    // and precede the repositories.
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(dataModule, contextProvider));
    this.workManagerProvider = DoubleCheck.provider(WorkManagerFactory.create(dataModule, contextProvider));
    // The interceptor reaches the repository lazily, which breaks the cycle repository -> api ->
    // interceptor -> repository.
    final Provider<CareRepository> careRepository = () -> careRepositoryProvider.get();
    // The lambda above reads careRepositoryProvider when it is called, not when it is created. The
    // field is still null at this point but is set before initialize() returns. A get() through
    // that lambda during initialize() itself would throw NullPointerException, so nothing here may
    // call it.
    this.authInterceptorProvider = AuthInterceptorFactory.create(contextProvider, careRepository);
    // Each API factory receives the interceptor provider, and its result is cached. Each API
    // object is therefore created once, on first use, and never before the repository that needs
    // it asks for it.
    this.apiProvider = DoubleCheck.provider(ApiFactory.create(dataModule, authInterceptorProvider));
    this.appApiProvider = DoubleCheck.provider(AppApiFactory.create(dataModule, authInterceptorProvider));
    this.tokenApiProvider = DoubleCheck.provider(TokenApiFactory.create(dataModule, authInterceptorProvider));
    this.serviceStatusApiProvider = DoubleCheck.provider(ServiceStatusApiFactory.create(dataModule, authInterceptorProvider));
    // CareRepository receives Api and TokenApi, the database, cipher, context and preferences, six
    // mapper providers that are not cached here, and WorkManager. All of these are assigned above.
    // The interceptor reaches this field only through the deferred lambda.
    this.careRepositoryProvider = DoubleCheck.provider(CareRepositoryFactory.create(apiProvider, tokenApiProvider,
        databaseProvider, masterKeyCipherProvider, contextProvider, sharedPreferencesProvider,
        VerificationResultMapperFactory.create(), AnswerInfoMapperFactory.create(), PatientInfoMapperFactory.create(),
        CreatedPatientInfoMapperFactory.create(), MyChartSecurityQuestionsMapperFactory.create(),
        PatientInfoForMyChartAccountMapperFactory.create(), workManagerProvider));
    // Built from AppApi instead of Api, and with neither the mapper providers nor WorkManager. It
    // shares TokenApi and the local stores with CareRepository.
    this.appMenuRepositoryProvider = DoubleCheck.provider(AppMenuRepositoryFactory.create(appApiProvider, tokenApiProvider,
        databaseProvider, masterKeyCipherProvider, contextProvider, sharedPreferencesProvider));
    // Takes the same local stores and TokenApi as the other repositories, with ServiceStatusApi as
    // its remote source.
    this.serviceStatusRepositoryProvider = DoubleCheck.provider(edu.ralritor.mobile.data.repository.ServiceStatusRepositoryFactory.create(
        serviceStatusApiProvider, tokenApiProvider, databaseProvider, masterKeyCipherProvider, contextProvider,
        sharedPreferencesProvider));
    // Cached, so provideHomeMenus runs once, when the first screen asks for the list. If the
    // module returns null, checkNotNullFromProvides throws NullPointerException and nothing is
    // stored, so the next get() calls the module again.
    this.homeMenuItemsProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(homeMenuModule.provideHomeMenus(appMenuRepositoryProvider.get())));
    // Built once here. Most entries read repository fields lazily inside lambdas, but the
    // wait-times entry passes careRepositoryProvider itself, so this call must come after the
    // repository assignments.
    final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = viewModelProviders();
    // The lambda captures the map built above. Every ViewModelFactory it returns therefore wraps
    // that same unmodifiable map, not a copy.
    this.viewModelFactoryProvider = () -> new ViewModelFactory(viewModels);
    // workerFactories() passes the preference, cipher and repository providers themselves rather
    // than lambdas, so it must also run after they are assigned.
    final Map<Class<?>, Provider<WorkerFactory>> workers = workerFactories();
    // The raw Map cast lets the Class<?>-keyed map through without generic checks. DoubleCheck
    // keeps a single MapWorkerFactory, so the application and any later caller get the same
    // object.
    this.mapWorkerFactoryProvider = DoubleCheck.provider(() -> new MapWorkerFactory((Map) workers));
  }

  /** ViewModelModule: each ViewModel with the provider that builds it. */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders() {
    // LinkedHashMap keeps entries in insertion order. Like any map, it keeps only the last
    // provider put for a class, so putting the same ViewModel class twice would leave only the
    // second provider. A class never put here has no provider in the map ViewModelFactory
    // receives.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>();
    // Each factory is cast to a raw Provider to fit Provider<ViewModel>. The interactor lambda
    // runs whenever the factory asks it for a value, and only then reads
    // appMenuRepositoryProvider. The repository is therefore first created when a ViewModel that
    // needs it is built, not while this map is filled.
    map.put(DeployedVersionsViewModel.class, (Provider) DeployedVersionsViewModel_Factory.create(
        () -> new FeatureFlagsInteractor(appMenuRepositoryProvider.get())));
    // AppUpdateViewModel takes its interactor from CareRepository, not from the app menu
    // repository like its neighbours.
    map.put(AppUpdateViewModel.class, (Provider) AppUpdateViewModel_Factory.create(
        () -> new HomeDataInteractor(careRepositoryProvider.get())));
    map.put(AppSettingsViewModel.class, (Provider) AppSettingsViewModel_Factory.create(
        () -> new ConfigFetchInteractor(appMenuRepositoryProvider.get())));
    // Each call of these lambdas creates a new interactor object. Two HomeMenuViewModel instances
    // thus get separate cleanup and startup interactors, while both interactors wrap the one
    // cached app menu repository.
    map.put(HomeMenuViewModel.class, (Provider) HomeMenuViewModel_Factory.create(
        () -> new AppCleanupInteractor(appMenuRepositoryProvider.get()),
        () -> new AppStartupInteractor(appMenuRepositoryProvider.get())));
    map.put(SettingsViewModel.class, (Provider) SettingsViewModel_Factory.create(
        () -> new AppVersionInteractor(appMenuRepositoryProvider.get())));
    // The banner and session interactors here both wrap CareRepository. Each is created anew when
    // the factory asks for it.
    map.put(NewsViewModel.class, (Provider) NewsViewModel_Factory.create(
        () -> new HomeBannerInteractor(careRepositoryProvider.get()),
        () -> new AppSessionInteractor(careRepositoryProvider.get())));
    // FavoriteMenuDataSource is passed the same way as an interactor, built from CareRepository
    // inside a lambda.
    map.put(HomeViewModel.class, (Provider) HomeViewModel_Factory.create(
        () -> new FavoriteMenuDataSource(careRepositoryProvider.get()),
        () -> new AppStateInteractor(careRepositoryProvider.get())));
    // Single-dependency entry: one new PregnancyStatusInteractor per call over the shared
    // CareRepository.
    map.put(PregnancyStatusViewModel.class, (Provider) PregnancyStatusViewModel_Factory.create(
        () -> new PregnancyStatusInteractor(careRepositoryProvider.get())));
    // The favourite and search interactors are independent objects over the same repository, so
    // state kept in one is not seen by the other.
    map.put(FavoriteMenuViewModel.class, (Provider) FavoriteMenuViewModel_Factory.create(
        () -> new HomeFavoriteInteractor(careRepositoryProvider.get()),
        () -> new HomeSearchInteractor(careRepositoryProvider.get())));
    // The appointment arrival ViewModels below use factories with a Factory suffix instead of
    // _Factory. They still receive providers in the same way.
    map.put(AppointmentsCardViewModel.class, (Provider) AppointmentsCardViewModelFactory.create(
        () -> new AppointmentsCardInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.appointmentarrival.PatientCheckInViewModel.class, (Provider) edu.ralritor.mobile.ui.appointmentarrival.PatientCheckInViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalCheckInInteractor(careRepositoryProvider.get())));
    // AppointmentArrivalViewModel receives four interactors, each a separate object over the same
    // CareRepository. The lambdas are passed in the order the factory's create method declares its
    // parameters.
    map.put(edu.ralritor.mobile.ui.appointmentarrival.AppointmentArrivalViewModel.class, (Provider) edu.ralritor.mobile.ui.appointmentarrival.AppointmentArrivalViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalTertiaryInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalNotifyInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalSecondaryInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalPrimaryInteractor(careRepositoryProvider.get())));
    // Each Blue Button ViewModel below receives exactly one interactor, built over CareRepository
    // when its factory asks.
    map.put(edu.ralritor.mobile.ui.bluebutton.PatientInfoViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.PatientInfoViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonAuthInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.bluebutton.PatientCoverageViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.PatientCoverageViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonStatusInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.bluebutton.BlueButtonCredentialsViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.BlueButtonCredentialsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonDataInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.bluebutton.UserInfoViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.UserInfoViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonLinkInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.bluebutton.TokenAttributesViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.TokenAttributesViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonClaimsInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.bluebutton.EobAttributesViewModel.class, (Provider) edu.ralritor.mobile.ui.bluebutton.EobAttributesViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonRecordsInteractor(careRepositoryProvider.get())));
    // BookAppointmentViewModel takes an appointment-creation interactor and a patient-tracking
    // interactor, both over CareRepository.
    map.put(edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModel.class, (Provider) edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.appointment.AppointmentCreateInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingInteractor(careRepositoryProvider.get())));
    // The care finder ViewModels receive fetchers and use cases from the ui.carefinder package
    // rather than domain interactors. These are still created per call from CareRepository.
    map.put(edu.ralritor.mobile.ui.carefinder.ServicesViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.ServicesViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.SymptomsFetcher(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.ServiceDetailsViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.ServiceDetailsViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.QuestionsUseCase(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.ConditionsViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.ConditionsViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.ServicesUseCase(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.CompareCareOptionsViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.CompareCareOptionsViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.CareFinderUseCase(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.SpecialitiesViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.SpecialitiesViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.ServicesFetcher(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.CareOptionsDetailsViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.CareOptionsDetailsViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.FetchVisitOptionsDetails(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.SymptomConditionsViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.SymptomConditionsViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.FetchConditionsTreated(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.carefinder.CareFinderViewModel.class, (Provider) edu.ralritor.mobile.ui.carefinder.CareFinderViewModelFactory.create(
        () -> new edu.ralritor.mobile.ui.carefinder.CareOptionsSource(careRepositoryProvider.get())));
    // The patient, directions, GoodRx and guest registration entries that follow each take one
    // interactor over CareRepository.
    map.put(edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel.class, (Provider) edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientIdentifierLookupInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.directions.HospitalLocationsViewModel.class, (Provider) edu.ralritor.mobile.ui.directions.HospitalLocationsViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.location.LocationInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.directions.MileageViewModel.class, (Provider) edu.ralritor.mobile.ui.directions.MileageViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.mileage.MileageInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.goodRx.CouponViewModel.class, (Provider) edu.ralritor.mobile.ui.goodRx.CouponViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.goodRx.GoodRxCouponInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.goodRx.PriceComparisonViewModel.class, (Provider) edu.ralritor.mobile.ui.goodRx.PriceComparisonViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.goodRx.GoodRxDrugInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.goodRx.MedicationsViewModel.class, (Provider) edu.ralritor.mobile.ui.goodRx.MedicationsViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.goodRx.GoodRxPriceInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.guestregistration.GuestRegistrationViewModel.class, (Provider) edu.ralritor.mobile.ui.guestregistration.GuestRegistrationViewModel_Factory.create(
        () -> new edu.ralritor.mobile.domain.interactor.guestinfo.GuestInfoSaveInteractor(careRepositoryProvider.get())));
    // The mappers take no constructor arguments, so their lambdas read no provider and return a
    // new mapper on each call. Only the first lambda here touches CareRepository.
    map.put(edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModel.class, (Provider) edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientDetailsInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.bookappointment.PatientIdentifierMapper(),
        () -> new edu.ralritor.mobile.ui.insurance.InsuranceMapper()));
    // LoginViewModel is the only entry in this map that reaches ServiceStatusRepository. Its other
    // three interactors use CareRepository.
    map.put(edu.ralritor.mobile.ui.login.LoginViewModel.class, (Provider) edu.ralritor.mobile.ui.login.LoginViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.login.LoginInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.login.LogoutInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.login.LoginCheckInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.servicestatus.ServiceStatusInteractor(serviceStatusRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.myprofile.PatientDemographicsViewModel.class, (Provider) edu.ralritor.mobile.ui.myprofile.PatientDemographicsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientByKeyInteractor(careRepositoryProvider.get())));
    // Four providers: two patient interactors over CareRepository and two mappers with no
    // dependencies. Each lambda yields a fresh object per call.
    map.put(edu.ralritor.mobile.ui.patientregistration.MyChartAccountViewModel.class, (Provider) edu.ralritor.mobile.ui.patientregistration.MyChartAccountViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientListInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.MyChartSecurityQuestionsModelMapper(),
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientRecordSaveInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.PatientInfoMapper()));
    // Two of the three providers here are dependency-free mappers, and only the profile interactor
    // reads the repository.
    map.put(edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsViewModel.class, (Provider) edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientProfileInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.VerificationResultMapper(),
        () -> new edu.ralritor.mobile.ui.patientregistration.AnswerInfoModelMapper()));
    map.put(edu.ralritor.mobile.ui.patientregistration.CreatePatientViewModel.class, (Provider) edu.ralritor.mobile.ui.patientregistration.CreatePatientViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientSearchInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.PatientInfoModelMapper(),
        () -> new edu.ralritor.mobile.ui.patientregistration.CreatedPatientInfoMapper()));
    // RegistrationMinAgeViewModel reads the app menu repository rather than CareRepository.
    map.put(edu.ralritor.mobile.ui.patientregistration.RegistrationMinAgeViewModel.class, (Provider) edu.ralritor.mobile.ui.patientregistration.RegistrationMinAgeViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patientregistration.RegistrationStatusInteractor(appMenuRepositoryProvider.get())));
    // PatientInfoModelMapper is also given to CreatePatientViewModel, but each lambda creates its
    // own instance, so the two ViewModels never share one.
    map.put(edu.ralritor.mobile.ui.patientregistration.PatientDetailsViewModel.class, (Provider) edu.ralritor.mobile.ui.patientregistration.PatientDetailsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientSummaryInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.PatientInfoModelMapper(),
        () -> new edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsModelMapper(),
        () -> new edu.ralritor.mobile.domain.interactor.patient.PatientLookupByIdInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.ui.patientregistration.CityStateCountyInfoMapper()));
    // SearchDoctorViewModel receives five doctor interactors, each a separate object over
    // CareRepository, in the order its factory declares.
    map.put(edu.ralritor.mobile.ui.searchdoctor.SearchDoctorViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.SearchDoctorViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorAvailabilityInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorSpecialtiesInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorHistoryInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorListInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorByNpiInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.searchdoctor.DoctorSpecialityViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.DoctorSpecialityViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorRecentInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorFavoritesInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.searchdoctor.ProviderSearchViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.ProviderSearchViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorSearchInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorBookingInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorLookupInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.searchdoctor.DoctorScheduleViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.DoctorScheduleViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorQueryInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.searchdoctor.FavoriteDoctorViewModel.class, (Provider) edu.ralritor.mobile.ui.searchdoctor.FavoriteDoctorViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorAppointmentInteractor(careRepositoryProvider.get()),
        () -> new edu.ralritor.mobile.domain.interactor.doctor.DoctorSlugInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.signupusingcode.ClearAccessCodeViewModel.class, (Provider) edu.ralritor.mobile.ui.signupusingcode.ClearAccessCodeViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeConfirmInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeViewModel.class, (Provider) edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.signupusingcode.SignUpCodeInteractor(careRepositoryProvider.get())));
    // The native symptom checker ViewModels each receive one interactor over CareRepository,
    // created when the factory asks for it.
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.CareTeamViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.CareTeamViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.CareTeamMemberInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SpecialtyListViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.SpecialtyListViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomHistoryInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SymptomListViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.SymptomListViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerStartInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.ConversationSymptomViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.ConversationSymptomViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomSearchInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.ChatBotViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.ChatBotViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.ChatBotConversationInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.AnatomicDetailsViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.AnatomicDetailsViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRequestInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SymptomCheckerViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.SymptomCheckerViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRecordInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SymptomResultViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.SymptomResultViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerSubmitInteractor(careRepositoryProvider.get())));
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SpecialtyListLoaderViewModel.class, (Provider) edu.ralritor.mobile.ui.symptomcheckernative.SpecialtyListLoaderViewModelFactory.create(
        () -> new edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerFindInteractor(careRepositoryProvider.get())));
    // Unlike every other entry, this one passes the repository provider itself to
    // WaitTimesInteractorFactory instead of a lambda. The field's current value is captured. It is
    // already set because initialize() calls this method after assigning it; calling it earlier
    // would capture null.
    map.put(edu.ralritor.mobile.ui.waittimes.ERWaitTimesViewModel.class, (Provider) edu.ralritor.mobile.ui.waittimes.ERWaitTimesViewModelFactory.create(
        edu.ralritor.mobile.domain.interactor.waittimes.WaitTimesInteractorFactory.create((Provider) careRepositoryProvider)));
    // Returned as an unmodifiable view, so any put on the result throws
    // UnsupportedOperationException. The ViewModel bindings are fixed once initialize() has run.
    return Collections.unmodifiableMap(map);
  }

  /** WorkerModule: each worker class with the factory that builds it. */
  private Map<Class<?>, Provider<WorkerFactory>> workerFactories() {
    // Same shape as the ViewModel map, but keyed by worker class. MapWorkerFactory receives it
    // through a raw cast.
    Map<Class<?>, Provider<WorkerFactory>> map = new LinkedHashMap<>();
    // CMSRecordSharingWorker is the only worker here. Its factory receives the three providers
    // themselves, so they must be assigned before this method runs. A worker class with no entry
    // has no factory in this map.
    map.put(edu.ralritor.mobile.data.remote.api.worker.CMSRecordSharingWorker.class, (Provider) edu.ralritor.mobile.data.remote.api.worker.SharingWorkerFactory.create(
        sharedPreferencesProvider, masterKeyCipherProvider, careRepositoryProvider));
    return Collections.unmodifiableMap(map);
  }

  /** ActivityBindingModule: the injector factory of each screen. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
    // Keyed by the exact class of the object to inject. Besides activities, the fragments and
    // LocationService are listed here, so any dispatching injector built from this map can inject
    // them. This is a method, so each call builds a new map with the same contents.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
    // The outer lambda is the Provider and the middle one the Factory. The instance given to
    // create is ignored, and the returned method reference injects whatever object is later passed
    // to inject. One factory can thus serve every SplashActivity.
    map.put(SplashActivity.class, () -> (AndroidInjector.Factory<SplashActivity>) instance -> this::injectSplashActivity);
    map.put(TermsActivity.class, () -> (AndroidInjector.Factory<TermsActivity>) instance -> this::injectTermsActivity);
    map.put(AppDisclosureActivity.class, () -> (AndroidInjector.Factory<AppDisclosureActivity>) instance -> this::injectAppDisclosureActivity);
    map.put(LoginRegisterActivity.class, () -> (AndroidInjector.Factory<LoginRegisterActivity>) instance -> this::injectLoginRegisterActivity);
    // HomeActivity is the one entry whose factory creates something per instance. create(activity)
    // builds a new HomeActivitySubcomponent bound to that activity, so two HomeActivity instances
    // get separate MenuUtils, drawer items and adapters.
    map.put(HomeActivity.class, () -> (AndroidInjector.Factory<HomeActivity>) HomeActivitySubcomponent::new);
    map.put(edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivity>) instance -> this::injectPatientAppointmentActivity);
    map.put(edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentCheckInActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentCheckInActivity>) instance -> this::injectPatientAppointmentCheckInActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.BlueButtonActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.BlueButtonActivity>) instance -> this::injectBlueButtonActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.DownloadRecordsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.DownloadRecordsActivity>) instance -> this::injectDownloadRecordsActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.DownloadRecordsWebViewActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.DownloadRecordsWebViewActivity>) instance -> this::injectDownloadRecordsWebViewActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.EOBActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.EOBActivity>) instance -> this::injectEOBActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.EOBDetailsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.EOBDetailsActivity>) instance -> this::injectEOBDetailsActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.EOBFilteringActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.EOBFilteringActivity>) instance -> this::injectEOBFilteringActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivity>) instance -> this::injectMyMedicareRecordsActivity);
    map.put(edu.ralritor.mobile.ui.bluebutton.PatientInfoActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bluebutton.PatientInfoActivity>) instance -> this::injectPatientInfoActivity);
    map.put(edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivity>) instance -> this::injectAppointmentDetailsActivity);
    map.put(edu.ralritor.mobile.ui.bookappointment.AppointmentLocationActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.bookappointment.AppointmentLocationActivity>) instance -> this::injectAppointmentLocationActivity);
    map.put(edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivity>) instance -> this::injectCareFinderLandingActivity);
    // The fragment keys sit in the same map as the activities. CareFinderFragment maps to a method
    // with an empty body, but having an entry still lets a lookup for that class find a factory.
    map.put(edu.ralritor.mobile.ui.carefinder.CareFinderFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.CareFinderFragment>) instance -> this::injectCareFinderFragment);
    // The class key decides which inject method runs: CareFinderNeedHelpFragment is filled by
    // injectCareFinderFragment2, and ConditionsTreatedListFragment by injectCareFinderFragment3.
    map.put(edu.ralritor.mobile.ui.carefinder.CareFinderNeedHelpFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.CareFinderNeedHelpFragment>) instance -> this::injectCareFinderFragment2);
    map.put(edu.ralritor.mobile.ui.carefinder.ConditionsTreatedListFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.ConditionsTreatedListFragment>) instance -> this::injectCareFinderFragment3);
    map.put(edu.ralritor.mobile.ui.carefinder.CareFinderServicesFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.CareFinderServicesFragment>) instance -> this::injectCareFinderServicesFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.CompareCareOptionsFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.CompareCareOptionsFragment>) instance -> this::injectCompareCareOptionsFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.ConditionsTreatedFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.ConditionsTreatedFragment>) instance -> this::injectConditionsTreatedFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.ServiceDetailsFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.ServiceDetailsFragment>) instance -> this::injectServiceDetailsFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.ServicesFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.ServicesFragment>) instance -> this::injectServicesFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.SymptomDetailsFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.SymptomDetailsFragment>) instance -> this::injectSymptomDetailsFragment);
    map.put(edu.ralritor.mobile.ui.carefinder.VisitOptionsFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carefinder.VisitOptionsFragment>) instance -> this::injectVisitOptionsFragment);
    map.put(edu.ralritor.mobile.ui.careteam.CareTeamActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.careteam.CareTeamActivity>) instance -> this::injectCareTeamActivity);
    // The two DoctorSearchResultFragment classes, in careteam and searchdoctor, are distinct keys,
    // and each has its own inject method with different members.
    map.put(edu.ralritor.mobile.ui.careteam.DoctorSearchResultFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.careteam.DoctorSearchResultFragment>) instance -> this::injectDoctorSearchResultFragment_careteam);
    map.put(edu.ralritor.mobile.ui.carousel.CarouselActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.carousel.CarouselActivity>) instance -> this::injectCarouselActivity);
    map.put(edu.ralritor.mobile.ui.changepatient.DependentActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.changepatient.DependentActivity>) instance -> this::injectDependentActivity);
    map.put(edu.ralritor.mobile.ui.covidquestions.COVID19ScreeningActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.covidquestions.COVID19ScreeningActivity>) instance -> this::injectCOVID19ScreeningActivity);
    map.put(edu.ralritor.mobile.ui.directions.LocationsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.directions.LocationsActivity>) instance -> this::injectLocationsActivity);
    map.put(edu.ralritor.mobile.ui.goodRx.CouponActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.goodRx.CouponActivity>) instance -> this::injectCouponActivity);
    map.put(edu.ralritor.mobile.ui.goodRx.MedicationsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.goodRx.MedicationsActivity>) instance -> this::injectMedicationsActivity);
    map.put(edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity>) instance -> this::injectMedicationsPricesActivity);
    map.put(edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivity>) instance -> this::injectGuestRegistrationActivity);
    map.put(edu.ralritor.mobile.ui.home.EditFavoriteMenuActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.home.EditFavoriteMenuActivity>) instance -> this::injectEditFavoriteMenuActivity);
    map.put(edu.ralritor.mobile.ui.home.HomeSubmenuActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.home.HomeSubmenuActivity>) instance -> this::injectHomeSubmenuActivity);
    map.put(edu.ralritor.mobile.ui.home.LetterNotificationActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.home.LetterNotificationActivity>) instance -> this::injectLetterNotificationActivity);
    map.put(edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivity>) instance -> this::injectInsuranceDetailsActivity);
    map.put(edu.ralritor.mobile.ui.login.LoginActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.login.LoginActivity>) instance -> this::injectLoginActivity);
    map.put(edu.ralritor.mobile.ui.myprofile.MyProfileActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.myprofile.MyProfileActivity>) instance -> this::injectMyProfileActivity);
    map.put(edu.ralritor.mobile.ui.myprofile.MyProfileFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.myprofile.MyProfileFragment>) instance -> this::injectMyProfileFragment);
    map.put(edu.ralritor.mobile.ui.myprofile.PatientDemographicsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.myprofile.PatientDemographicsActivity>) instance -> this::injectPatientDemographicsActivity);
    map.put(edu.ralritor.mobile.ui.patientregistration.PatientCreateCredentialActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.patientregistration.PatientCreateCredentialActivity>) instance -> this::injectPatientCreateCredentialActivity);
    map.put(edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivity>) instance -> this::injectPatientDetailsActivity);
    map.put(edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivity>) instance -> this::injectVerificationQuestionsActivity);
    map.put(edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity>) instance -> this::injectCareTeamResultActivity);
    map.put(edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultFragment>) instance -> this::injectDoctorSearchResultFragment_searchdoctor);
    map.put(edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsActivity>) instance -> this::injectSearchDocDetailsActivity);
    map.put(edu.ralritor.mobile.ui.searchdoctor.SearchDocResultActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.SearchDocResultActivity>) instance -> this::injectSearchDocResultActivity);
    map.put(edu.ralritor.mobile.ui.searchdoctor.SearchDocResultFragment.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.SearchDocResultFragment>) instance -> this::injectSearchDocResultFragment);
    map.put(edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity>) instance -> this::injectSearchDoctorActivity);
    map.put(edu.ralritor.mobile.ui.searchdoctor.SpecialityActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.searchdoctor.SpecialityActivity>) instance -> this::injectSpecialityActivity);
    map.put(edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeActivity>) instance -> this::injectSignUpByAccessCodeActivity);
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity>) instance -> this::injectChatActivity);
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity>) instance -> this::injectRecommendedCareActivity);
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SCSpecialtyActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.symptomcheckernative.SCSpecialtyActivity>) instance -> this::injectSCSpecialtyActivity);
    map.put(edu.ralritor.mobile.ui.symptomcheckernative.SymptomsActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.symptomcheckernative.SymptomsActivity>) instance -> this::injectSymptomsActivity);
    map.put(edu.ralritor.mobile.ui.transportation.CTAActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.transportation.CTAActivity>) instance -> this::injectCTAActivity);
    map.put(edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity>) instance -> this::injectERWaitTimesActivity);
    // LocationService is a service, not a screen. Because it is keyed here too, the application's
    // dispatching injector can inject it.
    map.put(edu.ralritor.mobile.ui.patienttracking.LocationService.class, () -> (AndroidInjector.Factory<edu.ralritor.mobile.ui.patienttracking.LocationService>) instance -> this::injectLocationService);
    return Collections.unmodifiableMap(map);
  }

  /**
   * Each call copies the class map afresh through activityInjectors() and adds no string-keyed
   * entries. The application and each activity therefore receive their own
   * DispatchingAndroidInjector instance, all with the same contents.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(activityInjectors(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * The AndroidInjector entry point. It delegates entirely to injectApplication, so both paths
   * fill the same members.
   */
  @Override
  public void inject(RushApplication instance) {
    injectApplication(instance);
  }

  @Override
  public void injectApplication(RushApplication instance) {
    // Gives the application its dispatching injector, through which classes listed in
    // activityInjectors() can be injected.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // Calling get() here creates the database, and with it the context, when the application is
    // injected rather than when the first screen needs it.
    RushApplicationInjector.injectDatabase(instance, databaseProvider.get());
    // Hands over the cached MapWorkerFactory. This first get() creates it over the worker map that
    // initialize() built.
    RushApplicationInjector.injectComponent(instance, mapWorkerFactoryProvider.get());
  }

  /**
   * Each screen that receives a dispatching injector gets a new one over the full class map, so
   * any fragment injected through it resolves against the same entries.
   */
  private void injectSplashActivity(SplashActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // Splash also receives a ViewModelFactory. Like every factory handed out, it is a new object
    // around the shared map.
    SplashInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    SplashInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * The terms and disclosure screens receive only preferences besides the dispatching injector.
   */
  private void injectTermsActivity(TermsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    TermsActivityPreferencesInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectAppDisclosureActivity(AppDisclosureActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    AppDisclosureActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Besides the injector, this screen receives only a ViewModel factory.
   */
  private void injectLoginRegisterActivity(LoginRegisterActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    LoginRegisterActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * This screen receives a ViewModel factory and a new PatientAppointmentsAdapter created without
   * arguments; no dispatching injector is set here.
   */
  private void injectPatientAppointmentActivity(edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivity instance) {
    edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivityMembersInjector.injectAppointmentStatus(instance, new PatientAppointmentsAdapter());
  }

  private void injectPatientAppointmentCheckInActivity(edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentCheckInActivity instance) {
    edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentCheckInActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Blue Button screens take the ViewModel factory and the shared preferences. The member injector
   * classes named here write into each screen's fields.
   */
  private void injectBlueButtonActivity(edu.ralritor.mobile.ui.bluebutton.BlueButtonActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.bluebutton.BlueButtonActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.bluebutton.BlueButtonActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectDownloadRecordsActivity(edu.ralritor.mobile.ui.bluebutton.DownloadRecordsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectDownloadRecordsWebViewActivity(edu.ralritor.mobile.ui.bluebutton.DownloadRecordsWebViewActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectEOBActivity(edu.ralritor.mobile.ui.bluebutton.EOBActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.bluebutton.EOBActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.bluebutton.EOBActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectEOBDetailsActivity(edu.ralritor.mobile.ui.bluebutton.EOBDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // EOBDetailsActivity receives the ViewModel factory under an injector method with a different
    // name. It is the same kind of new ViewModelFactory over the shared map.
    edu.ralritor.mobile.ui.bluebutton.EOBDetailsActivityMembersInjector.injectEobModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectEOBFilteringActivity(edu.ralritor.mobile.ui.bluebutton.EOBFilteringActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectMyMedicareRecordsActivity(edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivityMembersInjector.injectPatientInfoModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivityMembersInjector.injectPreference(instance, sharedPreferencesProvider.get());
    // The consent interactor is created directly at injection, not through a provider, so each
    // MyMedicareRecordsActivity instance gets its own over the shared CareRepository.
    edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivityMembersInjector.injectShareMedicareRecordsUsingWorker(instance, new edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonConsentInteractor(careRepositoryProvider.get()));
  }

  private void injectPatientInfoActivity(edu.ralritor.mobile.ui.bluebutton.PatientInfoActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.bluebutton.PatientInfoActivityMembersInjector.injectPatientInfoModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.bluebutton.PatientInfoActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectAppointmentDetailsActivity(edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivityMembersInjector.injectAppointmentViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectAppointmentLocationActivity(edu.ralritor.mobile.ui.bookappointment.AppointmentLocationActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  /**
   * Preferences are set before the ViewModel factory here. Each call only assigns a field, so the
   * order does not change the result.
   */
  private void injectCareFinderLandingActivity(edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCareFinderFragment(edu.ralritor.mobile.ui.carefinder.CareFinderFragment instance) {
    // No members of its own.
  }

  private void injectCareFinderFragment2(edu.ralritor.mobile.ui.carefinder.CareFinderNeedHelpFragment instance) {
    // Fragments like this one receive no dispatching injector, only the ViewModel factory through
    // a member injector from the carefinder package.
    edu.ralritor.mobile.ui.carefinder.CareFinderMapMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCareFinderFragment3(edu.ralritor.mobile.ui.carefinder.ConditionsTreatedListFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderSummaryMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCareFinderServicesFragment(edu.ralritor.mobile.ui.carefinder.CareFinderServicesFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCompareCareOptionsFragment(edu.ralritor.mobile.ui.carefinder.CompareCareOptionsFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderDialogMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectConditionsTreatedFragment(edu.ralritor.mobile.ui.carefinder.ConditionsTreatedFragment instance) {
    // No members of its own.
  }

  private void injectServiceDetailsFragment(edu.ralritor.mobile.ui.carefinder.ServiceDetailsFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderDetailMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectServicesFragment(edu.ralritor.mobile.ui.carefinder.ServicesFragment instance) {
    // No members of its own.
  }

  private void injectSymptomDetailsFragment(edu.ralritor.mobile.ui.carefinder.SymptomDetailsFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderDetailsMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectVisitOptionsFragment(edu.ralritor.mobile.ui.carefinder.VisitOptionsFragment instance) {
    edu.ralritor.mobile.ui.carefinder.CareFinderListMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCareTeamActivity(edu.ralritor.mobile.ui.careteam.CareTeamActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  /**
   * The careteam fragment's factory is set through CareTeamActivityInjector rather than a
   * fragment-named injector.
   */
  private void injectDoctorSearchResultFragment_careteam(edu.ralritor.mobile.ui.careteam.DoctorSearchResultFragment instance) {
    edu.ralritor.mobile.ui.careteam.CareTeamActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCarouselActivity(edu.ralritor.mobile.ui.carousel.CarouselActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // Builds the page list from the application context rather than the activity. The presenter is
    // then built from the activity and that list, and both are new on each injection.
    edu.ralritor.mobile.ui.carousel.CarouselActivityInjector.injectPresenter(instance, edu.ralritor.mobile.injection.module.CarouselPagerAdapterFactory.provideCarouselPresenter(screenModule, instance, edu.ralritor.mobile.injection.module.CarouselPagesFactory.provideContextList(screenModule, contextProvider.get())));
    edu.ralritor.mobile.ui.carousel.CarouselActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectDependentActivity(edu.ralritor.mobile.ui.changepatient.DependentActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.changepatient.DependentActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCOVID19ScreeningActivity(edu.ralritor.mobile.ui.covidquestions.COVID19ScreeningActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectLocationsActivity(edu.ralritor.mobile.ui.directions.LocationsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.directions.LocationsActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // The directions adapter is created with the activity itself, so it belongs to that activity
    // instance and is never reused by another.
    edu.ralritor.mobile.ui.directions.LocationsActivityInjector.injectPresenter(instance, new edu.ralritor.mobile.ui.directions.DirectionsListAdapter(instance));
  }

  private void injectCouponActivity(edu.ralritor.mobile.ui.goodRx.CouponActivity instance) {
    edu.ralritor.mobile.ui.goodRx.CouponActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectMedicationsActivity(edu.ralritor.mobile.ui.goodRx.MedicationsActivity instance) {
    edu.ralritor.mobile.ui.goodRx.MedicationsActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // ScreenModule first builds the click listener from the activity, then the adapter around that
    // listener, and the adapter is what is injected.
    edu.ralritor.mobile.ui.goodRx.MedicationsActivityInjector.injectPresenter(instance, edu.ralritor.mobile.injection.module.MedicationAdapterFactory.provideGoodRxPresenter(screenModule, edu.ralritor.mobile.injection.module.MedicationClickListenerFactory.provideMedicationsPresenter(screenModule, instance)));
  }

  private void injectMedicationsPricesActivity(edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity instance) {
    // Same two-step construction as the medications screen: arguments from the activity first,
    // then the prices adapter, both through the component-level ScreenModule.
    edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivityInjector.injectPresenter(instance, edu.ralritor.mobile.injection.module.MedicationPricesAdapterFactory.provideMedicationsPricesPresenter(screenModule, edu.ralritor.mobile.injection.module.MedicationPricesClickListenerFactory.provideMedicationsPricesArgs(screenModule, instance)));
    edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectGuestRegistrationActivity(edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectEditFavoriteMenuActivity(edu.ralritor.mobile.ui.home.EditFavoriteMenuActivity instance) {
    // An EditFavoriteMenuAdapter created without arguments goes into the member this injector
    // calls injectViewModel. The ViewModel factory is set next.
    edu.ralritor.mobile.ui.home.EditFavoriteMenuActivityInjector.injectViewModel(instance, new edu.ralritor.mobile.ui.home.EditFavoriteMenuAdapter());
    edu.ralritor.mobile.ui.home.EditFavoriteMenuActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectHomeSubmenuActivity(edu.ralritor.mobile.ui.home.HomeSubmenuActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Receives the cached app menu repository directly, in addition to the ViewModels built from
    // it.
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectMenuRepository(instance, appMenuRepositoryProvider.get());
    // Uses the component-level menuUtilsModule, so this navigator is built anew on each injection.
    // It is not the cached MenuUtils that HomeActivitySubcomponent shares.
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectNavigator(instance, MenuUtilsFactory.provideHomePresenter(menuUtilsModule, instance, sharedPreferencesProvider.get()));
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectMenuAdapter(instance, new HomeAdapter(instance));
    // A second ViewModel factory field is set. Each get() returns a different ViewModelFactory
    // object, but both wrap the same map.
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectSubmenuViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.home.HomeSubmenuActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectLetterNotificationActivity(edu.ralritor.mobile.ui.home.LetterNotificationActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectInsuranceDetailsActivity(edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // The insurance list adapter is created with the activity itself, one per injection.
    edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivityMembersInjector.injectViewModel(instance, new edu.ralritor.mobile.ui.insurance.InsuranceListAdapter(instance));
  }

  private void injectLoginActivity(edu.ralritor.mobile.ui.login.LoginActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.login.LoginActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    // LoginActivity is the only screen given the cipher directly. It gets the same cached instance
    // as the repositories.
    edu.ralritor.mobile.ui.login.LoginActivityMembersInjector.injectEncryptor(instance, masterKeyCipherProvider.get());
    edu.ralritor.mobile.ui.login.LoginActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectMyProfileActivity(edu.ralritor.mobile.ui.myprofile.MyProfileActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // The fragment injector is a second, separate DispatchingAndroidInjector from another
    // activityInjectors() call. Both injectors can resolve MyProfileFragment.
    edu.ralritor.mobile.ui.myprofile.MyProfileActivityMembersInjector.injectFragmentInjector(instance, dispatchingAndroidInjector());
  }

  private void injectMyProfileFragment(edu.ralritor.mobile.ui.myprofile.MyProfileFragment instance) {
    edu.ralritor.mobile.ui.myprofile.MyProfileFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Profile menu items come from DataModule and the cached app menu repository. They are not
    // cached, so each injection computes them again.
    edu.ralritor.mobile.ui.myprofile.MyProfileFragmentMembersInjector.injectMyProfileMenuItems(instance, edu.ralritor.mobile.injection.module.MyProfileMenusFactory.provideRepositoryItems(dataModule, appMenuRepositoryProvider.get()));
    // requireContext throws IllegalStateException when the fragment has no context, so this
    // fragment must be injected only after it is attached.
    edu.ralritor.mobile.ui.myprofile.MyProfileFragmentMembersInjector.injectMyProfileAdapter(instance, new edu.ralritor.mobile.ui.myprofile.MyProfileMenuListAdapter(instance.requireContext()));
    edu.ralritor.mobile.ui.myprofile.MyProfileFragmentMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectPatientDemographicsActivity(edu.ralritor.mobile.ui.myprofile.PatientDemographicsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.myprofile.PatientDemographicsActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectPatientCreateCredentialActivity(edu.ralritor.mobile.ui.patientregistration.PatientCreateCredentialActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.patientregistration.PatientCreateCredentialActivityMembersInjector.injectModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectPatientDetailsActivity(edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivityMembersInjector.injectPatientRegistrationModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectVerificationQuestionsActivity(edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivityMembersInjector.injectQuestionsPresenter(instance, new edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsAdapter(instance));
  }

  private void injectCareTeamResultActivity(edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity instance) {
    // CareTeamResultActivity receives its dispatching injector through its own injector class
    // rather than DaggerAppCompatActivity_MembersInjector.
    edu.ralritor.mobile.ui.searchdoctor.CareTeamResultInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.searchdoctor.CareTeamResultInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.searchdoctor.CareTeamResultInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectDoctorSearchResultFragment_searchdoctor(edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultFragment instance) {
    // This fragment receives preferences and the ViewModel factory but no dispatching injector.
    edu.ralritor.mobile.ui.searchdoctor.DoctorFragmentInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.searchdoctor.DoctorFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSearchDocDetailsActivity(edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSearchDocResultActivity(edu.ralritor.mobile.ui.searchdoctor.SearchDocResultActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.searchdoctor.SearchDocResultInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.searchdoctor.SearchDocResultInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.searchdoctor.SearchDocResultInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSearchDocResultFragment(edu.ralritor.mobile.ui.searchdoctor.SearchDocResultFragment instance) {
    edu.ralritor.mobile.ui.searchdoctor.SearchDocViewModelInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSearchDoctorActivity(edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.searchdoctor.SearchDoctorInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.searchdoctor.SearchDoctorInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSpecialityActivity(edu.ralritor.mobile.ui.searchdoctor.SpecialityActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // The search keyword mapping is rebuilt from DataModule and the application context on each
    // injection; it is not cached.
    edu.ralritor.mobile.ui.searchdoctor.SpecialityInjector.injectMapping(instance, edu.ralritor.mobile.injection.module.SearchKeyWordsFactory.provideSearchKeyWords(dataModule, contextProvider.get()));
    edu.ralritor.mobile.ui.searchdoctor.SpecialityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSignUpByAccessCodeActivity(edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeActivity instance) {
    edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeInjector.injectPresenter(instance, new edu.ralritor.mobile.ui.patientregistration.CreatedPatientInfoMapper());
    edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectChatActivity(edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // Receives the cached home menu list, the same list object every HomeFragment gets. The first
    // of these screens to be injected triggers provideHomeMenus.
    edu.ralritor.mobile.ui.symptomcheckernative.ChatInjector.injectMessages(instance, homeMenuItemsProvider.get());
    edu.ralritor.mobile.ui.symptomcheckernative.ChatInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    edu.ralritor.mobile.ui.symptomcheckernative.ChatInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectRecommendedCareActivity(edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSCSpecialtyActivity(edu.ralritor.mobile.ui.symptomcheckernative.SCSpecialtyActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.symptomcheckernative.SCSpecialtyInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectSymptomsActivity(edu.ralritor.mobile.ui.symptomcheckernative.SymptomsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.symptomcheckernative.SymptomsInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectCTAActivity(edu.ralritor.mobile.ui.transportation.CTAActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    // The transport list is built from DataModule and the application context on each injection.
    edu.ralritor.mobile.ui.transportation.CTAActivityListInjector.injectTransportList(instance, edu.ralritor.mobile.injection.module.CtaMenuItemsFactory.provideContextList(dataModule, contextProvider.get()));
  }

  private void injectERWaitTimesActivity(edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectLocationService(edu.ralritor.mobile.ui.patienttracking.LocationService instance) {
    // LocationService receives only a new patient-tracking event interactor over CareRepository.
    // There is no ViewModel factory or preferences.
    edu.ralritor.mobile.ui.patienttracking.PatientTrackingInjector.injectInteractor(instance, new edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingEventInteractor(careRepositoryProvider.get()));
  }

  /**
   * Collects the one required input. DataModule and HomeMenuModule are created inside build(), so
   * callers cannot supply their own module instances.
   */
  private static final class Builder implements AppComponent.Builder {
    private RushApplication application;

    @Override
    public Builder application(RushApplication application) {
      // A null application fails here with NullPointerException rather than later in build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application() was never called, so a component cannot
      // exist without its application.
      Preconditions.checkBuilderRequirement(application, RushApplication.class);
      // Each build() yields an independent graph with fresh modules and its own singletons. Two
      // components built this way would not share a database or repository.
      return new DaggerAppComponent(new DataModule(), new HomeMenuModule(), application);
    }
  }

  /**
   * The HomeActivity injector, with the per-activity bindings of MenuUtilsModule and ScreenModule
   * and the HomeFragment injector.
   */
  private final class HomeActivitySubcomponent implements AndroidInjector<HomeActivity> {
    /**
     * A separate module instance from the component's, used only for this activity's MenuUtils.
     */
    private final MenuUtilsModule menuUtilsModule = new MenuUtilsModule();

    private final ScreenModule screenModule = new ScreenModule();

    /**
     * Wraps the HomeActivity as an AppCompatActivity, the provider type MenuUtilsFactory receives.
     * It returns that same activity on every get().
     */
    private final Provider<AppCompatActivity> activityProvider;

    /**
     * Cached per subcomponent, so HomeFragment's navigator and the NewFromRushAdapter both draw on
     * one MenuUtils. A new HomeActivity gets a different one.
     */
    private final Provider<MenuUtils> menuUtilsProvider;

    /**
     * Drawer items from the shared app menu repository, computed once per HomeActivity
     * subcomponent.
     */
    private final Provider<List> drawerMenuItemsProvider;

    /**
     * Cached per subcomponent, so every HomeFragment injected under the same HomeActivity receives
     * the same tracker object.
     */
    private final Provider<NewFromRushAdapter> newFromRushAdapterProvider;

    /**
     * This is an inner class, so it can pass the outer component's cached providers, such as
     * preferences and the app menu repository, straight to its factories.
     */
    private HomeActivitySubcomponent(HomeActivity activity) {
      this.activityProvider = InstanceFactory.create((AppCompatActivity) activity);
      this.menuUtilsProvider = DoubleCheck.provider(MenuUtilsFactory.create(menuUtilsModule, activityProvider, sharedPreferencesProvider));
      this.drawerMenuItemsProvider = DoubleCheck.provider(DrawerMenuItemsFactory.create(screenModule, appMenuRepositoryProvider));
      this.newFromRushAdapterProvider = DoubleCheck.provider(NewFromRushAdapterFactory.create(homeMenuModule, menuUtilsProvider));
    }

    /**
     * Copies the component's class map, then adds HomeFragment. Only dispatching injectors built
     * here can inject a HomeFragment, and the put would replace any earlier HomeFragment entry.
     */
    private DispatchingAndroidInjector<Object> fragmentInjector() {
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>(activityInjectors());
      // Here this is the subcomponent, so the fragment is filled with this activity's MenuUtils,
      // tracker and activity, not another HomeActivity's.
      map.put(HomeFragment.class, () -> (AndroidInjector.Factory<HomeFragment>) instance -> this::injectHomeFragment);
      return DispatchingAndroidInjector_Factory.newInstance(map,
          Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(HomeActivity instance) {
      // One injector object is built and stored in both fields, so the base class and HomeActivity
      // resolve fragments through the same map.
      DispatchingAndroidInjector<Object> injector = fragmentInjector();
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, injector);
      HomeActivityInjector.injectAndroidInjector(instance, injector);
      HomeActivityInjector.injectMenuRepository(instance, appMenuRepositoryProvider.get());
      HomeActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // The drawer list is cached for this subcomponent. Injecting the same HomeActivity again
      // through this subcomponent gives it the same list object.
      HomeActivityInjector.injectMenuItems(instance, drawerMenuItemsProvider.get());
      HomeActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    }

    /**
     * The adapters created here are new for each fragment. The navigator and tracker are cached in
     * this subcomponent, and the menu list is cached in the component.
     */
    private void injectHomeFragment(HomeFragment instance) {
      HomeFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      HomeFragmentInjector.injectPreferences(instance, sharedPreferencesProvider.get());
      HomeFragmentInjector.injectTracker(instance, newFromRushAdapterProvider.get());
      HomeFragmentInjector.injectNavigator(instance, menuUtilsProvider.get());
      HomeFragmentInjector.injectMenuItems(instance, homeMenuItemsProvider.get());
      // HomeAdapter receives the HomeActivity from activityProvider, not the fragment's own
      // context.
      HomeFragmentInjector.injectMenuAdapter(instance, new HomeAdapter(activityProvider.get()));
      // The appointment and arrival adapters are created without arguments, one pair per fragment
      // injection.
      HomeFragmentInjector.injectPresenter(instance, new AppointmentAdapter());
      HomeFragmentInjector.injectArrivalHandler(instance, new PatientAppointmentsAdapter());
    }
  }
}
