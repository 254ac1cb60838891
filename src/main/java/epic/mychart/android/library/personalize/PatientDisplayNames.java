package epic.mychart.android.library.personalize;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.interfaces.IWPPatient;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

/**
 * The {@link PatientDisplayNames} class handles setting a patient's personalized display name and nickname.
 */
public final class PatientDisplayNames
{
    /**
     * Private constructor: static helpers only. Every callback parameter in this class may be
     * null, and each path checks it before calling.
     */
    private PatientDisplayNames() { }

    /**
     * Sets a personalized name preference on chosen patient's account.
     *
     * @param userPatIndex The patient index corresponding to which patient's display name to change.
     * @param name         New name to display for the given patient account.
     * @param callback     Callback object listening for successful or failed name change events.
     *
     * @return The AsyncTask used to make the request.
     */
    public static CustomAsyncTask setPatientDisplayName(int userPatIndex, String name, final DisplayNameCallback callback)
    {
        // Failures reach the callback three ways: a service error in onResult, a Status of "0" in
        // the response, or an IOException while building the request.
        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler()
        {
            @Override
            public void onResult(ServiceError error)
            {
                if (callback != null)
                {
                    callback.onFailed();
                }
            }

            public void handleResponse(String response)
            {
                // Only a Status of exactly "0" fails. Any other value, including an unexpected
                // one, is reported as success.
                if (callback != null)
                {
                    // If status was 0, then name was not successfully changed
                    if (XmlParserUtil.getTagValue(response, "Status").equals("0"))
                    {
                        callback.onFailed();
                    }
                    else
                    {
                        callback.onSucceeded();
                    }
                }
            }

            @Override
            public void parse(Object o)
            {
                handleResponse((String)o);
            }
        });
        // Must match the namespace the request body is built with in buildSetDisplayNameRequest.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try
        {
            task.sendRequest("preferences/setPatientDisplayName", buildSetDisplayNameRequest(userPatIndex, name));
        }
        catch (IOException e)
        {
            // The task is still returned after this failure, so a null return cannot signal it.
            // onFailed has already run by the time the method returns.
            if (callback != null)
            {
                callback.onFailed();
            }
        }
        return task;
    }

    public static AsyncTask createPhotoTask(Context context, IWPPatient patient, Uri imageUri, PhotoSource photoSource)
    {
        return null;
    }

    /**
     * Updates a patient's nickname preference.
     *
     * @param patient  The patient to change.
     * @param nickname The new nickname to set.
     * @param callback Callback object listening for successful or failed name change events.
     *
     * @return The AsyncTask used to make the request, or null if the request was not made.
     */
    public static CustomAsyncTask updatePatientNickname(IWPPatient patient, String nickname, final DisplayNameCallback callback)
    {
        // call failed if any of these conditions are not met
        if (!isPersonalizeAvailable())
        {
            // Each precondition failure calls onFailed before returning null, and no request is
            // sent.
            if (callback != null)
            {
                callback.onFailed();
            }
            return null;
        }
        // Whitespace-only input is rejected here, so the trimmed nickname below is never empty.
        if (StringUtils.isNullOrWhiteSpace(nickname))
        {
            if (callback != null)
            {
                callback.onFailed();
            }
            return null;
        }
        // Trimming first keeps surrounding spaces from counting toward the 20-character limit.
        nickname = nickname.trim();
        // Truncation trims again, so the result can be shorter than 20. For example, the
        // 25-character "abcdefghijklmnopqrs tuvwx" becomes the 19-character "abcdefghijklmnopqrs".
        if (nickname.length() > 20)
        {
            // Attempt to truncate the nickname to the maximum preferred length.
            nickname = nickname.substring(0, 20).trim();
        }
        // A negative index fails the call before any request is made.
        final int patId = WPPatient.indexOfPatient(patient);
        if (patId < 0)
        {
            if (callback != null)
            {
                callback.onFailed();
            }
            return null;
        }

        // Copied into a final local because nickname is reassigned above, and the anonymous
        // callback can only capture effectively final variables.
        final String finalNickname = nickname;
        return setPatientDisplayName(patId, finalNickname, new PatientDisplayNames.DisplayNameCallback()
        {
            @Override
            public void onSucceeded()
            {
                // Only a concrete WPPatient has its in-memory nickname updated. Other IWPPatient
                // implementations are only saved through ViewUtil.
                if (patient instanceof WPPatient)
                {
                    ((WPPatient)patient).updateNickname(finalNickname);
                }
                // The caller's callback reports failure when this local save fails, even though
                // the server already accepted the name.
                boolean success = ViewUtil.saveNickname(finalNickname, patient.getAccountId());
                if (callback != null)
                {
                    if (success)
                    {
                        callback.onSucceeded();
                    }
                    else
                    {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed()
            {
                if (callback != null)
                {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * An IOException from here propagates to setPatientDisplayName, which turns it into onFailed.
     */
    public static String buildSetDisplayNameRequest(int userPatIndex, String displayName) throws IOException
    {
        SoapRequestBuilder request = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2016_Service);
        request.startDocument();
        request.startElement("SetPatientDisplayNameRequest");
        request.addElement("PatientIndex", Integer.toString(userPatIndex));
        request.addElement("DisplayName", displayName);
        request.endElement("SetPatientDisplayNameRequest");
        request.endDocument();

        return request.toString();
    }


    public static void applyAccountPreference(final IWPPatient patient, int accountId, PatientDisplayNames.PreferenceCallback callback)
    {
        // call failed if this condition is not met
        if (!isPersonalizeAllowed())
        {
            if (callback != null)
            {
                callback.onFailed();
            }
            return;
        }

        // Saved locally through ViewUtil with no server request, so the callback runs before this
        // method returns.
        boolean preferenceApplied = ViewUtil.saveAccountPreference(accountId, patient.getAccountId());
        if (callback != null)
        {
            if (preferenceApplied)
            {
                callback.onSucceeded();
            }
            else
            {
                callback.onFailed();
            }
        }
    }

    public static boolean isPersonalizeAllowed()
    {
        return true;
    }

    public static boolean isPersonalizeAvailable()
    {
        // Name personalization requires the preferences edit service and the PERSONALIZE feature.
        boolean editAvailable = isPreferencesEditAvailable();
        boolean personalizeEnabled = SessionContext.isFeatureEnabled("PERSONALIZE");
        return editAvailable && personalizeEnabled;
    }

    public static boolean isPreferencesEditAvailable()
    {
        return SessionContext.isServiceAvailable(EpicServicesAvailable2016.PREFERENCES_EDIT);
    }

    public static boolean isPhotosShownAllowed()
    {
        // Allowed when the PERSONALIZE feature is on or the server lacks the provider photos service.
        return SessionContext.isFeatureEnabled("PERSONALIZE") ||
                !SessionContext.isServiceAvailable(EpicServicesAvailable2016.PROVIDER_PHOTOS);
    }

    public interface PreferenceCallback
    {
        void onSucceeded();

        void onFailed();
    }

    public interface DisplayNameCallback
    {
        void onSucceeded();

        void onFailed();
    }

    public interface PhotoSource
    {}

}
