package epic.mychart.android.library.springboard;

import android.app.Activity;

import com.brivitra.patientengagement.core.extensibility.interfaces.IExtensibilityWebServiceListener;
import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;

import java.util.List;

/**
 * Loads the organization's custom features (the springboard's extra entries) and resolves a
 * feature's extensible link into the page or app it opens.
 */
public final class CustomFeatureLoader {

    /** The custom features command and the element of one feature in its answer. */
    private static final String COMMAND_CUSTOM_FEATURES = "customfeatures";
    private static final String TAG_CUSTOM_FEATURE = "CustomFeature";
    /** The path, under the session's web service address, that resolves an extensible link. */
    private static final String PATH_RESOLVE_LINK = "/extensibility/link";

    private CustomFeatureLoader() {
    }

    /** Told the outcome of loading the custom features of a screen. */
    public interface CustomFeatureListener {
        void onCustomFeaturesError(ServiceError err);

        void onFeatureResponse(PhonebookResult res);

        /** Results are dropped while the screen that asked is finishing. */
        boolean isActivityFinishing();
    }

    /** Told the outcome of {@link #loadFeatures}. */
    public interface LoadCallback {
        void onSuccess(PhonebookResult result);

        void onError(ServiceError error);
    }

    /**
     * Loads the custom features for the listener's screen.
     */
    public static void requestCustomFeatures(final CustomFeatureListener listener) {
        loadFeatures(new LoadCallback() {
            @Override
            public void onSuccess(PhonebookResult result) {
                if (!listener.isActivityFinishing()) {
                    listener.onFeatureResponse(result);
                }
            }

            @Override
            public void onError(ServiceError error) {
                if (!listener.isActivityFinishing()) {
                    listener.onCustomFeaturesError(error);
                }
            }
        });
    }

    /**
     * Loads the organization's custom features; the callback gets them as a list result.
     */
    public static void loadFeatures(final LoadCallback callback) {
        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler() {
            @Override
            public void parse(Object result) {
                callback.onSuccess(result instanceof PhonebookResult ? (PhonebookResult) result : null);
            }

            @Override
            public void onResult(ServiceError error) {
                callback.onError(error);
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        task.fetchList(COMMAND_CUSTOM_FEATURES, null, CustomFeature.class, TAG_CUSTOM_FEATURE);
    }

    /**
     * Asks the server where the feature's extensible link leads; the listener gets the answer.
     * Among {@code allFeatures}, the feature's own id identifies it; {@code organization} names a
     * linked organization the link belongs to.
     */
    public static void resolveFeature(Activity hostActivity, CustomFeature feature, IExtensibilityWebServiceListener listener,
                                      List<CustomFeature> allFeatures, OrganizationInfo organization) {
        String baseUrl = MyChartManager.getUrlForWebServices();
        if (StringUtils.isNullOrWhiteSpace(baseUrl) || feature == null) {
            listener.onWebServiceError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, "No feature or web service address to resolve the link with"));
            return;
        }
        WebService<GetExtensibleLinkResponse> service = new WebService<>(false);
        service.setUrl(baseUrl.replaceAll("/+$", "") + PATH_RESOLVE_LINK);
        service.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        String token = SessionContext.getAuthToken();
        if (token != null) {
            service.setAuthorization("MyChart " + token);
        }
        service.addParameter("FdiId", feature.getFdiId());
        service.addParameter("Url", feature.url);
        service.addParameter("FeatureType", feature.getFeatureType().name());
        if (organization != null && organization.isExternal() && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationID())) {
            service.addParameter("OrganizationID", organization.getOrganizationID());
        }
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, GetExtensibleLinkResponse.class));
        service.setCompleteListener(listener::onWebServiceComplete);
        service.setErrorListener(listener::onWebServiceError);
        service.run();
    }

    /**
     * Resolves and launches the feature that stands for the given built-in feature types (e.g. a
     * video visit's waiting room).
     */
    public static void loadAndLaunch(Activity hostActivity, CustomFeature feature, IExtensibilityWebServiceListener listener,
                                     List<Integer> featureTypes, OrganizationInfo organization) {
        resolveFeature(hostActivity, feature, listener, null, organization);
    }
}
