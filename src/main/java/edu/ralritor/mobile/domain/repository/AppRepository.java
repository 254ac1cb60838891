package edu.ralritor.mobile.domain.repository;

import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam;
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData;
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes;
import edu.ralritor.mobile.domain.model.AppointmentInfo;
import edu.ralritor.mobile.domain.model.CareTeamMemberParam;
import edu.ralritor.mobile.domain.model.Credential;
import edu.ralritor.mobile.domain.model.FavoriteInfo;
import edu.ralritor.mobile.domain.model.GuestInfo;
import edu.ralritor.mobile.domain.model.PatientIdentifier;
import edu.ralritor.mobile.domain.model.PatientInfo;
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions;
import edu.ralritor.mobile.domain.model.PatientInfoForMyChartAccount;
import edu.ralritor.mobile.domain.model.ScheduleParam;
import edu.ralritor.mobile.domain.model.DoctorSearchParam;
import edu.ralritor.mobile.domain.model.bluebutton.CmsAuthorization;
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam;
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo;
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites;
import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingInfo;
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode.Identifier;
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams;
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam;
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParam;

import io.reactivex.Single;

/**
 * App Repository interface.
 */
public interface AppRepository {
    Single fetchDoctors(ProviderSearchParam providerSearchParam);

    Single fetchPatientIdentifiers(PatientIdentifier patientIdentifier);

    /**
     * No range is stated for conditionId here. The implementation decides what an out-of-range value
     * yields.
     */
    Single fetchVisitOptionsForCondition(int conditionId);

    Single fetchPregnancyStatus(PatientIdentifier patientIdentifier);

    Single fetchPatientInsurance(PatientIdentifier patientIdentifier);

    Single fetchPatientDemographics(String patientFhirId);

    Single fetchChatBotConversation(String conversationId);

    Single fetchByReference(String id);

    /**
     * Both arguments are Strings and matched only by position, so swapping them still compiles.
     * The same applies to fetchByIdPair and fetchByKeyPair.
     */
    Single fetchByPair(String id, String id1);

    /**
     * The save methods for credential, favorite info, EPI info, guest info and favorite entity
     * share one return type, distinct from the fetch and submit methods.
     */
    io.reactivex.Completable saveCredential(Credential credential);

    Single fetchCareTeam(String careTeamId);

    Single startChatBotConversation();

    Single fetchAnatomicList(AnatomicListParam request);

    Single fetchSymptomList(AnatomicListParam request);

    Single fetchSymptomQuestions(AnatomicListParam request);

    Single fetchNonActionableDoctor(String nonActionableDoctorId);

    Single fetchNotifications();

    Single fetchPreventionGroup(String preventionGroupId);

    Single fetchCareTeamMembers(String careTeamId);

    Single fetchUser();

    /**
     * Returns void, unlike the other save methods, so callers get no result object to chain on.
     */
    void shareBlueButtonRecords(CmsAuthorization cmsAuthorization);

    Single fetchHistory();

    Single fetchByIdPair(String id, String id1);

    Single fetchSummary();

    Single fetchSettings();

    Single fetchProvider(String providerId);

    io.reactivex.Completable saveFavoriteInfo(FavoriteInfo favoriteInfo);

    io.reactivex.Completable savePatientEpiInfo(PatientEPIIdInfo patientEPIIdInfo);

    Single fetchOrder(String orderId);

    /**
     * Start and end times are raw strings. This interface fixes no format or ordering, so callers
     * must match what the implementation parses.
     */
    Single fetchAppointmentSlots(String appointmentId, String startTime, String endTime);

    Single fetchLocations();

    Single fetchAll();

    Single fetchSpecialitiesSettings();

    Single fetchPending();

    io.reactivex.Completable saveGuestInfo(GuestInfo guestInfo);

    Single fetchPreferences();

    Single fetchMenu();

    Single fetchAppUpdateDetails();

    Single fetchBlueButtonCredentials();

