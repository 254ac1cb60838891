/*
 * Declares the Retrofit endpoints for the app's main remote services. These cover settings,
 * patient registration and account creation, the provider directory and scheduling, care options,
 * the symptom checker and chat, self-care content, claims records, medication pricing and tracking
 * uploads. Each method only describes a request; Retrofit generates the implementation, and every
 * method takes a header map that the caller builds per request. Results arrive as an RxJava Single
 * holding the mapped body, as a Completable that reports status only, or as a Call that the caller
 * runs outside Rx. Paths with a leading slash resolve from the host root, relative paths append to
 * the base URL's path, and methods taking a Url argument use that address instead.
 */
package edu.ralritor.mobile.data.remote.api

import edu.ralritor.mobile.data.remote.model.AnswerInfoEntity
import edu.ralritor.mobile.data.remote.model.AppUpdateEntity
import edu.ralritor.mobile.data.remote.model.AppointmentInfoEntity
import edu.ralritor.mobile.data.remote.model.BookedAppointmentInfoEntity
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.data.remote.model.CityStateCountyInfoEntity
import edu.ralritor.mobile.data.remote.model.ClinicalAreasEntity
import edu.ralritor.mobile.data.remote.model.CreatedPatientInfoEntity
import edu.ralritor.mobile.data.remote.model.DoctorBySpecialityEntity
import edu.ralritor.mobile.data.remote.model.DoctorSearchEntity
import edu.ralritor.mobile.data.remote.model.DosageDetailEntity
import edu.ralritor.mobile.data.remote.model.DosageTopics
import edu.ralritor.mobile.data.remote.model.ERWaitTimesEntity
import edu.ralritor.mobile.data.remote.model.FirstAidDetails
import edu.ralritor.mobile.data.remote.model.FirstAidTopics
import edu.ralritor.mobile.data.remote.model.HospitalLocationsEntity
import edu.ralritor.mobile.data.remote.model.InsuranceEntity
import edu.ralritor.mobile.data.remote.model.InsurancesEntity
import edu.ralritor.mobile.data.remote.model.LanguagesEntity
import edu.ralritor.mobile.data.remote.model.MileageAttributesEntity
import edu.ralritor.mobile.data.remote.model.MyChartSecurityQuestionsEntity
import edu.ralritor.mobile.data.remote.model.PatientDemographicsEntity
import edu.ralritor.mobile.data.remote.model.PatientIdentifierEntity
import edu.ralritor.mobile.data.remote.model.PatientIdentifiersEntity
import edu.ralritor.mobile.data.remote.model.PatientInfoEntity
import edu.ralritor.mobile.data.remote.model.PatientInfoForMyChartAccountEntity
import edu.ralritor.mobile.data.remote.model.PatientInfoForQuestionsEntity
import edu.ralritor.mobile.data.remote.model.ProviderSearchEntity
import edu.ralritor.mobile.data.remote.model.ProviderSearchParamEntity
import edu.ralritor.mobile.data.remote.model.ProvidersEntity
import edu.ralritor.mobile.data.remote.model.ScheduleEntity
import edu.ralritor.mobile.data.remote.model.ScheduleParamEntity
import edu.ralritor.mobile.data.remote.model.SpecialityEntity
import edu.ralritor.mobile.data.remote.model.VerificationQuestionsEntity
import edu.ralritor.mobile.data.remote.model.VerificationResultEntity
import edu.ralritor.mobile.data.remote.model.app.AppSettingsEntity
import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.BlueButtonCredentialsEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.CMSAuthorizationEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.EOBAttributesEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientCoverageAttributesEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.PatientInfoAttributesEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.TokenAttributesEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.UserInfoAttributesEntity
import edu.ralritor.mobile.data.remote.model.carefinder.CompareCareOptionsEntity
import edu.ralritor.mobile.data.remote.model.carefinder.ConditionsTreatedListEntity
import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import edu.ralritor.mobile.data.remote.model.carefinder.SpecialitiesSettingsEntity
import edu.ralritor.mobile.data.remote.model.carefinder.SymptomConditionsEntity
import edu.ralritor.mobile.data.remote.model.carefinder.SymptomsListEntity
import edu.ralritor.mobile.data.remote.model.carefinder.VisitOptionsDetailsEntity
import edu.ralritor.mobile.data.remote.model.goodRx.CouponEntity
import edu.ralritor.mobile.data.remote.model.goodRx.MedicationsEntity
import edu.ralritor.mobile.data.remote.model.goodRx.MedicinePricesEntity
import edu.ralritor.mobile.data.remote.model.goodRx.PatientEPIIdInfoEntity
import edu.ralritor.mobile.data.remote.model.locationfromrush.LocationFromRushEntity
import edu.ralritor.mobile.data.remote.model.newfromrush.NewFromRushEntity
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParamEntity
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientAppointmentEntity
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientAppointmentIdentifierEntity
import edu.ralritor.mobile.data.remote.model.patientappointment.PatientCheckInAppointmentEntity
import edu.ralritor.mobile.data.remote.model.patienttracking.PatientTrackingInfoEntity
import edu.ralritor.mobile.data.remote.model.patienttracking.PtsAppointmentInfoEntity
import edu.ralritor.mobile.data.remote.model.pregnancy.PregnancyStatusEntity
import edu.ralritor.mobile.data.remote.model.signupusingcode.ClearAccessCodeEntity
import edu.ralritor.mobile.data.remote.model.signupusingcode.SignUpByAccessCodeEntity
import edu.ralritor.mobile.data.remote.model.signupusingcode.SignUpByAccessCodeParamsEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsIDEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotSecondConversationsIDEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCAnatomicDetailsListEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCAnatomicListEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateCarePointsEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCCalculateTriageScoreEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCSpecialtyListEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCTellUsMoreQuestionsEntity
import edu.ralritor.mobile.domain.model.CareTeamMemberParam

