package epic.mychart.android.library.billing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.SymptomsList;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * BillDetail represents a single bill and the detail associated with it.  These details include a list of recent bills, a
 * list of recent payments, and a list of the most recently updated account demographics.
 */
public class BillDetail extends BillingBase implements IParcelable {
    public AccountDemographics accountDemographics;
    public boolean unviewableStatementsAvailable;
    public boolean recentStatementsEnabled;
    public SymptomsList statements;
    public SymptomsList recentPayments;

    /**
     * Default Constructor
     */
    public BillDetail() {
    }

    /**
     * Read order: demographics, payment plan, statements bundle, recent payments bundle, null
     * flag, outstanding balance (only when the flag is false), amount due, recent statements
     * enabled, unviewable statements available.
     */
    private BillDetail(Parcel parcel) {
        // indicies are saved in this order, so they must be read out in the same order
        accountDemographics = parcel.readParcelable(AccountDemographics.class.getClassLoader());
        PaymentPlan pp = parcel.readParcelable(PaymentPlan.class.getClassLoader());
        setPaymentPlan(pp);
        Bundle statementsBundle = parcel.readBundle();
        statements = statementsBundle == null ? null : new SymptomsList(statementsBundle);
        Bundle paymentsBundle = parcel.readBundle();
        recentPayments = paymentsBundle == null ? null : new SymptomsList(paymentsBundle);
        // The array length must equal the written length of 1; Parcel.readBooleanArray throws on a
        // mismatch.
        boolean[] nullRegister = new boolean[1];
        parcel.readBooleanArray(nullRegister);
        if(nullRegister[0]){
            setOutstandingBalance(null);
        }else{
            setOutstandingBalance(new BigDecimal(parcel.readString()));
        }
        // writeToParcel writes "" for a null amountDue. new BigDecimal("") throws
        // NumberFormatException, which is caught, so amountDue keeps its default.
        try {
            amountDue = new BigDecimal(parcel.readString());
        } catch (NumberFormatException nfe) {
			// do nothing
        }
        recentStatementsEnabled = parcel.readInt() != 0;
        unviewableStatementsAvailable = parcel.readInt() != 0;
    }

    private void setRecentPayments(SymptomsList recentPayments){ this.recentPayments = recentPayments; }
    private void setRecentStatementsEnabled(boolean enabled) { recentStatementsEnabled = enabled; }
    private void setUnviewableStatementsAvailable(boolean unviewableAvailable){unviewableStatementsAvailable = unviewableAvailable; }
    public final void setAccountDemographics(AccountDemographics demographics){ accountDemographics = demographics; }

    /**
     * Used to help with parsing the XML response from the server.
     */
    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        // Booleans go through Boolean.valueOf, so only "true" (any case) gives true. An
        // unparseable amount leaves the earlier value in place.
        int eventType;
        String tag = "";
        eventType = parser.next();
        while(XmlParserUtil.isInsideElement(parser, eventType, itemName)) {
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    tag = XmlParserUtil.getTagName(parser).toLowerCase(Locale.US);
                    switch (tag) {
                        case "recentstatementsenabled":
                            setRecentStatementsEnabled(Boolean.valueOf(parser.nextText()));
                            break;
                        case "unviewablestatementsavailable":
                            setUnviewableStatementsAvailable(Boolean.valueOf(parser.nextText()));
                            break;
                        case "statements":
                            // parseList reads up to the closing "Statements" tag, so the outer
                            // loop resumes after the whole list.
                            setStatements(new SymptomsList<>(XmlParserUtil.parseList(parser, "Statement", "Statements", Statement.class)));
                            break;
                        case "recentpayments":
                            setRecentPayments(new SymptomsList<>(XmlParserUtil.parseList(parser, "RecentPayment", "RecentPayments", RecentPayment.class)));
                            break;
                        case "amountdue":
                            try {
                                setAmountDue(new BigDecimal(parser.nextText()));
                            } catch (NumberFormatException nfe) {
                                // unparseable amounts are ignored
                            }
                            break;
                        case "outstandingbalance":
                            try {
                                setOutstandingBalance(new BigDecimal(parser.nextText()));
                            } catch (NumberFormatException nfe) {
                                // unparseable amounts are ignored
                            }
                            break;
                        case "paymentplan":
                            // Unlike BillSummary.parse, the plan is stored even when it has no ID.
                            PaymentPlan plan = new PaymentPlan();
                            plan.parse(parser, "PaymentPlan");
                            setPaymentPlan(plan);
                            break;
                        case "accountdemographics":
                            // AccountDemographics.parse reads nothing, so the stored object has
                            // null fields.
                            AccountDemographics demographics = new AccountDemographics();
                            demographics.parse(parser, "AccountDemographics");
                            setAccountDemographics(demographics);
                            break;
                        default:
                            break;
                    }
            }
            eventType = parser.next();
        }
    }

    // From Parcelable interface
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @return TRUE if the user has any additional pages of statements to view.  FALSE otherwise. */
    public boolean getUnviewableStatementsAvailable() { return this.unviewableStatementsAvailable; }
    /**@return An instance of SymptomList which contains all the statements for a particular account/patient. */
    public SymptomsList getStatements() { return this.statements; }
    public void setStatements(SymptomsList input){ this.statements = input; }


    /* (non-Javadoc)
             * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(accountDemographics, flags);
        parcel.writeParcelable(paymentPlan, flags);
        // A BillDetail parsed without Statements or RecentPayments elements leaves them null;
        // a null list is written as a null bundle.
        parcel.writeBundle(statements == null ? null : statements.toBundle());
        parcel.writeBundle(recentPayments == null ? null : recentPayments.toBundle());
        // The null flag goes first, so the reader knows whether a balance string follows.
        parcel.writeBooleanArray( new boolean[]{outstandingBalance == null });
        if (outstandingBalance != null){
            parcel.writeString(outstandingBalance.toString());
        }
        parcel.writeString(amountDue == null ? "" : amountDue.toString());
        parcel.writeInt(recentStatementsEnabled ? 1 : 0);
        parcel.writeInt(unviewableStatementsAvailable ? 1 : 0);
    }

    public static final Parcelable.Creator<BillDetail> CREATOR = new Parcelable.Creator<BillDetail>() {
                public BillDetail createFromParcel(Parcel source) {
            return new BillDetail(source);
        }

        public BillDetail[] newArray(int size) {
            return new BillDetail[size];
        }
    };
}
