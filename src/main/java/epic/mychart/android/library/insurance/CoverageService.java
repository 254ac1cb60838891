/*
 * Wraps the two insurance requests, the coverage list and one coverage's ID card, behind callback
 * interfaces. Each method builds a CustomAsyncTask whose XmlParseHandler forwards a ServiceError
 * to the callback's onError. On success the handler casts the parsed response to the expected type
 * and passes it on. Each request is sent under the MyChart_2014_Service namespace with the current
 * session. The class given to sendRequest, together with the root element name, decides the type
 * of response object that the handler casts.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;

public class CoverageService
{
    public interface CoveragesCallback
    {
        void onCoveragesLoaded(CoveragesResponse coveragesResponse);

        void onError(ServiceError serviceError);
    }

    public interface IdCardCallback
    {
        void onIdCardLoaded(IdCard idCard);

        void onError(ServiceError serviceError);
    }

    /**
     * A null callback throws NullPointerException at once, before any request is built.
     */
    public static void fetchCoverages(final CoveragesCallback callback)
    {
        if (callback == null)
        {
            throw new NullPointerException("Callback interface is a required parameter.");
        }

        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler()
                                                   {
                                                       @Override
                                                       public void onResult(ServiceError error)
                                                       {
                                                           callback.onError(error);
                                                       }

                                                       @Override
                                                       public void parse(Object response)
                                                       {
                                                           // The cast matches the request, which names
                                                           // CoveragesResponse.class as the response type.
                                                           callback.onCoveragesLoaded((CoveragesResponse) response);
                                                       }
                                                   }
        );
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // No request parameters are sent, and the response is parsed from a CoveragesResponse root
        // element.
        task.sendRequest("insurance/getcoverages", null, CoveragesResponse.class, "CoveragesResponse", SessionContext.getCurrent());
    }

    /**
     * Unlike fetchCoverages, a null callback here makes the method return silently without sending
     * a request.
     */
    public static void fetchIdCard(final String coverageId, final IdCardCallback callback)
    {
        if (callback == null)
        {
            return;
        }

        CustomAsyncTask task = new CustomAsyncTask(new XmlParseHandler()
                                                   {
                                                       @Override
                                                       public void onResult(ServiceError error)
                                                       {
                                                           callback.onError(error);
                                                       }

                                                       @Override
                                                       public void parse(Object response)
                                                       {
                                                           callback.onIdCardLoaded((IdCard) response);
                                                       }
                                                   }
        );
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        // The coverage ID is the only parameter, and the IDCardResponse root is parsed into an
        // IdCard.
        task.sendRequest("insurance/getidcard", new String[]{coverageId}, IdCard.class, "IDCardResponse", SessionContext.getCurrent());
    }
}