import io.reactivex.Single
import io.reactivex.Completable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The methods hold no state, so one generated instance can be shared. Each returned Single or
 * Completable is cold and sends a fresh HTTP request on every subscription.
 */
interface Api {

    /**
     * This is a relative path, so it is appended to any path on the base URL. AppApi declares the
     * same endpoint.
     */
    @GET("v1/api/apps/Settings")
    fun getAppSettings(@HeaderMap headers: Map<String, String>): Single<AppSettingsEntity>

    /**
     * The leading slash makes this path resolve from the host root and drop any path on the base
     * URL, unlike the relative Settings call above.
     */
    @GET("/v1/api/apps/UpdateDetails")
    fun getAppUpdateDetails(@HeaderMap headers: Map<String, String>): Single<AppUpdateEntity>

    /**
     * The body is mapped into PersistedSettingsEntity, and a non-2xx status makes the Single fail
     * with an HTTP error instead of emitting.
     */
    @GET("v1/api/persistedsettings")
    fun getPersistedSettings(@HeaderMap headers: Map<String, String>): Single<PersistedSettingsEntity>

    /**
     * Wrapping the result in Response means a non-2xx status is emitted as a value, not an error.
     * The caller can read the status code, headers and error body, and body() is null in that
     * case.
     */
    @POST("/v1/schedule/Patient")
    fun patientRegistration(@Body body: PatientInfoEntity,
                            @HeaderMap headers: Map<String, String>): Single<Response<CreatedPatientInfoEntity>>

    /**
     * The parameters travel in the JSON request body, so none of them appear in the URL.
     */
    @POST("v1/schedule/GetPatientByAccessCode")
    fun getPatientByAccessCode(@Body body: SignUpByAccessCodeParamsEntity,
                               @HeaderMap header: Map<String, String>): Single<SignUpByAccessCodeEntity>

    /**
     * The body is only the nested Identifier type, while the response is mapped to the outer
     * ClearAccessCodeEntity.
     */
    @POST("v1/schedule/ClearAccessCode")
    fun clearAccessCode(@Body body: ClearAccessCodeEntity.Identifier,
                        @HeaderMap header: Map<String, String>): Single<ClearAccessCodeEntity>

    /**
     * The Completable completes on a 2xx status and ignores any response body, so callers learn
     * only success or failure.
     */
    @POST("/v1/mychart/PatientWebAccount")
    fun createMyChartAccount(@Body body: PatientInfoForMyChartAccountEntity,
                             @HeaderMap headers: Map<String, String>): Completable

    @GET("/v1/mychart/SecurityQuestions")
    fun getMyChartSecurityQuestions(@HeaderMap headers: Map<String, String>): Single<MyChartSecurityQuestionsEntity>

    /**
     * The server returns a bare JSON array, so the result maps straight to a List with no wrapper
     * entity.
     */
    @GET("/directoriesapi/languages")
    fun getLanguages(@HeaderMap headers: Map<String, String>): Single<List<LanguagesEntity>>