    Single fetchContacts();

    Single fetchNews();

    Single fetchCareTeamById(String careTeamId);

    Single fetchAppointmentsCard(AppointmentsCardParam appointmentsCardParam);

    Single fetchLocationsFromRush();

    Single fetchOverview();

    Single fetchList();

    Single fetchSymptomDetails(AnatomicListParam symptomListParam);

    Single fetchSymptomResults(AnatomicListParam symptomListParam);

    /** Patient registration: the cities, states and counties of a ZIP code (list of CityStateCountyInfo). */
    Single fetchCityStateCounty(String zipCode);

    Single submitPatientInfo(PatientInfo patientInfo);

    Single submitAppointmentInfo(AppointmentInfo appointmentInfo);

    /** Patient registration: the identity verification questions for the patient (VerificationQuestions). */
    Single submitPatientInfoForQuestions(PatientInfoForQuestions patientInfo);
    /** Patient registration: checks the answers to the verification questions (VerificationResult). */
    Single submitAnswerInfo(edu.ralritor.mobile.domain.model.AnswerInfo answerInfo);
    /** Patient registration: the portal's security questions for a new account (MyChartSecurityQuestions). */
    Single fetchMyChartSecurityQuestions();

    /**
     * conversationId selects the conversation. The body is a data-layer model, not a domain type.
     */
    Single postChatBot(String conversationId, ChatBotConversationsPostData request);

    Single fetchTypes();

    /**
     * Takes the nested Identifier type rather than a whole ClearAccessCode.
     */
    Single clearAccessCode(Identifier patientIdentifier);

    Single fetchDoctorSchedule(ScheduleParam scheduleParam);

    Single submitAppointmentId(AppointmentArrivalAttributes appointmentIdInfo);

    Single fetchPatientByAccessCode(SignUpByAccessCodeParams params);

    Single fetchMedications(PatientEPIIdInfo patientEPIIdInfo);

    Single submitAppointmentCheckIn(AppointmentArrivalAttributes request);

    /**
     * Unlike every other submit method, this one returns the same type as the save methods.
     */
    io.reactivex.Completable submitTracking(PatientTrackingInfo request);

    /** Distance and travel times from the param's origins to its destinations (distance matrix). */
    Single fetchMileage(edu.ralritor.mobile.domain.model.MileageAttributesParam mileageAttributesParam);

    Single fetchBlueButtonToken(TokenAttributesParam tokenAttributes);

    io.reactivex.Completable saveFavoriteMenus(MenuFavorites menuFavorites);

    Single fetchPractitioners(DoctorSearchParam searchParam);

    Single submitBody(ChatBotConversationsPostData body);

    Single fetchPatientCareTeam(CareTeamMemberParam request);

    /** Patient registration: creates the portal account; completes when the account exists. */
    io.reactivex.Completable savePatientInfoForMyChartAccount(PatientInfoForMyChartAccount patientInfo);

    Single fetchByKeyPair(String key, String key1);

    Single fetchByNumber(int number);

    Single fetchErWaitTimes();

    /** Blue Button (Medicare) FHIR Patient, with the Blue Button access token and patient id. */
    Single fetchBlueButtonAuth(String accessToken, String patientId);

    /** Blue Button FHIR Coverage bundle of the patient. */
    Single fetchBlueButtonCoverage(String accessToken, String patientId);

    /** Blue Button user info (OpenID connect). */
    Single fetchBlueButtonUserInfo(String accessToken, String patientId);

    /** Blue Button ExplanationOfBenefit bundle; nextUrl (the bundle's "next" link) may be null for the first page. */
    Single fetchBlueButtonEob(String accessToken, String patientId, String nextUrl);

    /** GoodRx price comparison of one drug by NDC. */
    Single fetchPriceComparison(String ndc);

    /** GoodRx coupon for a price's coupon key. */
    Single fetchCoupon(String couponKey);

