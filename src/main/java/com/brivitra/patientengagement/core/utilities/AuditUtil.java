/*
 * Sends audit, feature-use and event-log records to the server for the signed-in user. Each of the
 * three logging methods reduces its input to a kind, a name, an optional action and an optional
 * payload and passes them to send. send finds the current user through the application component
 * API and the base URL through the URL provider. It then builds and runs one JSON web request
 * carrying those four values and the user's token.
 */
package com.brivitra.patientengagement.core.utilities;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * The audit trail the organisation keeps of what the user does in the app: audited actions,
 * feature use and app events, sent to the organisation's server (only within a session).
 */
public final class AuditUtil {

    /** The audited kinds of action. */
    public enum LogType {
        Messaging,
        MedicalAdviceRequest,
        CustomerServiceRequest,
        DeclineTermsAndConditions,
        DrivingDirections,
        PatientEnteredFlowsheet
    }

    /**
     * logAction sends this as the Action value; a null action is sent as a null Action.
     */
    public enum CommandActionType {
        Get,
        Put
    }

    /** Feature-use counters. */
    public enum FeatureTrackingMetric {
        HEALTH_CONNECT_BACKGROUND_ACCESS_PD_SHOWN,
        HEALTH_CONNECT_BACKGROUND_ACCESS_PD_ACCEPTED,
        HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_REQUESTED,
        HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_GRANTED
    }

    /** App events logged to the organisation's event log. */
    public enum E1MEntryType {
        ACTIVITY_OPENED_IN_BROWSER
    }

    /** One event-log entry. */
    public static final class E1MEntry {
        public final E1MEntryType type;
        /**
         * Wall-clock milliseconds taken when createEntry builds the entry, not when it is written,
         * so a later writeEntryToE1M still reports the original moment.
         */
        public final long time;

        E1MEntry(E1MEntryType type) {
            this.type = type;
            this.time = System.currentTimeMillis();
        }
    }

    private AuditUtil() {
    }

    public static E1MEntry createEntry(E1MEntryType type) {
        return new E1MEntry(type);
    }

    /**
     * A null entry is ignored; the creation time goes in Payload as a decimal millisecond string,
     * with no Action.
     */
    public static void writeEntryToE1M(E1MEntry entry) {
        if (entry != null) {
            send("EventLog", entry.type.name(), null, String.valueOf(entry.time));
        }
    }

    /**
     * Only the metric name is sent; Action and Payload are null, and a null metric sends nothing.
     */
    public static void logFeatureUse(FeatureTrackingMetric metric) {
        if (metric != null) {
            send("FeatureUse", metric.name(), null, null);
        }
    }

    /** Records an audited action with its details. */
    public static void logAction(LogType logType, CommandActionType action, String payload) {
        // A null log type sends nothing, but a null action is allowed and is sent as null.
        if (logType != null) {
            send("Audit", logType.name(), action == null ? null : action.name(), payload);
        }
    }

    /**
     * With no application component, user context, user or base URL, the record is dropped here
     * rather than throwing.
     */
    private static void send(String kind, String name, String action, String payload) {
        IApplicationComponentAPI application = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        UserContext user = application == null ? null : application.getCurrentUserContext();
        String base = UrlProvider.getInstance().getUrlString(UrlType.MyChart);
        if (user == null || user.getUser() == null || base == null) {
            return;
        }
        WebService<Object> call = new WebService<>(false);
        // The audit path is appended to the base URL as it is, with no separator added.
        call.setUrl(base + "_2019/audit");
        call.setUserAgent(UserAgentProvider.getInstance().getUserAgentString());
        // The header is the literal scheme word and a space, followed by the user's token of that
        // type.
        call.setAuthorization("MyChart " + user.getUser().getToken(TokenType.MyChart));
        call.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        call.addParameter("Kind", kind);
        call.addParameter("Name", name);
        call.addParameter("Action", action);
        call.addParameter("Payload", payload);
        call.run();
    }
}
