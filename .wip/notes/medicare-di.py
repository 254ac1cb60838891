#!/usr/bin/env python3
"""Adds the Medicare / GoodRx / insurance / profile / change-patient screens, view models and the record-sharing worker to DaggerAppComponent."""
import sys, re
p = sys.argv[1]; s = open(p).read()
if 'BlueButtonActivityMembersInjector' in s: print('already'); sys.exit(0)
imports = '''import edu.ralritor.mobile.data.remote.api.worker.CMSRecordSharingWorker;
import edu.ralritor.mobile.data.remote.api.worker.SharingWorkerFactory;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonAuthInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonClaimsInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonConsentInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonDataInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonLinkInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonRecordsInteractor;
import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonStatusInteractor;
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxCouponInteractor;
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxDrugInteractor;
import edu.ralritor.mobile.domain.interactor.goodRx.GoodRxPriceInteractor;
import edu.ralritor.mobile.domain.interactor.patient.PatientByKeyInteractor;
import edu.ralritor.mobile.domain.interactor.patient.PatientDetailsInteractor;
import edu.ralritor.mobile.domain.interactor.patient.PatientIdentifierLookupInteractor;
import edu.ralritor.mobile.ui.bluebutton.*;
import edu.ralritor.mobile.ui.goodRx.*;
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivity;
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivityMembersInjector;
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModel;
import edu.ralritor.mobile.ui.insurance.InsuranceListAdapter;
import edu.ralritor.mobile.ui.insurance.InsurancePresenterFactory;
import edu.ralritor.mobile.ui.insurance.InsuranceViewModelFactory;
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierMapper;
import edu.ralritor.mobile.ui.changepatient.ChangePatientViewModel_Factory;
import edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel;
import edu.ralritor.mobile.injection.module.GoodRxPresenterFactory;
import edu.ralritor.mobile.injection.module.MedicationsPresenterFactory;
import edu.ralritor.mobile.injection.module.MedicationsPricesPresenterFactory;
import edu.ralritor.mobile.injection.module.MedicationsPricesPresenterFactory2;
'''
s = re.sub(r'(package [\w.]+;\n)', r'\1\n' + imports.replace('\\', '\\\\'), s, count=1)
vm = '''    map.put(BlueButtonCredentialsViewModel.class, (Provider) BlueButtonLoaderFactory.create(
        () -> new BlueButtonDataInteractor(careRepositoryProvider.get())));
    map.put(TokenAttributesViewModel.class, (Provider) BlueButtonSearchFactory.create(
        () -> new BlueButtonClaimsInteractor(careRepositoryProvider.get())));
    map.put(PatientInfoViewModel.class, (Provider) BlueButtonActionFactory.create(
        () -> new BlueButtonAuthInteractor(careRepositoryProvider.get())));
    map.put(PatientCoverageViewModel.class, (Provider) BlueButtonDetailsFactory.create(
        () -> new BlueButtonStatusInteractor(careRepositoryProvider.get())));
    map.put(UserInfoViewModel.class, (Provider) BlueButtonPresenterFactory.create(
        () -> new BlueButtonLinkInteractor(careRepositoryProvider.get())));
    map.put(EobAttributesViewModel.class, (Provider) BlueButtonViewModelFactory.create(
        () -> new BlueButtonRecordsInteractor(careRepositoryProvider.get())));
    map.put(MedicationsViewModel.class, (Provider) MedicationsViewModel_Factory.create(
        () -> new GoodRxPriceInteractor(careRepositoryProvider.get())));
    map.put(PriceComparisonViewModel.class, (Provider) MedicationsPricesViewModel_Factory.create(
        () -> new GoodRxDrugInteractor(careRepositoryProvider.get())));
    map.put(CouponViewModel.class, (Provider) CouponViewModel_Factory.create(
        () -> new GoodRxCouponInteractor(careRepositoryProvider.get())));
    map.put(InsuranceDetailsViewModel.class, (Provider) InsurancePresenterFactory.create(
        () -> new PatientDetailsInteractor(careRepositoryProvider.get()), PatientIdentifierMapper::new,
        InsuranceViewModelFactory.create()));
    map.put(PatientIdentifierViewModel.class, (Provider) ChangePatientViewModel_Factory.create(
        () -> new PatientIdentifierLookupInteractor(careRepositoryProvider.get())));
'''
def before_return(s, method, text):
    i = s.index(method)
    j = s.index('    return Collections.unmodifiableMap(map);', i)
    return s[:j] + text + s[j:]