    /** Symptom checker: the symptoms of a body area (list of AnatomicDetailsListInfo). */
    Single fetchAnatomicDetailsList(AnatomicListParam request);

    /** Symptom checker: care points of the symptom and the answers given (list of CarePointsInfo). */
    Single fetchCarePoints(AnatomicListParam request);

    /** Symptom checker: the "tell us more" questions of the primary concept (TellUsMoreQuestionsInfo). */
    Single fetchTellUsMoreQuestions(AnatomicListParam request);

    /** Symptom checker: the triage score for the symptom and the answers (list of TriageScoreInfo). */
    Single fetchTriageScore(AnatomicListParam request);

    /** Symptom checker: the specialties for the symptom and the answers (list of SpecialtyListInfo). */
    Single fetchSpecialtyList(AnatomicListParam request);

    /** Care finder: every symptom the on-demand care finder knows. */
    Single<edu.ralritor.mobile.domain.model.carefinder.SymptomsList> fetchCareFinderSymptoms();

    /** Care finder: the conditions that have this symptom. */
    Single<edu.ralritor.mobile.domain.model.carefinder.SymptomConditions> fetchSymptomConditions(int symptomId);

    /** Care finder: every care service (care options). */
    Single<edu.ralritor.mobile.domain.model.carefinder.CareCenterList> fetchCareServices();

    /** Care finder: one care service by id. */
    Single<edu.ralritor.mobile.domain.model.carefinder.CareCenterList> fetchCareService(String serviceId);

    /** Care finder: every condition with the services that treat it. */
    Single<edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList> fetchConditionsTreatedList();

    /** Care finder: the care options compared question by question. */
    Single<edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions> fetchCompareCareOptions();

    /** Find a doctor: the directory's providers for the name autocomplete. */
    Single<java.util.List<edu.ralritor.mobile.domain.model.SearchProviders>> fetchSearchProviders();

    /** Find a doctor: the directory's insurance plans for the filter. */
    Single<java.util.List<edu.ralritor.mobile.domain.model.SearchInsurances>> fetchInsurances();

    /** Find a doctor: the directory's languages for the filter. */
    Single<java.util.List<edu.ralritor.mobile.domain.model.SearchLanguages>> fetchLanguages();

    /** Find a doctor: the directory's clinical areas (specialties). */
    Single<java.util.List<edu.ralritor.mobile.domain.model.SearchClinicalAreas>> fetchClinicalAreas();

    /** Find a doctor: one doctor by NPI, as a one-doctor search result. */
    Single<edu.ralritor.mobile.domain.model.DoctorSearch> fetchDoctorByNpi(String npi);

    /** Find a doctor: the practitioner specialties. */
    Single<java.util.List<edu.ralritor.mobile.domain.model.Speciality>> fetchSpecialities();

    /** Find a doctor: the specialties offered as doctor-on-demand video visits. */
    Single<java.util.List<edu.ralritor.mobile.domain.model.Speciality>> fetchDocOnDemandSpecialities();

    /** Find a doctor: doctors of a specialty with an open slot soon, each with its first slot. */
    Single<edu.ralritor.mobile.domain.model.DoctorSearch> fetchDoctorsBySpeciality(String specialityId);

    /** Find a doctor: the favourite doctors (NPIs) saved for a user. */
    Single<edu.ralritor.mobile.domain.model.FavoriteInfo> fetchFavoriteInfo(String userId);

    /** Home: the favourite menu entries saved for a user (a MenuFavorites). */
    Single fetchFavoriteMenus(String userId);

    /** Home: the news saved on the device (a NewFromRush). */
    Single fetchCachedNews();

    /** Home: the locations saved on the device (a LocationFromRush). */
    Single fetchCachedLocations();

    /** Login: a password grant for the user's portal credentials (a GrantPassword). */
    Single login(edu.ralritor.mobile.domain.model.LoginCredentials credentials);

    /** Login: the credentials saved on the device for a portal account. */
    Single<Credential> fetchCredential(String accountId);
}
