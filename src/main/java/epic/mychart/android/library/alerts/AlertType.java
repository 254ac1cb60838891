/*
 * Maps the alert type names the portal sends to enum constants, and turns one portal JSON alert
 * item into the object the host receives. fromName normalizes a name and falls back to NONE, and
 * createAlert passes the item's "Type" through it to pick a concrete Alert subclass. Every
 * subclass reads its id, text, count and deep link through the shared Alert constructor. The
 * constants flagged true are exactly the ones createAlert builds; the ones flagged false, and any
 * name that is not recognized, fall to its default branch and give null.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;

import org.json.JSONObject;

import java.util.Locale;

import epic.mychart.android.library.api.alerts.IWPAlert;
import epic.mychart.android.library.api.alerts.IWPUpdateNotificationPreferencesAlert;
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert;
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert;
import epic.mychart.android.library.api.alerts.IWPNoEmailOnFileAlert;
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert;
import epic.mychart.android.library.api.alerts.IWPJoinResearchStudiesAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert;
import epic.mychart.android.library.api.alerts.IWPNewBillingStatementsAlert;
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert;
import epic.mychart.android.library.api.alerts.IWPNewReleasedDocumentAlert;
import epic.mychart.android.library.api.alerts.IWPVisitSummaryAlert;
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert;
import epic.mychart.android.library.api.alerts.IWPBillingAutopayErrorsAlert;
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert;
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert;
import epic.mychart.android.library.api.alerts.IWPNewInsuranceInvoicesAlert;
import epic.mychart.android.library.api.alerts.IWPNewBillingLettersAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert;
import epic.mychart.android.library.api.alerts.IWPPasswordExpireAlert;
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert;
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert;
import epic.mychart.android.library.api.interfaces.IWPPatient;

/**
 * The kinds of alert the portal sends (its "Type", e.g. NEW_MESSAGES), and the alert object the
 * host receives for each; kinds with shownToHost false are the library's own and are not handed
 * to the host.
 */
public enum AlertType {
    /**
     * Each constant flagged true has a matching case and Alert subclass in createAlert. A new
     * host-visible kind needs all three, or createAlert returns null for it.
     */
    UPDATE_NOTIFICATION_PREFERENCES(true),
    NEW_MESSAGES(true),
    UPCOMING_APPOINTMENTS(true),
    NO_EMAIL_ON_FILE(true),
    QUESTIONNAIRE_REMINDERS(true),
    JOIN_RESEARCH_STUDIES(true),
    RX_REFILLS_READY(true),
    NEW_BILLING_STATEMENTS(true),
    INPATIENT_LABS(true),
    NEW_RELEASED_DOCUMENT(true),
    VISIT_SUMMARY(true),
    OUTPATIENT_LABS(true),
    RX_REFILLS_DELIVERED(true),
    RX_REFILLS_READY_FOR_PICKUP(true),
    BILLING_AUTOPAY_ERRORS(true),
    BILLING_BALANCE_DUE(true),
    NEW_LETTERS(true),
    NEW_INSURANCE_INVOICES(true),
    NEW_BILLING_LETTERS(true),
    RX_REFILLS_DUE(true),
    PASSWORD_EXPIRE(true),
    TELEMEDICINE(true),
    HEALTH_REMINDERS(true),
    /**
     * NONE is what fromName returns for null or unrecognized names. NONE and the other constants
     * flagged false have no case in createAlert, so they produce no host alert.
     */
    NONE(false),
    WEB_ONLY(false),
    PUSH_NOTIFICATION_REGISTRATION(false),
    RECENT_ENCOUNTER(false),
    NEW_COMMUNITY_CONNECTION(false),
    FIRST_LINK(false),
    HEALTH_CONNECT_ONBOARDING(false);

    /**
     * Fixed per constant by its declaration and read only through isShownToHost.
     */
    private final boolean shownToHost;

    AlertType(boolean shownToHost) {
        this.shownToHost = shownToHost;
    }

    public boolean isShownToHost() {
        return shownToHost;
    }

