package epic.mychart.android.library.community;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton responsible for checking updates in relation to community features.
 */
public final class CommunityUpdateChecker {
    // Last update state for application
    public AtomicInteger updateState = new AtomicInteger(-1);

    /**
     * "-1" together with updateState -1 is the reset state. requestUpdateStatus restores both when
     * no patient context is available.
     */
    public String lastUpdateId = "-1";

    /**
     * A raw set of ids added through addDxoIds. containsDxoId relies on equals, so only String ids
     * will match String queries.
     */
    public Set dxoIds = new HashSet();

    // Static reference to singleton of UpdateChecker
    public static CommunityUpdateChecker instance;

    public interface CommunityUpdateCallback {
        void onSuccess(List<OrganizationInfo> organizationInfo);
        void onError();
    }

    /**
     * Private constructor for the UpdateChecker class
     */
    private CommunityUpdateChecker() {

    }

    /**
     * Failure method of community update. Broadcasts that the community data update failed.
     *
     * @param context ApplicationContext to run the call
     * @param webServiceFailedException contains exception thrown if failure occurs
     */
    public static void onUpdateStatusFailed(Context context, WebServiceFailedException webServiceFailedException) {
        // Neither this nor the response handler touches updateState. It stays 1 until
        // setUpdateState is called, and checkForUpdates returns early until then.
        CommunityUtil.sendCommunityDataUpdatingBroadcast(context, null,false);
    }

    /**
     * Broadcasts the result of the update status request.
     *
     * @param context ApplicationContext to run the call
     * @param response contains the response of the update status request
     */
    public static void onUpdateStatusResponse(Context context, GetCommunityUpdateStatusResponse response) {
        // A null response is reported the same way as a failure: no payload and a false flag.
        if (response != null) {
            // Broadcast the received update status
            CommunityUtil.sendCommunityDataUpdatingBroadcast(context, response,true);
        } else {
            CommunityUtil.sendCommunityDataUpdatingBroadcast(context, null,false);
        }
    }

    public static void fetchOrganizationsWithFeature(final CommunityUpdateCallback callback, String feature) {
        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler() {
                public void handleResponse(String responseXml) {
                    GetOrganizationsWithAccessToFeatureResponse response =
                            XmlParserUtil.parseResponse(responseXml, "GetOrganizationsWithAccessToFeatureResponse",
                                    GetOrganizationsWithAccessToFeatureResponse.class);
                    if(callback != null) {
                        // The list is copied so the callback can change it without altering the
                        // parsed response.
                        List<OrganizationInfo> info = new ArrayList<>(response.getOrganizations());
                        callback.onSuccess(info);
                    }
                }

                @Override
                public void onResult(ServiceError error) {
                    // Errors already marked handled are not forwarded, so in that case the
                    // callback gets neither onSuccess nor onError.
                    if(callback != null && !error.isHandled()) {
                        callback.onError();
                    }
                }

                @Override
                public void parse(Object response) {
                    // The raw response is treated as an XML string.
                    handleResponse((String) response);
                }

        });

        try {
            // This namespace must match the one buildOrganizationsRequest writes into the
            // envelope.
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2019_Service);
            task.sendRequest("getOrganizationsWithAccessToFeature",
                    buildOrganizationsRequest(feature),
                    SessionContext.getRequestContext());
        } catch (IOException e) {
            // An IOException from building or sending the request reaches the callback
            // synchronously, on the calling thread.
            if(callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Creates getter method for instance relating to the UpdateChecker to ensure singleton functionality
     *
     * @return CommunityUpdateChecker containing singleton of the instance class
     */
    public static CommunityUpdateChecker getInstance() {
        // Created on first use. The public field can also be replaced directly.
        if(instance == null) {
            instance = new CommunityUpdateChecker();
        }

        return instance;
    }

    /**
     * Checks for updates relating to community
     *
     * @param context ApplicationContext to run the call
     */
    public static void checkForUpdates(Context context) {
        CommunityUpdateChecker updateChecker = getInstance();

        // Do not update if an update was already in-progress
        if (updateChecker.updateState.get() == 1) {
            return;
        }

        // requestUpdateStatus sets the state to 1 first thing, which makes later calls return
        // early.
        updateChecker.requestUpdateStatus(context);
    }

    /**
     * Builds an OrganizationsRequest to be sent as input to receive organization
     *
     * @param feature as a string for request
     * @return String containing built OrganizationRequest input
     * @throws IOException if creation failed
     */
    public static String buildOrganizationsRequest(String feature) throws IOException {
        SoapRequestBuilder soapRequestBuilder =
                new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2019_Service);

        // Opens and closes must pair in reverse order. The request element wraps a single Feature
        // child.
        soapRequestBuilder.startEnvelope();
        soapRequestBuilder.startElement("GetOrganizationsWithAccessToFeatureRequest");
        soapRequestBuilder.writeElement("Feature", feature);
        soapRequestBuilder.endElement("GetOrganizationsWithAccessToFeatureRequest");
        soapRequestBuilder.endEnvelope();

        return soapRequestBuilder.toString();
    }

    /**
     * Clears the stored DXO ids
     */
    public void clearDxoIds() {
        dxoIds.clear();
    }

    /**
     * Requests the community update status from the server
     *
     * @param context the context to request the status
     */
    public final void requestUpdateStatus(final Context context) {
        // Change state to UPDATING, and then fire off the request
        updateState.set(1);
        
        PatientContext patientContext = ContextProvider.get().getContext(WebServer.currentServer,
                SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
        // With no patient context, failure is broadcast and every field returns to its initial
        // value (-1, "-1", no ids), so the next checkForUpdates tries again.
        if(patientContext == null) {
            CommunityUtil.sendCommunityDataUpdatingBroadcast(context, null, false);
            clearDxoIds();
            updateState.set(-1);
            lastUpdateId = "-1";
            return;
        }

        // These keys travel as the DxoIds parameter, and lastUpdateId is sent as Feature. See
        // DefaultCommunityUpdateStatusService.
        List<String> featurePrefNames = CommunityUtil.getUpdatingPreferenceKeys(context);

        // Both listeners are attached before run() so neither outcome is missed.
        CommunityUpdateStatusServiceProvider.getInstance().
        getCommunityUpdateStatus(patientContext, featurePrefNames, lastUpdateId).setCompleteListener(
                response -> onUpdateStatusResponse(context, response))
                .setErrorListener(exception -> onUpdateStatusFailed(context, exception)).run();
    }

    /**
     * Updates state with new state
     *
     * @param state new update state
     */
    public void setUpdateState(Context context, int state) {
        updateState.set(state);

        // Only the -1 state wipes the community preferences. If the prefs name is null, the state
        // still changes but nothing is cleared.
        if (updateState.get() == -1) {
            String communityPrefName = CommunityUtil.getCommunityPrefsName();
            if(communityPrefName == null) {
                return;
            }

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences pref = context.getSharedPreferences(communityPrefName, 0);
            pref.edit().clear().apply();
        }
    }

    /**
     * Adds DXO ids to the stored set
     *
     * @param ids ids to add
     */
    public void addDxoIds(List<String> ids) {
        // Duplicates are dropped by the set. A null list throws NullPointerException.
        this.dxoIds.addAll(ids);
    }

    public boolean containsDxoId(String id) {
        return this.dxoIds.contains(id);
    }

    /**
     * Sets Id for last update
     *
     * @param id of last update
     */
    public void setLastUpdateId(String id) {
        this.lastUpdateId = id;
    }
}
