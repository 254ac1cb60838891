package epic.mychart.android.library.timer;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;

/**
 * A class that encapsulates a call to the webservice to update the session ticket
 */
public final class TicketUpdater {
    private TicketUpdater() {
    }

    /**
     * contact the server to refresh the login token (so that we don't time out).
     * @param callback A function to call upon successful refresh. Note that this may never be called.
     */
    public static void updateTicket(final InactivityMonitor.RefreshCallback callback) {
        // The callback runs only when a response is parsed. Errors are dropped, so on failure the
        // callback never runs and InactivityMonitor's pending flag stays set.
        final CustomAsyncTask updateTicketTask =
                new CustomAsyncTask(new XmlParseHandler() {
                    @Override
                    public void parse(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onResult(ServiceError error) {
                        // Errors are ignored; the ticket is simply not refreshed.
                    }

                    public void handleResponse(String ignore) {
                        // Call the callback, if it's non-null.
                        if (callback != null) {
                            callback.onRefreshComplete();
                        }
                    }
                });

        // Servers offering the 2018 LOGOUT service get the 2018 method with the current patient
        // index. Others get the 2010 method with -1.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2018.LOGOUT)) {
            updateTicketTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2018_Service);
            updateTicketTask.callWebService("UpdateTicket", SessionContext.getCurrentPatientIndex());
        } else {
            updateTicketTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2010_Service);
            updateTicketTask.callWebService("updateTicket", -1);
        }
    }
}