    @POST("/directoriesapi/providersearch")
    fun getProviders(@Body body: ProviderSearchParamEntity,
                     @HeaderMap headers: Map<String, String>): Single<ProviderSearchEntity>

    /**
     * The Kotlin parameter names differ from the wire names: specialityId is sent as ?name= and
     * timeOffset as ?timeframe=.
     */
    @GET("v1/schedule/GetProvidersBySpecialities")
    fun getDoctorsBySpeciality(@HeaderMap headers: Map<String, String>,
                               @Query("name") specialityId: String,
                               @Query("timeframe") timeOffset: String): Single<DoctorBySpecialityEntity>

    /**
     * This uses the same endpoint as getDoctors. The searchParam entries are added in map order,
     * then maxResults, so {a=b} with 20 gives ?a=b&maxResults=20.
     */
    @GET("/v1/practitioner")
    fun getAllDoctors(@HeaderMap headers: Map<String, String>,
                      @QueryMap searchParam: Map<String, String>,
                      @Query("maxResults") maxResult: Int): Single<DoctorSearchEntity>

    /**
     * Here offset replaces maxResults, so this method sends no result limit of its own.
     */
    @GET("/v1/practitioner")
    fun getDoctors(@HeaderMap headers: Map<String, String>,
                   @QueryMap searchParam: Map<String, String>,
                   @Query("offset") offset: Int): Single<DoctorSearchEntity>

    /**
     * The NPI is URL-encoded into its path segment, so a slash or space in it is escaped rather
     * than changing the path.
     */
    @GET("/directoriesapi/Provider/{NPI}")
    fun getDoctorByNPI(@Path("NPI") npi: String,
                       @HeaderMap headers: Map<String, String>): Single<DoctorSearchEntity>

    @GET("/directoriesapi/specialty")
    fun getClinicalAreas(@HeaderMap headers: Map<String, String>): Single<List<ClinicalAreasEntity>>

    @GET("/directoriesapi/insuranceplans")
    fun getInsurances(@HeaderMap headers: Map<String, String>): Single<List<InsurancesEntity>>

    /**
     * The body type comes from the domain model package rather than the remote models, and the
     * converter serializes it as it is.
     */
    @POST("v1/schedule/getcareteamext")
    fun getCareTeamMembers(@Body body: CareTeamMemberParam,
                           @HeaderMap headers: Map<String, String>): Single<CareTeamEntity>

    @POST("v1/schedule/GetScheduleDaysForProvider")
    fun getDoctorSchedule(@Body body: ScheduleParamEntity,
                          @HeaderMap headers: Map<String, String>): Single<ScheduleEntity>

    /**
     * This posts patient details and maps the reply to verification questions; the matching grade
     * endpoint is getAnswerVerificationResult.
     */
    @POST("/v1/eidv/verify")
    fun getPatientVerificationQuestions(@Body body: PatientInfoForQuestionsEntity,
                                        @HeaderMap headers: Map<String, String>): Single<VerificationQuestionsEntity>

    /**
     * The patient's FHIR id becomes a path segment on the v2 FHIR path, and the reply is mapped to
     * PatientDemographicsEntity rather than a generic resource.
     */
    @GET("/v2/fhir/Patient/{PATIENT_FHIR_ID}")
    fun getPatientDemographics(@Path("PATIENT_FHIR_ID") id: String,
                               @HeaderMap headers: Map<String, String>): Single<PatientDemographicsEntity>

    /**
     * This and the next two methods post the same PatientIdentifierEntity type to different
     * schedule endpoints, so one identifier object can serve all three.
     */
    @POST("v1/schedule/GetPatientIdentifiers")
    fun getPatientIdentifier(@Body body: PatientIdentifierEntity,
                             @HeaderMap headers: Map<String, String>): Single<PatientIdentifiersEntity>

    @POST("v1/schedule/GetPatientInsurance")
    fun getPatientInsurance(@Body body: PatientIdentifierEntity,
                            @HeaderMap headers: Map<String, String>): Single<InsuranceEntity>

    @POST("v1/schedule/GetPregnantStatus")
    fun getPregnancyStatus(@Body body: PatientIdentifierEntity,
                           @HeaderMap headers: Map<String, String>): Single<PregnancyStatusEntity>

    /**
     * This posts the patient's answers to the eidv grade endpoint and maps the outcome to
     * VerificationResultEntity.
     */
    @POST("/v1/eidv/grade")
    fun getAnswerVerificationResult(@Body body: AnswerInfoEntity,
                                    @HeaderMap headers: Map<String, String>): Single<VerificationResultEntity>

