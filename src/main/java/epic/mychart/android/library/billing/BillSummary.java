/*
 * Holds the summary of one billing account: the account, its type, the latest statement and
 * payment, and flags for new information and payment acceptance. It also carries the balance,
 * amount due and payment plan inherited from BillingBase. It is filled either by parse or by the
 * Parcel constructor. parse walks an XML element and hands nested elements to the child types' own
 * parse methods. The Parcel constructor reads back exactly what writeToParcel wrote, so the two
 * methods share one fixed field order and a change to either must be mirrored in the other.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * BillSummary represents a BillSummary within MyChart
 */
public class BillSummary extends BillingBase implements IParcelable {
    public Account account;
    public BillingAccountType billingAccountType;
    public Statement recentStatement;
    public RecentPayment recentPayment;
    public boolean hasNewInfo;
    public boolean acceptPayment;

    //region Getters/Setters

    public void setAccount(Account account){ this.account = account; }

    //used to help with parsing the XML response from the server
    public void setBillingAccountType(BillingAccountType type){ billingAccountType = type; }

    public void setRecentPayment(RecentPayment recentPayment){ this.recentPayment = recentPayment; }

    public void setRecentStatement(Statement statement){ this.recentStatement = statement; }
    //endregion

    public void setAcceptPayment(boolean acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setHasNewInfo(boolean hasNewInfo){ this.hasNewInfo = hasNewInfo; }

    /**
     * BillSummary default constructor
     */
    public BillSummary() {
    }

    /**
     * Parcel layout is a three-flag boolean array (balance is null, acceptPayment, hasNewInfo),
     * then the balance string only when present, the account type name, four parcelables and
     * finally the amount due string.
     */
    public BillSummary(Parcel parcel) {
        // indicies are saved in this order, so they must be read out in the same order
        boolean[] nullRegister = new boolean[3];
        // readBooleanArray needs the same length as the written array, so this size must match the
        // three flags in writeToParcel.
        parcel.readBooleanArray(nullRegister);
        if(nullRegister[0]){
            setOutstandingBalance(null);
        }else{
            setOutstandingBalance(new BigDecimal(parcel.readString()));
        }
        // Unlike the first flag, these two flags are the field values themselves rather than null
        // markers.
        setAcceptPayment(nullRegister[1]);
        setHasNewInfo(nullRegister[2]);
        try{
            // A null type was written as "", which valueOf rejects with IllegalArgumentException,
            // so it comes back as null.
            billingAccountType = BillingAccountType.valueOf(parcel.readString());
        }catch (IllegalArgumentException ex){
            billingAccountType = null;
        }
        // The four parcelables are read in write order, each with its own class's loader.
        account = parcel.readParcelable(Account.class.getClassLoader());
        recentPayment = parcel.readParcelable(RecentPayment.class.getClassLoader());
        paymentPlan = parcel.readParcelable(PaymentPlan.class.getClassLoader());
        recentStatement = parcel.readParcelable(Statement.class.getClassLoader());
        try {
            // An absent amount was written as "", which throws NumberFormatException here and
            // leaves amountDue as it was.
            amountDue = new BigDecimal(parcel.readString());
        } catch (NumberFormatException nfe) {
            // do nothing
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

    /**
     * Used to help with deserializing the bill summary response from the server.
     */
    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        int eventType;
        String tag = "";
        eventType = parser.next();
        while(XmlParserUtil.isInsideElement(parser, eventType, itemName)){
            switch(eventType){
                case XmlPullParser.START_TAG:
                    // Lower-casing with Locale.US lets "AmountDue" and "AMOUNTDUE" reach the same
                    // case; tags not listed are ignored.
                    tag = XmlParserUtil.getTagName(parser).toLowerCase(Locale.US);

                    switch (tag) {
                        case "account":
                            Account acct = new Account();
                            acct.parse(parser, "Account");
                            setAccount(acct);
                            break;
                        case "billingaccounttype":
                            // Codes map through getEnum, so "1" becomes HB and any unlisted code
                            // sets the type to null.
                            setBillingAccountType(BillingAccountType.getEnum(parser.nextText()));
                            break;
                        case "amountdue":
                            try {
                                // For example "12.50" becomes a BigDecimal of 12.50, while "n/a"
                                // throws and leaves any earlier amount in place.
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
                        case "recentpayment":
                            RecentPayment pay = new RecentPayment();
                            pay.parse(parser, "RecentPayment");
                            setRecentPayment(pay);
                            break;
                        case "paymentplan":
                            PaymentPlan plan = new PaymentPlan();
                            plan.parse(parser, "PaymentPlan");
                            // A plan element is parsed in full but kept only when it produced an
                            // ID, so an empty element does not replace the current plan.
                            if (plan.getId() != null) {
                                setPaymentPlan(plan);
                            }
                            break;
                        case "recentstatement":
                            Statement statement = new Statement();
                            statement.parse(parser, "RecentStatement");
                            // Same rule as the plan: a statement without an ID is discarded.
                            if (statement.getId() != null) {
                                setRecentStatement(statement);
                            }
                            break;
                        case "acceptpayment":
                            // Boolean.valueOf is true only for "true" in any letter case; any
                            // other text, including "1", gives false.
                            setAcceptPayment(Boolean.valueOf(parser.nextText()));
                            break;
                        case "hasnewinfo":
                            setHasNewInfo(Boolean.valueOf(parser.nextText()));
                            break;
                    }
            }

            eventType = parser.next();
        }
    }

    /* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // Must stay in step with the Parcel constructor's read order.
        parcel.writeBooleanArray(new boolean[]{outstandingBalance == null, acceptPayment, hasNewInfo});
        if(outstandingBalance != null) {
            parcel.writeString(outstandingBalance.toString());
        }
        // Written by name, e.g. "HB", so the reader can use valueOf; null becomes "", which the
        // reader turns back into null.
        parcel.writeString(billingAccountType == null ? "" : billingAccountType.name());
        parcel.writeParcelable(account, flags);
        parcel.writeParcelable(recentPayment, flags);
        parcel.writeParcelable(paymentPlan, flags);
        parcel.writeParcelable(recentStatement, flags);
        parcel.writeString(amountDue == null ? "" : amountDue.toString());
    }

    /**
     * BillingAccountType is an enum that defines the type of an abstract account
     */
    public enum BillingAccountType{
        /**
         * Each constant carries the numeric code that getEnum parses from XML text and getValue
         * returns.
         */
        PB(0), HB(1), SBO(2);

        int value;
        private BillingAccountType(int value) {
            this.value = value;
        }

        /**
         * Matches exact strings only, so " 1" or "01" return null.
         */
        public static BillingAccountType getEnum(String value) {
            switch(value) {
                case "0":
                    return PB;
                case "1":
                    return HB;
                case "2":
                    return SBO;
                default:
                    return null;
            }
        }

        public int getValue() { return value; }
    }

    /**
     * Lets Android recreate summaries through the Parcel constructor.
     */
    public static final Parcelable.Creator<BillSummary> CREATOR = new Parcelable.Creator<BillSummary> () {
        public BillSummary createFromParcel(Parcel source) {return new BillSummary(source);}
        public BillSummary[] newArray(int size) {return new BillSummary[size];}
    };
}
