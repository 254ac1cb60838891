package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static factory for health advisory requests; the private constructor prevents instances.
 */
public final class HealthAdvisoryRequests
{

    private HealthAdvisoryRequests()
    {

    }

    /**
     * Makes a request to get the user's health advisories.
     *
     * @param listener the object that will respond to when the advisories have been loaded.
     * @return CustomAsyncTask with the web service request
     */
    public static CustomAsyncTask getHealthAdvisories(HealthAdvisoriesListener listener)
    {
        CustomAsyncTask oldTask = new CustomAsyncTask(new HealthAdvisoryResponseHandler(listener));
        CustomAsyncTask newTask = new CustomAsyncTask(new HealthAdvisoriesResponseHandler(listener));
        CustomAsyncTask dummyTask;

        // Starts at the 2013 namespace and moves to 2017 only when the server supports
        // GetHealthAdvisories.
        CustomAsyncTask.Namespace newestNamespace = CustomAsyncTask.Namespace.MyChart_2013_Service;

        // The request type and the handler must match, because each handler casts the parsed
        // object: 2017 yields one GetHealthAdvisoriesResponse, older servers a list of
        // HealthAdvisory.
        if (HealthAdvisoryUtils.isGetHealthAdvisoriesSupported())
        {
            // The 2017 service wraps the advisories in a GetHealthAdvisoriesResponse
            newestNamespace = CustomAsyncTask.Namespace.MyChart_2017_Service;
            dummyTask = newTask;
            dummyTask.setNamespace(newestNamespace);
            dummyTask.requestObject("healthAdvisory", null, GetHealthAdvisoriesResponse.class,
                        "GetHealthAdvisoriesResponse");
        }
        else {
            dummyTask = oldTask;
            dummyTask.setNamespace(newestNamespace);
            dummyTask.requestList("healthAdvisory", null, HealthAdvisory.class, "HealthAdvisory");
        }

        return dummyTask;
    }

    /**
     * Creates a request that marks a health advisory topic as completed.
     */
    public static CustomAsyncTask markAdvisoryComplete(String topicId, String dateCompletedString,
                                                       MarkCompleteListener listener)
    {
        CustomAsyncTask dummyTask;

        // Marking complete always uses the 2017 namespace, the same one buildMarkCompleteRequest
        // writes the body with.
        CustomAsyncTask.Namespace newestNamespace = CustomAsyncTask.Namespace.MyChart_2017_Service;


        dummyTask = new CustomAsyncTask(new MarkCompleteResponseHandler(listener));
        dummyTask.setNamespace(newestNamespace);

        // If the body cannot be built, the listener, when present, gets the IOException wrapped in
        // a ServiceError, and the task is still returned.
        try
        {
            String xmlRequest = HealthAdvisoryRequests.buildMarkCompleteRequest(topicId, dateCompletedString);
            dummyTask.postRequest("healthAdvisory/MarkComplete", xmlRequest, SessionContext.getCurrent());
        } catch (IOException e)
        {
            if (listener != null)
            {
                listener.onError(new ServiceError(e));
            }
        }
        return dummyTask;
    }

    /**
     * Formats the given parameters into an XML request body for the mark complete web service call.
     *
     * @return The xml the request body for the mark complete web service
     */
    public static String buildMarkCompleteRequest(String topicId, String dateCompletedString) throws IOException
    {
        // This namespace must match the one set on the task in markAdvisoryComplete.
        SoapRequestBuilder soapRequestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        soapRequestBuilder.startDocument();

        // Writes TopicID and then DateCompleted inside MarkCompleteRequest; the date string is
        // written exactly as passed, with no formatting here.
        soapRequestBuilder.startElement("MarkCompleteRequest");
        soapRequestBuilder.writeElement("TopicID", topicId);
        soapRequestBuilder.writeElement("DateCompleted", dateCompletedString);

        soapRequestBuilder.endElement("MarkCompleteRequest");

        soapRequestBuilder.endDocument();

        return soapRequestBuilder.toString();
    }


    /**
     * A listener that can load health advisories
     */
    public interface HealthAdvisoriesListener
    {
        /**
         * Called when an error occurs while trying to load the health advisories.
         *
         * @param error The service error or null
         */
        void onError(ServiceError error);