    @POST("v1/schedule/CheckInAppointment")
    fun getPatientCheckInAppointmentStatus(@Body body: PatientAppointmentIdentifierEntity,
                                           @HeaderMap headers: Map<String, String>): Single<PatientCheckInAppointmentEntity>

    /**
     * A booking failure reported with a non-2xx status surfaces as an error on the Single, because
     * the return type is not wrapped in Response.
     */
    @POST("v1/schedule/ScheduleAppointmentWithInsurance")
    fun bookAppointment(@Body body: AppointmentInfoEntity,
                        @HeaderMap headers: Map<String, String>): Single<BookedAppointmentInfoEntity>

    /**
     * The query string is fixed in the annotation, so every call requests the same file and only
     * the headers vary.
     */
    @GET("/clientconfigurations/File?applicationName=MyRushMobile&featureName=Locations&fileVersion=Current")
    fun getLocationFromRush(@HeaderMap headers: Map<String, String>): Single<LocationFromRushEntity>

    /**
     * This uses the same file endpoint as the call above, with a different featureName.
     */
    @GET("/clientconfigurations/File?applicationName=MyRushMobile&featureName=News&fileVersion=Current")
    fun getNewFromRush(@HeaderMap headers: Map<String, String>): Single<NewFromRushEntity>

    @GET("/v1/api/locations")
    fun getLocations(@HeaderMap headers: Map<String, String>): Single<HospitalLocationsEntity>

    @GET("/v1/api/DepartmentWaitTimes")
    fun getERWaitTimes(@HeaderMap headers: Map<String, String>): Single<ERWaitTimesEntity>

    /**
     * The ondemand methods below share a relative prefix, so they all resolve under any path on
     * the base URL.
     */
    @GET("v1/ondemand/conditions/compare")
    fun getConditionsCompareOptions(@HeaderMap headers: Map<String, String>): Single<ConditionsTreatedListEntity>

    @GET("v1/ondemand/careoptions/compare")
    fun getCompareCareOptions(@HeaderMap headers: Map<String, String>): Single<CompareCareOptionsEntity>

    @GET("v1/ondemand/symptoms")
    fun getAllSymptomsDetails(@HeaderMap headers: Map<String, String>): Single<SymptomsListEntity>

    /**
     * The Int id is converted with toString into the query, so 12 gives
     * v1/ondemand/conditions?symptom=12.
     */
    @GET("v1/ondemand/conditions")
    fun getSymptomConditions(@Query("symptom") id: Int,
                             @HeaderMap headers: Map<String, String>): Single<SymptomConditionsEntity>

    /**
     * The condition id is sent as ?condition= in the same way as the symptom id above.
     */
    @GET("v1/ondemand/careoptions")
    fun getVisitOptions(@Query("condition") id: Int,
                        @HeaderMap headers: Map<String, String>): Single<VisitOptionsDetailsEntity>

    /**
     * This is the same path as getServices with ?id= added. With no id, getServices requests the
     * unfiltered set.
     */
    @GET("v1/ondemand/services")
    fun getServicesDetails(@Query("id") id: String,
                           @HeaderMap headers: Map<String, String>): Single<ServicesEntity>

    @GET("v1/ondemand/services")
    fun getServices(@HeaderMap headers: Map<String, String>): Single<ServicesEntity>

    @GET("v1/ondemand/settings")
    fun getSpecialitiesSettings(@HeaderMap headers: Map<String, String>): Single<SpecialitiesSettingsEntity>

    /**
     * This returns the same element type as getSpeciality below, but from a different endpoint.
     */
    @GET("v1/api/DoctorOnDemandSpecialties")
    fun getDocOnDemandSpeciality(@HeaderMap headers: Map<String, String>): Single<List<SpecialityEntity>>

    @GET("/v1/practitioner/specialty")
    fun getSpeciality(@HeaderMap headers: Map<String, String>): Single<List<SpecialityEntity>>

    @POST("myrushv2/GetFutureAppointments")
    fun getPatientAppointments(@Body body: AppointmentsCardParamEntity,
                               @HeaderMap headers: Map<String, String>): Single<PatientAppointmentEntity>

    @GET(" /directoriesapi/Providers")
    fun getSearchProviders(@HeaderMap headers: Map<String, String>): Single<List<ProvidersEntity>>

