package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The web payment workflow: an appointment's copay, or the card for a prescription refill's payment
 * at a pharmacy. When the workflow completes the caller is told a payment was made, or which card
 * the refill is to be charged to.
 */
public class WebBillPaymentActivity extends JavaScriptWebViewActivity {

    public static final String EXTRA_COPAY_PAYMENT_MADE = "CopayPaymentMade";

    private static final String EXTRA_CSN = "epic.mychart.android.library.billing.WebBillPaymentActivity#csn";
    private static final String EXTRA_PHARMACY = "epic.mychart.android.library.billing.WebBillPaymentActivity#pharmacy";
    private static final String EXTRA_CARD = "epic.mychart.android.library.billing.WebBillPaymentActivity#card";

    /** Pays the copay of the appointment with this CSN. */
    public static Intent createIntent(Context context, String csn) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra(EXTRA_CSN, csn);
        return intent;
    }

    /** Pays a refill at the pharmacy, with the chosen card when there is one. */
    public static Intent createIntent(Context context, String pharmacyCode, String creditCardId) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra(EXTRA_PHARMACY, pharmacyCode);
        intent.putExtra(EXTRA_CARD, creditCardId);
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        buttonType = 1;
        titleOverride = getString(R.string.wp_bill_payment_title);
        loadingContainer = findViewById(R.id.Loading_Container);

        List<Parameter> parameters = new ArrayList<>();
        String csn = intent.getStringExtra(EXTRA_CSN);
        String pharmacy = intent.getStringExtra(EXTRA_PHARMACY);
        String card = intent.getStringExtra(EXTRA_CARD);
        if (!StringUtils.isNullOrWhiteSpace(csn)) {
            parameters.add(new Parameter("csn", csn));
            parameters.add(new Parameter("paymenttype", "copay"));
        }
        if (!StringUtils.isNullOrWhiteSpace(pharmacy)) {
            parameters.add(new Parameter("pharmacy", pharmacy));
            parameters.add(new Parameter("paymenttype", "refill"));
        }
        if (!StringUtils.isNullOrWhiteSpace(card)) {
            parameters.add(new Parameter("card", card));
        }
        startWebSession("BillPayment", parameters, true);
    }

    @Override
    public void prepareContent() {
        setTitle(titleOverride);
    }

    @Override
    public void onWorkflowComplete(Uri uri) {
        super.onWorkflowComplete(uri);
        Intent result = new Intent();
        result.putExtra(EXTRA_COPAY_PAYMENT_MADE, true);
        // A refill's payment page ends with the card chosen on it, which the refill request then charges.
        String cardId = uri.getQueryParameter("cardid");
        if (!StringUtils.isNullOrWhiteSpace(cardId)) {
            CreditCard card = new CreditCard();
            card.setId(Integer.parseInt(cardId));
            card.setCardType(CreditCard.CardType.fromTypeId(Integer.parseInt(uri.getQueryParameter("cardtype"))));
            card.setExpirationMonth(uri.getQueryParameter("expmonth"));
            card.setExpirationYear(uri.getQueryParameter("expyear"));
            result.putExtra("success", true);
            result.putExtra("SelectedCard", card);
        }
        setResultWithIntent(true, result);
    }
}