        /**
         * Called when the health advisories have been loaded.
         *
         * @param advisories The loaded health advisories.
         */
        void onAdvisoriesLoaded(List<HealthAdvisory> advisories);
    }

    /**
     * A listener for the result of marking a health advisory complete.
     */

    public interface MarkCompleteListener
    {
        void onError(ServiceError serviceError);

        void onMarkCompleted(MarkCompleteResponse response);
    }

    /**
     * A response handler for getting and parsing list of health advisories
     */
    public static class HealthAdvisoryResponseHandler implements XmlParseHandler
    {
        public HealthAdvisoriesListener listener;

        /**
         * Constructs a response handler for health advisories
         *
         * @param listener The listener that defines the behavior of the handler
         */
        public HealthAdvisoryResponseHandler(HealthAdvisoriesListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResult(ServiceError serviceError)
        {
            if (listener != null)
            {
                listener.onError(serviceError);
            }
        }

        @Override
        public void parse(Object parsedObject)
        {
            // The cast matches requestList in getHealthAdvisories, which is paired with this
            // handler for older servers.
            deliverAdvisories((PhonebookResult) parsedObject);
        }

        // Delivers results to the listener.
        public void deliverAdvisories(PhonebookResult result)
        {
            // A null result is reported through onError with a null ServiceError instead of an
            // empty list.
            if (result == null)
            {
                onResult(null);
            }
            else
            {
                //noinspection unchecked
                listener.onAdvisoriesLoaded(result.getItems());
            }
        }
    }

    /**
     * Handler for the 2017 service, where the advisories arrive wrapped in one
     * GetHealthAdvisoriesResponse.
     */
    public static class HealthAdvisoriesResponseHandler implements XmlParseHandler
    {
        public HealthAdvisoriesListener listener;

        /**
         * Constructs a response handler for health advisories
         *
         * @param listener The listener that defines the behavior of the handler
         */
        public HealthAdvisoriesResponseHandler(HealthAdvisoriesListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResult(ServiceError serviceError)
        {
            if (listener != null)
            {
                listener.onError(serviceError);
            }
        }

        @Override
        public void parse(Object parsedObject)
        {
            // The cast matches requestObject with GetHealthAdvisoriesResponse.class in
            // getHealthAdvisories.
            deliverAdvisories((GetHealthAdvisoriesResponse) parsedObject);
        }

        // Delivers results to the listener.
        public void deliverAdvisories(GetHealthAdvisoriesResponse result)
        {
            if (result == null)
            {
                onResult(null);
            }
            else
            {
                //noinspection unchecked
                listener.onAdvisoriesLoaded(result.getAdvisories());
            }
        }
    }

    /**
     * This handler receives the raw response text and parses it itself, instead of getting a
     * parsed object.
     */
    public static class MarkCompleteResponseHandler implements XmlParseHandler
    {
        public MarkCompleteListener listener;

        /**
         * Constructs a response handler for marking a health advisory complete
         *
         * @param listener The listener that defines the behavior of the handler
         */
        public MarkCompleteResponseHandler(MarkCompleteListener listener)
        {
            this.listener = listener;
        }

        public void parseMarkCompleteResponse(String rawResponse)
        {
            // Created before parsing; it reaches onMarkCompleted only when parsing succeeds.
            MarkCompleteResponse response = new MarkCompleteResponse();

            try
            {
                XmlPullParser xmlIn = XmlParserUtil.createParser(rawResponse);
                response.parseXml(xmlIn, "MarkCompleteResponse");
            } catch (XmlPullParserException | IOException e)
            {
                // On a parse failure only onError(null) fires.
                onResult(null);
                return;
            }

            // The listener receives the response once it has been parsed
            listener.onMarkCompleted(response);
        }

        @Override
        public void parse(Object parsedObject)
        {
            parseMarkCompleteResponse((String) parsedObject);
        }

        @Override
        public void onResult(ServiceError serviceError)
        {
            if (listener != null)
            {
                listener.onError(serviceError);
            }
        }

    }
}