    /**
     * This path has a leading slash while the three hn calls after it are relative, so only this
     * one ignores any path on the base URL.
     */
    @GET("/v4/hn/ListAnatomicNavigationMenu")
    fun getSCAnatomicList(@HeaderMap headers: Map<String, String>,
                          @QueryMap listParam: Map<String, String>): Single<SCAnatomicListEntity>

    /**
     * The listParam entries become query parameters and the reply is a bare JSON array.
     */
    @GET("v4/hn/ListAnatomicNavigationMenuDetail")
    fun getSCAnatomicDetailsList(@HeaderMap headers: Map<String, String>,
                                 @QueryMap listParam: Map<String, String>): Single<List<SCAnatomicDetailsListEntity>>

    @GET("v4/hn/CarePoints")
    fun getSCCarePoints(@HeaderMap headers: Map<String, String>,
                        @QueryMap listParam: Map<String, String>): Single<List<SCCalculateCarePointsEntity>>

    /**
     * The concept id fills the path segment, and listParam adds query parameters after it.
     */
    @GET("v4/hn/TellUsMore/{CONCEPT_ID}")
    fun getSCTellUsMoreQuestions(@Path("CONCEPT_ID") concept_id: String,
                                 @HeaderMap headers: Map<String, String>,
                                 @QueryMap listParam: Map<String, String>): Single<SCTellUsMoreQuestionsEntity>

    /**
     * The url argument replaces the base URL: an absolute address is used as it is and a relative
     * one is resolved against the base. The listParam entries are then appended as query
     * parameters.
     */
    @GET
    fun getSCTriageScore(@Url url: String,
                         @HeaderMap headers: Map<String, String>,
                         @QueryMap listParam: Map<String, String>): Single<List<SCCalculateTriageScoreEntity>>

    /**
     * This follows the same pattern as getSCTriageScore, with a different response type.
     */
    @GET
    fun getSCSpecialtyList(@Url url: String,
                           @HeaderMap headers: Map<String, String>,
                           @QueryMap listParam: Map<String, String>): Single<List<SCSpecialtyListEntity>>

    /**
     * An empty annotation path is treated like a bare GET, so the whole address comes from url.
     */
    @GET("")
    fun getChatBotConversationsInfo(@Url url: String,
                                    @HeaderMap headers: Map<String, String>): Single<ChatBotConversationsEntity>

    /**
     * There is no body parameter, so Retrofit sends this POST with an empty request body.
     */
    @POST("")
    fun getChatBotConversationsID(@Url url: String,
                                  @HeaderMap headers: Map<String, String>): Single<ChatBotConversationsIDEntity>

    /**
     * The JSON body is sent to whatever address url holds.
     */
    @POST("")
    fun getChatBotSecondConversationsID(@Body body: ChatBotConversationsPostData,
                                        @Url url: String,
                                        @HeaderMap headers: Map<String, String>): Single<ChatBotSecondConversationsIDEntity>

    /**
     * The language is fixed to en in this path, while the dosage calls below take it as an
     * argument.
     */
    @GET("/v1.2/selfcare/en/image/{FIRST_AID_ID}")
    fun getFirstAidDetails(@Path("FIRST_AID_ID") id: String,
                           @HeaderMap headers: Map<String, String>): Single<FirstAidDetails>

    @GET("/v1.2/selfcare/en/firstaidtable")
    fun getFirstAidTopics(@HeaderMap headers: Map<String, String>): Single<FirstAidTopics>

    /**
     * Both values are inserted as path segments, so lang en and id 7 give
     * v1.2/selfcare/en/dosage/7.
     */
    @GET("v1.2/selfcare/{LANG}/dosage/{DOSAGE_ID}")
    fun getDosageDetails(@Path("LANG") lang: String,
                         @Path("DOSAGE_ID") id: String,
                         @HeaderMap headers: Map<String, String>): Single<DosageDetailEntity>

    /**
     * The age is a String path segment, so age 2 gives v1.2/selfcare/en/dosagetable/2 when lang is
     * en.
     */
    @GET("v1.2/selfcare/{LANG}/dosagetable/{AGE}")
    fun getDosageTopics(@Path("LANG") lang: String,
                        @Path("AGE") age: String,
                        @HeaderMap headers: Map<String, String>): Single<DosageTopics>

    /**
     * The address comes entirely from url, so this call does not depend on the base URL.
     */
    @GET("")
    fun getPatientInfo(@Url url: String,
                       @HeaderMap headers: Map<String, String>): Single<PatientInfoAttributesEntity>

