/*
 * Shows the receipt screen after a card payment, built only from intent extras: the card, the
 * PaymentResponse, a PaymentContext ordinal, an optional refill amount, and the refill answer with
 * the names of the selected medications. setupViews fills the amount, card, confirmation-number
 * and medication views in turn. It hides each optional view whose data is missing, and the Done
 * button closes the screen.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivitra.patientengagement.core.locales.FormatterUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.medications.MedicationRefillResponse;
import epic.mychart.android.library.medications.MedicationSearch;
import epic.mychart.android.library.medications.MedicationTextFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Confirms a card payment that went through: the amount charged, the card, the confirmation number
 * and, for a prescription refill, the medications that were paid for.
 */
public class PaymentConfirmationActivity extends TitledMyChartActivity {

    @Override
    public int getLayoutId() {
        return R.layout.wp_billing_payment_confirmation;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_billing_payment_confirmation_title);
        CreditCard card = getIntent().getParcelableExtra("CreditCard");
        PaymentResponse details = getIntent().getParcelableExtra("ConfirmationDetails");
        // The default of -1 never equals an enum ordinal, so a missing context extra never counts
        // as a refill.
        int contextOrdinal = getIntent().getIntExtra("PaymentContext", -1);

        // The amount authorised for a refill is passed on its own; otherwise the amount charged.
        BigDecimal amount = details != null ? details.getAmount() : null;
        String authAmount = getIntent().getStringExtra("RefillAuthAmount");
        // A parseable refill amount replaces the answer's amount: "12.50" shows 12.50 whatever the
        // answer said. A blank or unparseable value such as "abc" leaves the answer's amount,
        // which is null when there are no details.
        if (!StringUtils.isNullOrWhiteSpace(authAmount)) {
            try {
                amount = new BigDecimal(authAmount);
            } catch (NumberFormatException nfe) {
                // keep the amount of the answer
            }
        }
        TextView amountView = findViewById(R.id.wp_payment_confirmation_amount);
        amountView.setText(getString(R.string.wp_billing_payment_confirmation_amount, FormatterUtil.getFormattedCurrency(amount)));

        TextView cardView = findViewById(R.id.wp_payment_confirmation_card);
        if (card != null) {
            // The card line is the card-type label followed by the formatted expiration month and
            // year. It needs a card type, because getCardType() is dereferenced without a check.
            cardView.setText(getString(BillingUtils.getCardTypeStringId(card.getCardType().getTypeId())) + " "
                    + getString(R.string.wp_billing_creditcardexpirationdate, card.getExpirationMonth(), card.getExpirationYear()));
        } else {
            cardView.setVisibility(View.GONE);
        }

        TextView numberView = findViewById(R.id.wp_payment_confirmation_number);
        // Hidden when there are no details or the confirmation number is null or whitespace.
        if (details != null && !StringUtils.isNullOrWhiteSpace(details.getConfirmationNumber())) {
            numberView.setText(getString(R.string.wp_billing_payment_confirmation_number, details.getConfirmationNumber()));
        } else {
            numberView.setVisibility(View.GONE);
        }

        TextView medsView = findViewById(R.id.wp_payment_confirmation_medications);
        MedicationRefillResponse refill = getIntent().getParcelableExtra("RefillPaymentResponse");
        ArrayList<String> selected = getIntent().getStringArrayListExtra("SelectedMeds");
        StringBuilder meds = new StringBuilder();
        // Medications are listed only for an RX_REFILL payment that has both a refill answer and a
        // list of selected names.
        if (contextOrdinal == BillingUtils.PaymentContext.RX_REFILL.ordinal() && refill != null && selected != null) {
            for (String name : selected) {
                // Each name is looked up in getMedicationsList first and then in getMedications.
                // If neither finds it, the raw name is shown, so every selected name yields one
                // line.
                Medication med = MedicationSearch.findByName(name, refill.getMedicationsList());
                if (med == null) {
                    med = MedicationSearch.findByName(name, refill.getMedications());
                }
                // Puts a newline before every entry except the first, so ["A", "B"] shows as
                // "A\nB" with no trailing break.
                if (meds.length() > 0) {
                    meds.append('\n');
                }
                meds.append(med != null ? MedicationTextFormatter.getMedicationName(med, this) : name);
            }
        }
        // An empty builder means either that this was not a refill or that no names were selected,
        // so the view is hidden.
        if (meds.length() > 0) {
            medsView.setText(meds);
        } else {
            medsView.setVisibility(View.GONE);
        }

        Button done = findViewById(R.id.wp_payment_confirmation_done);
        done.setOnClickListener(v -> finish());
    }
}
