/*
 * Builds the preferred-pharmacies request: its endpoint, the namespace for the session, and an XML
 * body whose MedicationOrders list holds one OrderID per medication ID. toString gives the body,
 * so the request prints as what it sends.
 */
package epic.mychart.android.library.medications;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;

import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The request for the pharmacies a refill may go to. Servers with the 2018 service take the chosen
 * medication orders in a POSTed body; older ones answer a plain GET for all pharmacies.
 */
public class PreferredPharmaciesRequest {
    private final List<String> medicationIds;

    public PreferredPharmaciesRequest(List<String> medicationIds) {
        // A null list becomes empty, so the body still holds an empty MedicationOrders element.
        this.medicationIds = medicationIds == null ? new ArrayList<>() : medicationIds;
    }

    public CustomAsyncTask.Namespace getNamespace() {
        // Picked on each call from the session's services, so getBody's root element carries the
        // namespace current at that moment.
        return SessionContext.isServiceAvailable(EpicServicesAvailable2018.ENCOUNTERSPECIFIC_MEDICATIONS)
                ? CustomAsyncTask.Namespace.MyChart_2018_Service : CustomAsyncTask.Namespace.MyChart_2012_Service;
    }

    public String getEndpoint() {
        return "medications/preferredPharmacies";
    }

    public String getBody() {
        StringBuilder body = new StringBuilder();
        body.append(XmlParserUtil.openElement("PreferredPharmaciesRequest", getNamespace()));
        body.append(XmlParserUtil.openList("MedicationOrders"));
        for (String id : medicationIds) {
            // IDs are written in list order, and a duplicate is written as many times as it
            // occurs.
            body.append(XmlParserUtil.writeValue("OrderID", id));
        }
        body.append(XmlParserUtil.closeElement("MedicationOrders"));
        body.append(XmlParserUtil.closeElement("PreferredPharmaciesRequest"));
        return body.toString();
    }

    @Override
    public String toString() {
        return getBody();
    }
}
