package edu.ralritor.mobile.domain.repository;

import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam;
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData;
import edu.ralritor.mobile.domain.model.AppointmentIdInfo;
import edu.ralritor.mobile.domain.model.AppointmentInfo;
import edu.ralritor.mobile.domain.model.CareTeamMemberParam;
import edu.ralritor.mobile.domain.model.Credential;
import edu.ralritor.mobile.domain.model.FavoriteInfo;
import edu.ralritor.mobile.domain.model.GuestInfo;
import edu.ralritor.mobile.domain.model.PatientEpiInfo;
import edu.ralritor.mobile.domain.model.PatientIdentifier;
import edu.ralritor.mobile.domain.model.PatientInfo;
import edu.ralritor.mobile.domain.model.PatientInfoParam;
import edu.ralritor.mobile.domain.model.PatientInfoRequest;
import edu.ralritor.mobile.domain.model.PostBody;
import edu.ralritor.mobile.domain.model.ScheduleParam;
import edu.ralritor.mobile.domain.model.SearchParam;
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalRequest;
import edu.ralritor.mobile.domain.model.bluebutton.CmsAuthorization;
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam;
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo;
import edu.ralritor.mobile.domain.model.menufavorites.FavoriteEntity;
import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingRequest;
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode;
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpCodeParam;
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam;
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParam;

import io.reactivex.v;

/**
 * App Repository interface.
 */
public interface AppRepository {
    v fetchDoctors(ProviderSearchParam providerSearchParam);

    v fetchPatient(PatientIdentifier patientIdentifier);

    /**
     * No range is stated for index here. The implementation decides what an out-of-range value
     * yields.
     */
    v fetchByIndex(int index);

    v fetchByIdentifier(PatientIdentifier patientIdentifier);

    v fetchPatientRecord(PatientIdentifier patientIdentifier);

    v fetchById(String id);

    v fetchByName(String name);

    v fetchByReference(String id);

    /**
     * Both arguments are Strings and matched only by position, so swapping them still compiles.
     * The same applies to fetchByIdPair and fetchByKeyPair.
     */
    v fetchByPair(String id, String id1);

    /**
     * The save methods for credential, favorite info, EPI info, guest info and favorite entity
     * share one return type, distinct from the fetch and submit methods.
     */
    io.reactivex.a saveCredential(Credential credential);

    v fetchCareTeam(String careTeamId);

    v fetchDetails();

    v fetchAnatomicList(AnatomicListParam request);

    v fetchSymptomList(AnatomicListParam request);

    v fetchSymptomQuestions(AnatomicListParam request);

    v fetchNonActionableDoctor(String nonActionableDoctorId);

    v fetchNotifications();

    v fetchPreventionGroup(String preventionGroupId);

    v fetchCareTeamMembers(String careTeamId);

    v fetchUser();

    /**
     * Returns void, unlike the other save methods, so callers get no result object to chain on.
     */
    void saveBlueButton(CmsAuthorization cmsAuthorization);

    v fetchHistory();

    v fetchByIdPair(String id, String id1);

    v fetchSummary();

    v fetchSettings();

    v fetchProvider(String providerId);

    io.reactivex.a saveFavoriteInfo(FavoriteInfo favoriteInfo);

    io.reactivex.a savePatientEpiInfo(PatientEpiInfo patientEPIIdInfo);

    v fetchOrder(String orderId);

    /**
     * Start and end times are raw strings. This interface fixes no format or ordering, so callers
     * must match what the implementation parses.
     */
    v fetchAppointmentSlots(String appointmentId, String startTime, String endTime);

    v fetchLocations();

    v fetchAll();

    v fetchServices();

    v fetchPending();

    io.reactivex.a saveGuestInfo(GuestInfo guestInfo);

    v fetchPreferences();

    v fetchMenu();

    v fetchStatus();

    v fetchConfig();

    v fetchContacts();

    v fetchRecent();

    v fetchCareTeamById(String careTeamId);

    v fetchAppointmentsCard(AppointmentsCardParam appointmentsCardParam);

    v fetchCurrent();

    v fetchOverview();

    v fetchList();

    v fetchSymptomDetails(AnatomicListParam symptomListParam);

    v fetchSymptomResults(AnatomicListParam symptomListParam);

    v fetchByKey(String id);

    v submitPatientInfo(PatientInfo patientInfo);

    v submitAppointmentInfo(AppointmentInfo appointmentInfo);

    v submitPatientInfoParam(PatientInfoParam patientInfo);

    /**
     * conversationId selects the conversation. The body is a data-layer model, not a domain type.
     */
    v postChatBot(String conversationId, ChatBotConversationsPostData request);

    v fetchTypes();

    /**
     * Takes the nested Identifier type rather than a whole ClearAccessCode.
     */
    v submitClearAccessCode(ClearAccessCode.Identifier clearAccessCode);

    v submitSchedule(ScheduleParam scheduleParam);

    v submitAppointmentId(AppointmentIdInfo appointmentIdInfo);

    v submitSignUpCode(SignUpCodeParam params);

    v submitGoodRx(PatientEPIIdInfo myPeriod);

    v submitArrival(AppointmentArrivalRequest request);

    /**
     * Unlike every other submit method, this one returns the same type as the save methods.
     */
    io.reactivex.a submitTracking(PatientTrackingRequest request);

    v submitBlueButton(TokenAttributesParam tokenAttributes);

    io.reactivex.a saveFavorite(FavoriteEntity favoriteEntity);

    v submitSearch(SearchParam searchParam);

    v submitBody(PostBody body);

    v submitCareTeam(CareTeamMemberParam request);

    v submitPatientInfoRequest(PatientInfoRequest patientInfo);

    v fetchByKeyPair(String key, String key1);

    v fetchByNumber(int number);

    v fetchLatest();
}
