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
import edu.ralritor.mobile.data.remote.api.ApiServiceFactory;
import edu.ralritor.mobile.data.remote.api.AppApi;
import edu.ralritor.mobile.data.remote.api.AuthInterceptor;
import edu.ralritor.mobile.data.remote.api.ServiceStatusApi;
import edu.ralritor.mobile.data.remote.api.TokenApi;
import edu.ralritor.mobile.data.repository.AppMenuRepository;
import edu.ralritor.mobile.data.repository.AppRepositoryFactory;
import edu.ralritor.mobile.data.repository.CareRepository;
import edu.ralritor.mobile.data.repository.DataRepositoryFactory;
import edu.ralritor.mobile.domain.interactor.app.AppCleanupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppStartupInteractor;
import edu.ralritor.mobile.domain.interactor.app.AppVersionInteractor;
import edu.ralritor.mobile.domain.interactor.app.ConfigFetchInteractor;
import edu.ralritor.mobile.domain.interactor.app.FeatureFlagsInteractor;
import edu.ralritor.mobile.domain.interactor.home.HomeDataInteractor;
import edu.ralritor.mobile.injection.MapWorkerFactory;
import edu.ralritor.mobile.injection.ViewModelFactory;
import edu.ralritor.mobile.injection.WorkerFactory;
import edu.ralritor.mobile.injection.module.ApiFactory;
import edu.ralritor.mobile.injection.module.AppApiFactory;
import edu.ralritor.mobile.injection.module.ApplicationContextFactory;
import edu.ralritor.mobile.injection.module.DataModule;
import edu.ralritor.mobile.injection.module.DatabaseFactory;
import edu.ralritor.mobile.injection.module.EncryptionKeyFactory;
import edu.ralritor.mobile.injection.module.HomeMenuModule;
import edu.ralritor.mobile.injection.module.HomePresenterFactory;
import edu.ralritor.mobile.injection.module.MenuUtilsModule;
import edu.ralritor.mobile.injection.module.RepositoryListFactory;
import edu.ralritor.mobile.injection.module.ScreenModule;
import edu.ralritor.mobile.injection.module.SecondaryPresenterFactory;
import edu.ralritor.mobile.injection.module.ServiceStatusApiFactory;
import edu.ralritor.mobile.injection.module.SharedPreferencesFactory;
import edu.ralritor.mobile.injection.module.TokenApiFactory;
import edu.ralritor.mobile.injection.module.WorkManagerFactory;
import edu.ralritor.mobile.ui.disclosure.AppDisclosureActivity;
import edu.ralritor.mobile.ui.disclosure.AppDisclosureActivityInjector;
import edu.ralritor.mobile.ui.home.AppConfigViewModel_Factory;
import edu.ralritor.mobile.ui.home.AppSettingsViewModel;
import edu.ralritor.mobile.ui.home.AppUpdateViewModel;
import edu.ralritor.mobile.ui.home.DeployedVersionsViewModel;
import edu.ralritor.mobile.ui.home.FavoritesViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeActivity;
import edu.ralritor.mobile.ui.home.HomeActivityInjector;
import edu.ralritor.mobile.ui.home.HomeAdapter;
import edu.ralritor.mobile.ui.home.HomeDataViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeFragment;
import edu.ralritor.mobile.ui.home.HomeFragmentInjector;
import edu.ralritor.mobile.ui.home.HomeMenuViewModel;
import edu.ralritor.mobile.ui.home.HomeMenuViewModel_Factory;
import edu.ralritor.mobile.ui.home.HomeSubmenuViewModel_Factory;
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
  private final DataModule dataModule;

  private final HomeMenuModule homeMenuModule;

  private final RushApplication application;

  private Provider<RushApplication> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<MasterKeyCipher> masterKeyCipherProvider;

  private Provider<RushDatabase> databaseProvider;

  private Provider<WorkManager> workManagerProvider;

  private Provider<CareRepository> careRepositoryProvider;

  private Provider<AuthInterceptor> authInterceptorProvider;

  private Provider<Api> apiProvider;

  private Provider<AppApi> appApiProvider;

  private Provider<TokenApi> tokenApiProvider;

  private Provider<ServiceStatusApi> serviceStatusApiProvider;

  private Provider<AppMenuRepository> appMenuRepositoryProvider;

  private Provider<List> homeMenuItemsProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<MapWorkerFactory> mapWorkerFactoryProvider;

  private DaggerAppComponent(DataModule dataModule, HomeMenuModule homeMenuModule,
      RushApplication application) {
    this.dataModule = dataModule;
    this.homeMenuModule = homeMenuModule;
    this.application = application;
    initialize();
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    this.applicationProvider = InstanceFactory.create(application);
    this.contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(dataModule, applicationProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(dataModule, contextProvider));
    this.masterKeyCipherProvider = DoubleCheck.provider(EncryptionKeyFactory.create(dataModule));
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(dataModule, contextProvider));
    this.workManagerProvider = DoubleCheck.provider(WorkManagerFactory.create(dataModule, contextProvider));
    // The interceptor reaches the repository lazily, which breaks the cycle repository -> api ->
    // interceptor -> repository.
    final Provider<CareRepository> careRepository = () -> careRepositoryProvider.get();
    this.authInterceptorProvider = ApiServiceFactory.create(contextProvider, careRepository);
    this.apiProvider = DoubleCheck.provider(ApiFactory.create(dataModule, authInterceptorProvider));
    this.appApiProvider = DoubleCheck.provider(AppApiFactory.create(dataModule, authInterceptorProvider));
    this.tokenApiProvider = DoubleCheck.provider(TokenApiFactory.create(dataModule, authInterceptorProvider));
    this.serviceStatusApiProvider = DoubleCheck.provider(ServiceStatusApiFactory.create(dataModule, authInterceptorProvider));
    this.careRepositoryProvider = DoubleCheck.provider(DataRepositoryFactory.create(apiProvider, tokenApiProvider,
        databaseProvider, masterKeyCipherProvider, contextProvider, sharedPreferencesProvider,
        VerificationResultMapperFactory.create(), AnswerInfoMapperFactory.create(), PatientInfoMapperFactory.create(),
        CreatedPatientInfoMapperFactory.create(), MyChartSecurityQuestionsMapperFactory.create(),
        PatientInfoForMyChartAccountMapperFactory.create(), workManagerProvider));
    this.appMenuRepositoryProvider = DoubleCheck.provider(AppRepositoryFactory.create(appApiProvider, tokenApiProvider,
        databaseProvider, masterKeyCipherProvider, contextProvider, sharedPreferencesProvider));
    this.homeMenuItemsProvider = DoubleCheck.provider(
        () -> Preconditions.checkNotNullFromProvides(homeMenuModule.provideHomeMenus(appMenuRepositoryProvider.get())));
    final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = viewModelProviders();
    this.viewModelFactoryProvider = () -> new ViewModelFactory(viewModels);
    final Map<Class<?>, Provider<WorkerFactory>> workers = workerFactories();
    this.mapWorkerFactoryProvider = DoubleCheck.provider(() -> new MapWorkerFactory((Map) workers));
  }

  /** ViewModelModule: each ViewModel with the provider that builds it. */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders() {
    Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>();
    map.put(DeployedVersionsViewModel.class, (Provider) FavoritesViewModel_Factory.create(
        () -> new FeatureFlagsInteractor(appMenuRepositoryProvider.get())));
    map.put(AppUpdateViewModel.class, (Provider) HomeDataViewModel_Factory.create(
        () -> new HomeDataInteractor(careRepositoryProvider.get())));
    map.put(AppSettingsViewModel.class, (Provider) HomeSubmenuViewModel_Factory.create(
        () -> new ConfigFetchInteractor(appMenuRepositoryProvider.get())));
    map.put(HomeMenuViewModel.class, (Provider) HomeMenuViewModel_Factory.create(
        () -> new AppCleanupInteractor(appMenuRepositoryProvider.get()),
        () -> new AppStartupInteractor(appMenuRepositoryProvider.get())));
    map.put(SettingsViewModel.class, (Provider) AppConfigViewModel_Factory.create(
        () -> new AppVersionInteractor(appMenuRepositoryProvider.get())));
    return Collections.unmodifiableMap(map);
  }

  /** WorkerModule: each worker class with the factory that builds it. */
  private Map<Class<?>, Provider<WorkerFactory>> workerFactories() {
    Map<Class<?>, Provider<WorkerFactory>> map = new LinkedHashMap<>();
    return Collections.unmodifiableMap(map);
  }

  /** ActivityBindingModule: the injector factory of each screen. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();
    map.put(SplashActivity.class, () -> (AndroidInjector.Factory<SplashActivity>) instance -> this::injectSplashActivity);
    map.put(TermsActivity.class, () -> (AndroidInjector.Factory<TermsActivity>) instance -> this::injectTermsActivity);
    map.put(AppDisclosureActivity.class, () -> (AndroidInjector.Factory<AppDisclosureActivity>) instance -> this::injectAppDisclosureActivity);
    map.put(LoginRegisterActivity.class, () -> (AndroidInjector.Factory<LoginRegisterActivity>) instance -> this::injectLoginRegisterActivity);
    map.put(HomeActivity.class, () -> (AndroidInjector.Factory<HomeActivity>) HomeActivitySubcomponent::new);
    return Collections.unmodifiableMap(map);
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(activityInjectors(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public void inject(RushApplication instance) {
    injectApplication(instance);
  }

  @Override
  public void injectApplication(RushApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    RushApplicationInjector.injectDatabase(instance, databaseProvider.get());
    RushApplicationInjector.injectComponent(instance, mapWorkerFactoryProvider.get());
  }

  private void injectSplashActivity(SplashActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    SplashInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    SplashInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectTermsActivity(TermsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    TermsActivityPreferencesInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectAppDisclosureActivity(AppDisclosureActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    AppDisclosureActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectLoginRegisterActivity(LoginRegisterActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    LoginRegisterActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private static final class Builder implements AppComponent.Builder {
    private RushApplication application;

    @Override
    public Builder application(RushApplication application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, RushApplication.class);
      return new DaggerAppComponent(new DataModule(), new HomeMenuModule(), application);
    }
  }

  /**
   * The HomeActivity injector, with the per-activity bindings of MenuUtilsModule and ScreenModule
   * and the HomeFragment injector.
   */
  private final class HomeActivitySubcomponent implements AndroidInjector<HomeActivity> {
    private final MenuUtilsModule menuUtilsModule = new MenuUtilsModule();

    private final ScreenModule screenModule = new ScreenModule();

    private final Provider<AppCompatActivity> activityProvider;

    private final Provider<MenuUtils> menuUtilsProvider;

    private final Provider<List> drawerMenuItemsProvider;

    private final Provider<NewFromRushAdapter> newFromRushAdapterProvider;

    private HomeActivitySubcomponent(HomeActivity activity) {
      this.activityProvider = InstanceFactory.create((AppCompatActivity) activity);
      this.menuUtilsProvider = DoubleCheck.provider(HomePresenterFactory.create(menuUtilsModule, activityProvider, sharedPreferencesProvider));
      this.drawerMenuItemsProvider = DoubleCheck.provider(RepositoryListFactory.create(screenModule, appMenuRepositoryProvider));
      this.newFromRushAdapterProvider = DoubleCheck.provider(SecondaryPresenterFactory.create(homeMenuModule, menuUtilsProvider));
    }

    private DispatchingAndroidInjector<Object> fragmentInjector() {
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>(activityInjectors());
      map.put(HomeFragment.class, () -> (AndroidInjector.Factory<HomeFragment>) instance -> this::injectHomeFragment);
      return DispatchingAndroidInjector_Factory.newInstance(map,
          Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(HomeActivity instance) {
      DispatchingAndroidInjector<Object> injector = fragmentInjector();
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, injector);
      HomeActivityInjector.injectAndroidInjector(instance, injector);
      HomeActivityInjector.injectMenuRepository(instance, appMenuRepositoryProvider.get());
      HomeActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      HomeActivityInjector.injectMenuItems(instance, drawerMenuItemsProvider.get());
      HomeActivityInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    }

    private void injectHomeFragment(HomeFragment instance) {
      HomeFragmentInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      HomeFragmentInjector.injectPreferences(instance, sharedPreferencesProvider.get());
      HomeFragmentInjector.injectTracker(instance, newFromRushAdapterProvider.get());
      HomeFragmentInjector.injectNavigator(instance, menuUtilsProvider.get());
      HomeFragmentInjector.injectMenuItems(instance, homeMenuItemsProvider.get());
      HomeFragmentInjector.injectMenuAdapter(instance, new HomeAdapter(activityProvider.get()));
      HomeFragmentInjector.injectPresenter(instance, new AppointmentAdapter());
    }
  }
}
