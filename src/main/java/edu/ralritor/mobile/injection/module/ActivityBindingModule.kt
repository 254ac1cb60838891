/*
 * Declares, for dagger.android, one injector per screen class: the annotation processor turns each
 * abstract method into a subcomponent, and puts that subcomponent's AndroidInjector.Factory in a
 * multibound map keyed by the returned class. The methods themselves are never called at runtime.
 * Each method's scope annotation becomes its subcomponent's scope, and any modules named in its
 * annotation are installed only in that subcomponent. The nested HomeFragmentBindingModule is
 * reached only through HomeActivity's modules, so HomeFragment's injector is a child of
 * HomeActivity's subcomponent, while every other fragment here gets its injector from the same
 * parent component as the activities.
 */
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
    /**
     * A new subcomponent is created for each injection, so a PerActivity binding it holds lives
     * only as long as that one SplashActivity instance; no modules are listed, so the subcomponent
     * sees only the bindings of its parent component.
     */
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

    /**
     * These three modules are installed only in this subcomponent, so their bindings, for example
     * the drawer menu list built by ScreenModule.loadDrawerMenuItems, are added for HomeActivity
     * and, through HomeFragmentBindingModule, for HomeFragment's child injector.
     */
    @PerActivity
    @ContributesAndroidInjector(modules = [MenuUtilsModule::class, ScreenModule::class, HomeFragmentBindingModule::class])
    abstract fun homeActivity(): HomeActivity

    /**
     * Screens from other packages are named by fully qualified return types instead of imports;
     * Dagger uses only the return type as the map key, so the method name has no effect beyond
     * having to be unique within this class.
     */
    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientAppointmentActivity(): edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientAppointmentCheckInActivity(): edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentCheckInActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun blueButtonActivity(): edu.ralritor.mobile.ui.bluebutton.BlueButtonActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun downloadRecordsActivity(): edu.ralritor.mobile.ui.bluebutton.DownloadRecordsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun downloadRecordsWebViewActivity(): edu.ralritor.mobile.ui.bluebutton.DownloadRecordsWebViewActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun eOBActivity(): edu.ralritor.mobile.ui.bluebutton.EOBActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun eOBDetailsActivity(): edu.ralritor.mobile.ui.bluebutton.EOBDetailsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun eOBFilteringActivity(): edu.ralritor.mobile.ui.bluebutton.EOBFilteringActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun myMedicareRecordsActivity(): edu.ralritor.mobile.ui.bluebutton.MyMedicareRecordsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientInfoActivity(): edu.ralritor.mobile.ui.bluebutton.PatientInfoActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun appointmentDetailsActivity(): edu.ralritor.mobile.ui.bookappointment.AppointmentDetailsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun appointmentLocationActivity(): edu.ralritor.mobile.ui.bookappointment.AppointmentLocationActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun careFinderLandingActivity(): edu.ralritor.mobile.ui.carefinder.CareFinderLandingActivity

    /**
     * Declared here rather than in an activity's modules, this fragment's subcomponent is a
     * sibling of the activity subcomponents, so it cannot see bindings that only an activity
     * subcomponent installs.
     */
    @PerFragment
    @ContributesAndroidInjector
    abstract fun careFinderFragment(): edu.ralritor.mobile.ui.carefinder.CareFinderFragment

    /**
     * Though this returns a fragment, its subcomponent takes the PerActivity scope; the names
     * careFinderFragment2 and careFinderFragment3 carry no meaning to Dagger, which keys each
     * injector by the returned class.
     */
    @PerActivity
    @ContributesAndroidInjector
    abstract fun careFinderFragment2(): edu.ralritor.mobile.ui.carefinder.CareFinderNeedHelpFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun careFinderFragment3(): edu.ralritor.mobile.ui.carefinder.ConditionsTreatedListFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun careFinderServicesFragment(): edu.ralritor.mobile.ui.carefinder.CareFinderServicesFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun compareCareOptionsFragment(): edu.ralritor.mobile.ui.carefinder.CompareCareOptionsFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun conditionsTreatedFragment(): edu.ralritor.mobile.ui.carefinder.ConditionsTreatedFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun serviceDetailsFragment(): edu.ralritor.mobile.ui.carefinder.ServiceDetailsFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun servicesFragment(): edu.ralritor.mobile.ui.carefinder.ServicesFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun symptomDetailsFragment(): edu.ralritor.mobile.ui.carefinder.SymptomDetailsFragment

    @PerFragment
    @ContributesAndroidInjector
    abstract fun visitOptionsFragment(): edu.ralritor.mobile.ui.carefinder.VisitOptionsFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun careTeamActivity(): edu.ralritor.mobile.ui.careteam.CareTeamActivity

    /**
     * Two different classes are both named DoctorSearchResultFragment, one under careteam and one
     * under searchdoctor; the map key is the class itself, so both can be bound, and the suffix on
     * the method name only keeps the two method names apart.
     */
    @PerFragment
    @ContributesAndroidInjector
    abstract fun doctorSearchResultFragment_Careteam(): edu.ralritor.mobile.ui.careteam.DoctorSearchResultFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun carouselActivity(): edu.ralritor.mobile.ui.carousel.CarouselActivity

    /**
     * Each class may appear only once across these methods: a second method returning the same
     * class would give the injector map a duplicate key, which Dagger rejects when it builds the
     * graph.
     */
    @PerActivity
    @ContributesAndroidInjector
    abstract fun dependentActivity(): edu.ralritor.mobile.ui.changepatient.DependentActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun cOVID19ScreeningActivity(): edu.ralritor.mobile.ui.covidquestions.COVID19ScreeningActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun locationsActivity(): edu.ralritor.mobile.ui.directions.LocationsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun couponActivity(): edu.ralritor.mobile.ui.goodRx.CouponActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun medicationsActivity(): edu.ralritor.mobile.ui.goodRx.MedicationsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun medicationsPricesActivity(): edu.ralritor.mobile.ui.goodRx.MedicationsPricesActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun guestRegistrationActivity(): edu.ralritor.mobile.ui.guestregistration.GuestRegistrationActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun editFavoriteMenuActivity(): edu.ralritor.mobile.ui.home.EditFavoriteMenuActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun homeSubmenuActivity(): edu.ralritor.mobile.ui.home.HomeSubmenuActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun letterNotificationActivity(): edu.ralritor.mobile.ui.home.LetterNotificationActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun insuranceDetailsActivity(): edu.ralritor.mobile.ui.insurance.InsuranceDetailsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun loginActivity(): edu.ralritor.mobile.ui.login.LoginActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun myProfileActivity(): edu.ralritor.mobile.ui.myprofile.MyProfileActivity

    @PerFragment
    @ContributesAndroidInjector
    abstract fun myProfileFragment(): edu.ralritor.mobile.ui.myprofile.MyProfileFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientDemographicsActivity(): edu.ralritor.mobile.ui.myprofile.PatientDemographicsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientCreateCredentialActivity(): edu.ralritor.mobile.ui.patientregistration.PatientCreateCredentialActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun patientDetailsActivity(): edu.ralritor.mobile.ui.patientregistration.PatientDetailsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun verificationQuestionsActivity(): edu.ralritor.mobile.ui.patientregistration.VerificationQuestionsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun careTeamResultActivity(): edu.ralritor.mobile.ui.searchdoctor.CareTeamResultActivity

    /**
     * Counterpart of doctorSearchResultFragment_Careteam: a separate class with its own injector
     * and scope, so changing one binding leaves the other unchanged.
     */
    @PerFragment
    @ContributesAndroidInjector
    abstract fun doctorSearchResultFragment_Searchdoctor(): edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun searchDocDetailsActivity(): edu.ralritor.mobile.ui.searchdoctor.SearchDocDetailsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun searchDocResultActivity(): edu.ralritor.mobile.ui.searchdoctor.SearchDocResultActivity

    @PerFragment
    @ContributesAndroidInjector
    abstract fun searchDocResultFragment(): edu.ralritor.mobile.ui.searchdoctor.SearchDocResultFragment

    @PerActivity
    @ContributesAndroidInjector
    abstract fun searchDoctorActivity(): edu.ralritor.mobile.ui.searchdoctor.SearchDoctorActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun specialityActivity(): edu.ralritor.mobile.ui.searchdoctor.SpecialityActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun signUpByAccessCodeActivity(): edu.ralritor.mobile.ui.signupusingcode.SignUpByAccessCodeActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun chatActivity(): edu.ralritor.mobile.ui.symptomcheckernative.ChatActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun recommendedCareActivity(): edu.ralritor.mobile.ui.symptomcheckernative.RecommendedCareActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun sCSpecialtyActivity(): edu.ralritor.mobile.ui.symptomcheckernative.SCSpecialtyActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun symptomsActivity(): edu.ralritor.mobile.ui.symptomcheckernative.SymptomsActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun cTAActivity(): edu.ralritor.mobile.ui.transportation.CTAActivity

    @PerActivity
    @ContributesAndroidInjector
    abstract fun eRWaitTimesActivity(): edu.ralritor.mobile.ui.waittimes.ERWaitTimesActivity

    /**
     * Bound like the screens above: one subcomponent per injection, PerActivity-scoped, with no
     * modules of its own, so it sees only its parent component's bindings.
     */
    @PerActivity
    @ContributesAndroidInjector
    abstract fun locationService(): edu.ralritor.mobile.ui.patienttracking.LocationService

    /**
     * Nested so it can be listed in homeActivity's modules; since it is listed nowhere else here,
     * HomeFragment's injector exists only inside HomeActivity's subcomponent and is found only by
     * a lookup that reaches that subcomponent.
     */
    @Module
    abstract class HomeFragmentBindingModule {
        /**
         * As a child of HomeActivity's subcomponent, HomeFragment's subcomponent can use the
         * bindings of MenuUtilsModule and ScreenModule, PerActivity ones included; its PerFragment
         * scope differs from the parent's PerActivity scope, as Dagger requires of a nested scoped
         * subcomponent.
         */
        @PerFragment
        @ContributesAndroidInjector
        abstract fun homeFragment(): HomeFragment
    }
}
