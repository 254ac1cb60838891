package epic.mychart.android.library.billing;

import java.math.BigDecimal;

/**
 * The amounts a bill summary and a bill detail share: the outstanding balance, the amount due now
 * and the payment plan the account is on (null when there is none).
 */
public abstract class BillingBase {
    public BigDecimal outstandingBalance;
    public BigDecimal amountDue;
    public PaymentPlan paymentPlan;

    public BigDecimal getOutstandingBalance() { return outstandingBalance; }
    public void setOutstandingBalance(BigDecimal outstandingBalance) { this.outstandingBalance = outstandingBalance; }

    public BigDecimal getAmountDue() { return amountDue; }
    public void setAmountDue(BigDecimal amountDue) { this.amountDue = amountDue; }

    public PaymentPlan getPaymentPlan() { return paymentPlan; }
    public void setPaymentPlan(PaymentPlan paymentPlan) { this.paymentPlan = paymentPlan; }
}
