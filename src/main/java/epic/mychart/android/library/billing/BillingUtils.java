package epic.mychart.android.library.billing;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;

/**
 * Helpers of the card payments made in the app.
 */
public final class BillingUtils {

    /** The workflow a payment is made in; its ordinal goes to the confirmation screen. */
    public enum PaymentContext {
        RX_REFILL
    }

    /** The security point that lets the patient pay with a card in the app. */
    private static final String PAYMENT_SECURITY_POINT = "MAKEPAYMENT";

    private BillingUtils() {
    }

    /** Whether the current patient may pay with a card in the app. */
    public static boolean isPaymentEnabled() {
        return MyChartPerson.hasSecurityPoint(PAYMENT_SECURITY_POINT, SessionContext.getCurrentPatient());
    }

    /** The name of the card type with this ID (see CreditCard.CardType). */
    public static int getCardTypeStringId(int typeId) {
        switch (CreditCard.CardType.fromTypeId(typeId)) {
            case Visa:
                return R.string.wp_billing_cardtype_visa;
            case MasterCard:
                return R.string.wp_billing_cardtype_mastercard;
            case AmericanExpress:
                return R.string.wp_billing_cardtype_americanexpress;
            case Discover:
                return R.string.wp_billing_cardtype_discover;
            case Unknown:
            default:
                return R.string.wp_billing_cardtype_unknown;
        }
    }
}