s = before_return(s, 'viewModelProviders() {', vm)
s = before_return(s, 'workerFactories() {', '''    map.put(CMSRecordSharingWorker.class, (Provider) SharingWorkerFactory.create(sharedPreferencesProvider,
        masterKeyCipherProvider, careRepositoryProvider));
''')
acts = ['BlueButtonActivity', 'MyMedicareRecordsActivity', 'EOBActivity', 'EOBDetailsActivity', 'EOBFilteringActivity',
        'PatientInfoActivity', 'DownloadRecordsActivity', 'DownloadRecordsWebViewActivity', 'MedicationsActivity',
        'MedicationsPricesActivity', 'CouponActivity', 'InsuranceDetailsActivity']
s = before_return(s, 'activityInjectors() {', ''.join(
    f'    map.put({a}.class, () -> (AndroidInjector.Factory<{a}>) instance -> this::inject{a});\n' for a in acts))
inj = '''  private void injectBlueButtonActivity(BlueButtonActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    BlueButtonActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BlueButtonActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectMyMedicareRecordsActivity(MyMedicareRecordsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    MyMedicareRecordsActivityMembersInjector.injectPatientInfoModelFactory(instance, viewModelFactoryProvider.get());
    MyMedicareRecordsActivityMembersInjector.injectPreference(instance, sharedPreferencesProvider.get());
    MyMedicareRecordsActivityMembersInjector.injectShareMedicareRecordsUsingWorker(instance,
        new BlueButtonConsentInteractor(careRepositoryProvider.get()));
  }

  private void injectEOBActivity(EOBActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    EOBActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    EOBActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectEOBDetailsActivity(EOBDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    EOBDetailsActivityMembersInjector.injectEobModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectEOBFilteringActivity(EOBFilteringActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectPatientInfoActivity(PatientInfoActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    PatientInfoActivityMembersInjector.injectPatientInfoModelFactory(instance, viewModelFactoryProvider.get());
    PatientInfoActivityMembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
  }

  private void injectDownloadRecordsActivity(DownloadRecordsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectDownloadRecordsWebViewActivity(DownloadRecordsWebViewActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
  }

  private void injectMedicationsActivity(MedicationsActivity instance) {
    ScreenModule screenModule = new ScreenModule();
    MedicationsActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    MedicationsActivityInjector.injectPresenter(instance, GoodRxPresenterFactory.provideGoodRxPresenter(screenModule,
        MedicationsPresenterFactory.provideMedicationsPresenter(screenModule, instance)));
  }

  private void injectMedicationsPricesActivity(MedicationsPricesActivity instance) {
    ScreenModule screenModule = new ScreenModule();
    MedicationsPricesActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    MedicationsPricesActivityInjector.injectPresenter(instance, MedicationsPricesPresenterFactory2.provideMedicationsPricesPresenter(
        screenModule, MedicationsPricesPresenterFactory.provideMedicationsPricesArgs(screenModule, instance)));
  }

  private void injectCouponActivity(CouponActivity instance) {
    CouponActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  private void injectInsuranceDetailsActivity(InsuranceDetailsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
    InsuranceDetailsActivityMembersInjector.injectViewModel(instance, new InsuranceListAdapter(instance));
  }

'''
j = s.index('  private static final class Builder')
s = s[:j] + inj + s[j:]
open(p, 'w').write(s)
print('patched')