    /**
     * The ZIP value is a path segment, and the reply is a list of matching city, state and county
     * records.
     */
    @GET("v1/api/zip/{ZIP_CODE}")
    fun getCityStateCounty(@Path("ZIP_CODE") zip: String,
                           @HeaderMap headers: Map<String, String>): Single<List<CityStateCountyInfoEntity>>

    /**
     * Every parameter for the distance matrix request comes from the map, and the reply is mapped
     * into MileageAttributesEntity.
     */
    @GET("maps/api/distancematrix/json")
    fun getMileageFromCurrentLocation(@QueryMap mileageAttributesParam: Map<String, String>,
                                      @HeaderMap headers: Map<String, String>): Single<MileageAttributesEntity>

    /**
     * This and the next two methods follow the same pattern: an empty path, with the full address
     * supplied by url.
     */
    @GET("")
    fun getPatientCoverage(@Url url: String,
                           @HeaderMap headers: Map<String, String>): Single<PatientCoverageAttributesEntity>

    @GET("")
    fun getEOB(@Url url: String,
               @HeaderMap headers: Map<String, String>): Single<EOBAttributesEntity>

    @GET("")
    fun getUserInfo(@Url url: String,
                    @HeaderMap headers: Map<String, String>): Single<UserInfoAttributesEntity>

    /**
     * The form-encoded POST turns each FieldMap entry into a key=value pair of an
     * application/x-www-form-urlencoded body.
     */
    @POST("")
    @FormUrlEncoded
    fun getTokenForBlueButton(@Url url: String, @HeaderMap headers: Map<String, String>,
                              @FieldMap tokenAttributesParam: Map<String, String>): Single<TokenAttributesEntity>

    /**
     * This sends the same request as getTokenForBlueButton but returns a Call, which the caller
     * runs with execute() or enqueue(). A Call runs once, so repeating it needs clone().
     */
    @POST("")
    @FormUrlEncoded
    fun getTokenForBlueButtonSynchronously(@Url url: String, @HeaderMap headers: Map<String, String>,
                                           @FieldMap tokenAttributesParam:Map<String,String>): Call<TokenAttributesEntity>

    @GET("/v1/api/config/cms")
    fun getBlueButtonCredentials(@HeaderMap headers: Map<String, String>): Single<BlueButtonCredentialsEntity>

    /**
     * The Completable reports only whether the save returned a 2xx status.
     */
    @POST("v1/cms/save")
    fun saveMedicareRecordsInRushDb(@Body body: CMSAuthorizationEntity,
                                    @HeaderMap headers: Map<String, String>): Completable

    /**
     * This is the same save as a Call<Void>, so the body is discarded and success is read from the
     * Response status after execute().
     */
    @POST("v1/cms/save")
    fun saveMedicareRecordsInRushDbSynchronously(@Body body: CMSAuthorizationEntity,
                                                 @HeaderMap headers: Map<String, String>): Call<Void>

    /**
     * The header map comes before the body here; Retrofit matches parameters by annotation, so
     * only callers see the different order.
     */
    @POST("v1/schedule/GetMedicationOrdersNDC")
    fun getPatientMedication(@HeaderMap headers: Map<String, String>,
                             @Body body: PatientEPIIdInfoEntity): Single<MedicationsEntity>

    /**
     * The coupon parameters are sent as form fields in the body, not as a query.
     */
    @FormUrlEncoded
    @POST("goodrx/v2/coupon ")
    fun getCoupon(@HeaderMap headers: Map<String, String>,
                  @FieldMap couponParam: Map<String, String>): Single<CouponEntity>

    /**
     * The comparison parameters come entirely from the map, each becoming one query parameter.
     */
    @GET("goodrx/v2/price/compare")
    fun getPriceComparision(@HeaderMap headers: Map<String, String>,
                            @QueryMap param: Map<String, String>): Single<MedicinePricesEntity>

    //Send Patient Tracking information to PTS
    @POST("v1/pts/location")
    fun sendPatientTrackingInfo(@Body body: PatientTrackingInfoEntity,
                                @HeaderMap headers: Map<String, String>): Completable

    //Send Appointment information to PTS
    @POST("v1/pts/appointment")
    fun sendAppointmentInfoToPts(@Body body: PtsAppointmentInfoEntity,
                                 @HeaderMap headers: Map<String, String>): Completable

}
