/*
 * Static entry points that fetch or save health summary data and report back through small
 * callback interfaces. When the HAPPY_TOGETHER service is available, allergies and current health
 * issues are fetched with a SOAP request and the ServiceResponse XML is parsed, which yields
 * organizations and an error banner flag. Otherwise a list fetch returns the items with no
 * organizations and no banner. Immunizations use only the list fetch. Personal notes, screenings
 * and goal saving resolve a patient context from the session and run a web service with complete
 * and error listeners. Every method checks its callback for null, so passing null drops the
 * result.
 */
package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.screenings.ScreeningsServiceProvider;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.ICustomTaskOwner;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for calling the health summary web service operations.
 */
public final class HealthSummaryRequests {
    private HealthSummaryRequests() {}

    /**
     * Retrieve allergies
     */
    public static void getAllergies(final AllergiesCallback callback) {
        // The service check decides both the request format and what onSuccess receives:
        // organizations and a banner flag in this branch, null and false in the fallback.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            // The owner is raw-typed, so parse receives Object and casts it to ServiceResponse,
            // matching the response class set below.
            CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void parse(Object parsedObject) {
                    ServiceResponse allergiesResponse = (ServiceResponse)parsedObject;
                    AllergiesXmlParser parser =
                            (AllergiesXmlParser) XmlParserUtil.parseObject(allergiesResponse.getResponseXml(), "GetAllergiesResponse", AllergiesXmlParser.class);
                    if (callback != null) {
                        callback.onSuccess(parser.getAllergies(), allergiesResponse.getOrganizations(), allergiesResponse.shouldShowErrorBanner());
                    }
                }
            });
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
            // If building the request throws IOException, nothing is sent and neither onSuccess
            // nor onError runs, so the caller gets no notice at all.
            try {
                task.setResponseClass(ServiceResponse.class);
                // Patient-entered allergies are requested only when the current server supports
                // self-reported clinical updates. External entries are requested on every call.
                task.sendRequest("ClinicalInfo/allergies",
                        buildAllergiesRequest(WebServer.currentServer.isFeatureAvailable(SupportedFeature.SELF_REPORTED_CLINICAL_UPDATES), true),
                        SessionContext.getRequestPatient());
            } catch (IOException e) {
                //Ignore, the request was not sent so no response is expected.
            }
        } else {
            // The fallback asks fetchList for Allergy items under the allergies operation. It
            // reports them with null organizations and no error banner.
            new CustomAsyncTask(new ICustomTaskOwner<PhonebookResult>() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void parse(PhonebookResult parsedObject) {
                    if (callback != null) {
                        callback.onSuccess(parsedObject.getResults(), null, false);
                    }
                }
            }).fetchList("allergies", null, Allergy.class, "Allergy");
        }
    }

    public static void getCurrentHealthIssues(final HealthIssuesCallback callback) {
        // Follows the same two-branch flow as getAllergies, using the currentHealthIssues
        // operation and CurrentHealthIssuesParser.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void parse(Object parsedObject) {
                    ServiceResponse healthIssuesResponse = (ServiceResponse)parsedObject;
                    CurrentHealthIssuesParser parser =
                            (CurrentHealthIssuesParser) XmlParserUtil.parseObject(healthIssuesResponse.getResponseXml(), "GetCurrentHealthIssuesResponse", CurrentHealthIssuesParser.class);
                    if (callback != null) {
                        callback.onSuccess(parser.getHealthIssues(), healthIssuesResponse.getOrganizations(), healthIssuesResponse.shouldShowErrorBanner());
                    }
                }
            });
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
            try {
                task.setResponseClass(ServiceResponse.class);
                // The flags mirror the allergy request: patient-entered entries depend on the
                // server feature, and external entries are on.
                task.sendRequest("ClinicalInfo/currentHealthIssues",
                        buildHealthIssuesRequest(WebServer.currentServer.isFeatureAvailable(SupportedFeature.SELF_REPORTED_CLINICAL_UPDATES), true),
                        SessionContext.getRequestPatient());
            } catch (IOException e) {
                //Ignore, the request was not sent so no response is expected.
            }
        } else {
            new CustomAsyncTask(new ICustomTaskOwner<PhonebookResult>() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void parse(PhonebookResult parsedObject) {
                    if (callback != null) {
                        callback.onSuccess(parsedObject.getResults(), null, false);
                    }
                }
            }).fetchList("currentHealthIssues", null, HealthIssue.class, "CurrentHealthIssue");
        }
    }

    public static void getImmunizations(final ImmunizationsCallback callback) {
        // Immunizations have no SOAP branch and carry no organizations, so
        // ImmunizationsCallback.onSuccess takes only the list.
        new CustomAsyncTask(new ICustomTaskOwner<PhonebookResult>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void parse(PhonebookResult parsedObject) {
                if (callback != null) {
                    callback.onSuccess(parsedObject.getResults());
                }
            }
        }).fetchList("immunizations", null, Immunization.class, "Immunization");
    }

    public static void getPersonalNotes(final PersonalNotesCallback callback, PersonalNoteType type) {
        // The patient context is resolved on each call from the session's current server, user and
        // patient.
        PatientContext patientContext = ContextProvider.get()
                .getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
        // Both listeners are attached before run. On success only the notes info is passed on; on
        // error the exception itself reaches the callback.
        PersonalNotesServiceProvider.getInstance().createGetPersonalNotesService(patientContext, type)
                .setCompleteListener(new OnWebServiceCompleteListener<GetPersonalNotesResponse>() {
                    @Override
                    public void onWebServiceComplete(GetPersonalNotesResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response.getNotesInfo());
                        }
                    }
        }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        }).run();
    }

    public static void getScreenings(final ScreeningsCallback callback) {
        PatientContext patientContext = ContextProvider.get()
                .getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
        // Screenings follow the same listener pattern as personal notes, passing the screening
        // list or the WebServiceFailedException to the callback.
        ScreeningsServiceProvider.getInstance().createService(patientContext)
                .setCompleteListener(new OnWebServiceCompleteListener<ScreeningsResponse>() {
                    @Override
                    public void onWebServiceComplete(ScreeningsResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response.getScreenings());
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        }).run();
    }

    public static void savePersonalGoals(final PersonalGoalsSaveCallback callback, String goalsText) {
        PatientContext patientContext = ContextProvider.get()
                .getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());

        // Each line becomes one goal. For example, "Walk daily\n\nSleep more" gives three entries,
        // the middle one empty. Trailing empty lines are dropped by split, and an empty text gives
        // one empty entry.
        List<String> goalsList = Arrays.asList(goalsText.split("\n"));
        PersonalNotesInfo goals =
                new PersonalNotesInfo(PersonalNoteType.PatientGoals, goalsList);

        PersonalNotesServiceProvider.getInstance().createSavePersonalNotesService(patientContext, goals)
                .setCompleteListener(new OnWebServiceCompleteListener<SavePersonalNotesResponse>() {
                    @Override
                    public void onWebServiceComplete(SavePersonalNotesResponse response) {
                        if (callback != null) {
                            callback.onSaved();
                        }
                    }
                }).setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                // Failure carries no detail to the caller; the exception stays here.
                if (callback != null) {
                    callback.onSaveFailed();
                }
            }
        }).run();

    }

    //callback class for allergies
    public interface AllergiesCallback {
        /**
         * organizations is null and showErrorBanner is false when results come from the fallback
         * list fetch.
         */
        void onSuccess(List allergies, List organizations, boolean showErrorBanner);
        void onError(ServiceError error);
    }

    public interface HealthIssuesCallback {
        void onSuccess(List healthIssues, List organizations, boolean showErrorBanner);
        void onError(ServiceError error);
    }

    public interface ImmunizationsCallback {
        void onSuccess(List immunizations);
        void onError(ServiceError error);
    }

    public interface PersonalNotesCallback {
        void onSuccess(PersonalNotesInfo personalNotesInfo);
        void onError(WebServiceFailedException ex);
    }

    public interface PersonalGoalsSaveCallback {
        void onSaved();
        void onSaveFailed();
    }

    public interface ScreeningsCallback {
        void onSuccess(List screenings);
        void onError(WebServiceFailedException ex);
    }

    /**
     * Builds the GetAllergiesRequest body in the same namespace the task uses. Each flag is
     * written as the text "true" or "false", and loadCachedH2GData is always "true".
     */
    public static String buildAllergiesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2016_Service);
        requestBuilder.startDocument();
        requestBuilder.startElement("GetAllergiesRequest");
        requestBuilder.addElement("addPatientEntered", addPatientEntered.toString());
        requestBuilder.addElement("showExternal", showExternal.toString());
        requestBuilder.addElement("loadCachedH2GData", Boolean.toString(true));
        requestBuilder.endElement("GetAllergiesRequest");
        requestBuilder.endDocument();

        return requestBuilder.toString();
    }

    /**
     * Same shape as the allergy request with the GetCurrentHealthIssuesRequest root element. Both
     * ways of turning a Boolean into text give "true" or "false".
     */
    public static String buildHealthIssuesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2016_Service);
        requestBuilder.startDocument();
        requestBuilder.startElement("GetCurrentHealthIssuesRequest");
        requestBuilder.addElement("addPatientEntered", addPatientEntered.toString());
        requestBuilder.addElement("showExternal", Boolean.toString(showExternal));
        requestBuilder.addElement("loadCachedH2GData", Boolean.toString(true));
        requestBuilder.endElement("GetCurrentHealthIssuesRequest");
        requestBuilder.endDocument();

        return requestBuilder.toString();
    }

}