    /** The type's name as the server writes it, e.g. "NEW_MESSAGES"; alert counts are keyed by it. */
    public String getTypeString() {
        // name() is the declared spelling, so the value round-trips:
        // fromName(NEW_MESSAGES.getTypeString()) gives NEW_MESSAGES.
        return name();
    }

    /**
     * The type named by the portal, NONE for a name this version does not know.
     */
    public static AlertType fromName(String name) {
        // Handled before trim(), which would otherwise throw a NullPointerException on a null
        // name.
        if (name == null) {
            return NONE;
        }
        try {
            // Trimming and upper-casing let " new_messages " resolve to NEW_MESSAGES. Locale.US
            // keeps the letter mapping independent of the device locale, for example so an "i"
            // does not become a dotted capital under a Turkish locale.
            return valueOf(name.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    /**
     * The host's alert for one portal alert item of [patient], or null for a kind the host is not
     * shown.
     */
    public static Alert createAlert(IWPPatient patient, JSONObject json) {
        // json must not be null. A missing or unrecognized "Type" resolves to NONE and so takes
        // the default branch.
        switch (fromName(json.optString("Type"))) {
            case UPDATE_NOTIFICATION_PREFERENCES:
                return new UpdateNotificationPreferencesAlert(patient, json);
            case NEW_MESSAGES:
                return new NewMessagesAlert(patient, json);
            case UPCOMING_APPOINTMENTS:
                return new UpcomingAppointmentsAlert(patient, json);
            case NO_EMAIL_ON_FILE:
                return new NoEmailOnFileAlert(patient, json);
            case QUESTIONNAIRE_REMINDERS:
                return new QuestionnaireRemindersAlert(patient, json);
            case JOIN_RESEARCH_STUDIES:
                return new JoinResearchStudiesAlert(patient, json);
            case RX_REFILLS_READY:
                return new RxRefillsReadyAlert(patient, json);
            case NEW_BILLING_STATEMENTS:
                return new NewBillingStatementsAlert(patient, json);
            case INPATIENT_LABS:
                return new InpatientLabsAlert(patient, json);
            case NEW_RELEASED_DOCUMENT:
                return new NewReleasedDocumentAlert(patient, json);
            case VISIT_SUMMARY:
                return new VisitSummaryAlert(patient, json);
            case OUTPATIENT_LABS:
                return new OutpatientLabsAlert(patient, json);
            case RX_REFILLS_DELIVERED:
                return new RxRefillsDeliveredAlert(patient, json);
            case RX_REFILLS_READY_FOR_PICKUP:
                return new RxRefillsReadyForPickupAlert(patient, json);
            case BILLING_AUTOPAY_ERRORS:
                return new BillingAutopayErrorsAlert(patient, json);
            case BILLING_BALANCE_DUE:
                return new BillingBalanceDueAlert(patient, json);
            case NEW_LETTERS:
                return new NewLettersAlert(patient, json);
            case NEW_INSURANCE_INVOICES:
                return new NewInsuranceInvoicesAlert(patient, json);
            case NEW_BILLING_LETTERS:
                return new NewBillingLettersAlert(patient, json);
            case RX_REFILLS_DUE:
                return new RxRefillsDueAlert(patient, json);
            case PASSWORD_EXPIRE:
                return new PasswordExpireAlert(patient, json);
            case TELEMEDICINE:
                return new TelemedicineAlert(patient, json);
            case HEALTH_REMINDERS:
                return new HealthRemindersAlert(patient, json);
            // Reached for NONE and for every kind flagged false, so callers must expect a null
            // result and skip that item.
            default:
                return null;
        }
    }

    /**
     * One alert of a patient: its text, how many items it counts, and the portal link it opens.
     */
    public abstract static class Alert implements IWPAlert {
        /**
         * All fields are final and set once from the JSON item. An alert never changes after it is
         * built.
         */
        private final IWPPatient patient;
        private final String id;
        private final String text;
        private final int count;
        private final String deepLinkUrl;

        /**
         * The constructor is package-private, so only classes in this package can extend Alert,
         * and only createAlert builds the shown subclasses.
         */
        Alert(IWPPatient patient, JSONObject json) {
            this.patient = patient;
            // optString yields an empty string, not null, when "Id" or "Text" is absent, so getId
            // and getDisplayString never return null from this constructor.
            this.id = json.optString("Id");
            this.text = json.optString("Text");
            // An item without "Count" counts as one, so a single alert needs no explicit count
            // from the server.
            this.count = json.optInt("Count", 1);
            String link = json.optString("DeepLink", "");
            // An absent or empty "DeepLink" is stored as null, so callers only need a null check
            // to know whether the alert opens a link.
            this.deepLinkUrl = link.isEmpty() ? null : link;
        }

        @Override
        public IWPPatient getPatient() {
            return patient;
        }

        @Override
        public String getDisplayString(Context context) {
            // The context is unused. The server's text is returned as sent, with no local
            // formatting or translation.
            return text;
        }

        public String getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public String getDeepLinkUrl() {
            return deepLinkUrl;
        }
    }

    /**
     * The subclasses add no state or behaviour. They exist so the host can tell kinds apart by
     * which alert interface an object implements.
     */
    public static final class UpdateNotificationPreferencesAlert extends Alert implements IWPUpdateNotificationPreferencesAlert {
        UpdateNotificationPreferencesAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewMessagesAlert extends Alert implements IWPNewMessagesAlert {
        NewMessagesAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class UpcomingAppointmentsAlert extends Alert implements IWPUpcomingAppointmentsAlert {
        UpcomingAppointmentsAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NoEmailOnFileAlert extends Alert implements IWPNoEmailOnFileAlert {
        NoEmailOnFileAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class QuestionnaireRemindersAlert extends Alert implements IWPQuestionnaireRemindersAlert {
        QuestionnaireRemindersAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class JoinResearchStudiesAlert extends Alert implements IWPJoinResearchStudiesAlert {
        JoinResearchStudiesAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class RxRefillsReadyAlert extends Alert implements IWPRxRefillsReadyAlert {
        RxRefillsReadyAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewBillingStatementsAlert extends Alert implements IWPNewBillingStatementsAlert {
        NewBillingStatementsAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class InpatientLabsAlert extends Alert implements IWPInpatientLabsAlert {
        InpatientLabsAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewReleasedDocumentAlert extends Alert implements IWPNewReleasedDocumentAlert {
        NewReleasedDocumentAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class VisitSummaryAlert extends Alert implements IWPVisitSummaryAlert {
        VisitSummaryAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class OutpatientLabsAlert extends Alert implements IWPOutpatientLabsAlert {
        OutpatientLabsAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class RxRefillsDeliveredAlert extends Alert implements IWPRxRefillsDeliveredAlert {
        RxRefillsDeliveredAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class RxRefillsReadyForPickupAlert extends Alert implements IWPRxRefillsReadyForPickupAlert {
        RxRefillsReadyForPickupAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class BillingAutopayErrorsAlert extends Alert implements IWPBillingAutopayErrorsAlert {
        BillingAutopayErrorsAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class BillingBalanceDueAlert extends Alert implements IWPBillingBalanceDueAlert {
        BillingBalanceDueAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewLettersAlert extends Alert implements IWPNewLettersAlert {
        NewLettersAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewInsuranceInvoicesAlert extends Alert implements IWPNewInsuranceInvoicesAlert {
        NewInsuranceInvoicesAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class NewBillingLettersAlert extends Alert implements IWPNewBillingLettersAlert {
        NewBillingLettersAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class RxRefillsDueAlert extends Alert implements IWPRxRefillsDueAlert {
        RxRefillsDueAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class PasswordExpireAlert extends Alert implements IWPPasswordExpireAlert {
        PasswordExpireAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    public static final class TelemedicineAlert extends Alert implements IWPTelemedicineAlert {
        TelemedicineAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }

    /**
     * This is the last kind built by createAlert. Like every subclass here, its constructor is
     * package-private and it only forwards to Alert.
     */
    public static final class HealthRemindersAlert extends Alert implements IWPHealthRemindersAlert {
        HealthRemindersAlert(IWPPatient patient, JSONObject json) {
            super(patient, json);
        }
    }
}
