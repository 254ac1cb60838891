/*
 * Loads the patient's fillable pharmacies for the medications passed in the intent. It lets the
 * user pick a pharmacy, a delivery method, a pickup date and time and, when a price is due, a
 * payment card, then posts an XML refill request. Data flows from fetchPreferredPharmacies through
 * applyPreferredPharmacies to the delivery-method list, the filtered visible pharmacy list and
 * fetchPaymentInfo. The shared selectedPharmacyIndex points into visiblePharmacies once that list
 * is built, and into allPharmacies before that. medicationIds and refillComments are read as
 * parallel lists, and dismissReason decides when closing a picker restores the saved locale and
 * orientation.
 */
package epic.mychart.android.library.medications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.locales.FormatterUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.CreditCard;
import epic.mychart.android.library.billing.PaymentConfirmationActivity;
import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.messages.ToastLengthFilter;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.CustomAsyncTask.Namespace;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ColorUtil2;
import epic.mychart.android.library.utilities.XmlParserUtil;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.XmlParseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * TitledMyChartActivity that allows the user to request a refill of their medications
 */
public class MedRefillActivity extends TitledMyChartActivity implements TimePickerFragment.WPTimePickerListener,
        DatePickerFragment.DateSetListener {

    // The medication orders to refill
    public ArrayList<Medication> medications;
    /**
     * Each entry is looked up in medications through MedicationSearch.findByName, and the lookup
     * result is used without a null check. The list position also indexes refillComments in
     * buildRefillRequest and in the plain branch of populateMedicationRows, so both lists must
     * stay in the same order.
     */
    public ArrayList<String> medicationIds; // The IDs of the medications to refill.

    //All fillable pharmacies for the patient
    public ArrayList<Pharmacy> allPharmacies;
    /**
     * Only lastPharmacyIndex gets -1 from this declaration; selectedPharmacyIndex starts at 0
     * until onCreate sets it to -1. The value -1 means no pharmacy is chosen, and every lookup by
     * this index checks for -1 first.
     */
    public int selectedPharmacyIndex, lastPharmacyIndex = -1;
    /**
     * Filled from the preferred-pharmacies response and shown in the delivery-method dialog; a
     * null notice is passed to the adapter as an empty string.
     */
    public String pharmacyNotice;

    //List of pharmacies after filtering by current refill options and preference
    public ArrayList<Pharmacy> visiblePharmacies;

    /**
     * Set to true by applyPreferredPharmacies or by onRestoreState. isDataLoaded, onDataLoaded and
     * saveState all depend on it.
     */
    public boolean pharmacyDataLoaded;
    /**
     * When true, buildDeliveryMethodList adds a generic Pickup method, the pharmacy dialog opens
     * even with no pharmacies, and onDataLoaded does not show the empty-pharmacy message.
     */
    public boolean allowFreeTextPharmacy;
    /**
     * Evaluated once, when the activity object is constructed, for the current person. It turns on
     * the delivery-method row, the payment fields, the pickup-time display and the payment
     * handling in the refill response.
     */
    public final boolean medsDirectRefillEnabled = MyChartPerson.hasSecurityPoint("MEDSDIRECTREFILL", SessionContext.getCurrentPerson());

    /**
     * Comes from the intent extra RefillCommentsList and holds one comment per medication ID. A
     * comment that is empty or whitespace is sent as an empty Comment element.
     */
    public ArrayList<String> refillComments; // The refill comments entered by the user.
    /**
     * Holds the general comment that is sent as Comments in the refill request. setupViews hides
     * it when medication-level comments are enabled.
     */
    public EditText commentsField;

    /**
     * The pickup date and time are sent as the Date and Time parameters of the request. They are
     * empty strings until a date is picked, and clearPickupTime resets them to empty.
     */
    public String pickupDateText;
    public String pickupTimeText;
    /**
     * Only MedRefill is used in the shown code. buildRefillRequest sends its ordinal(), which is
     * 7; this equals its value because the constants are declared in value order.
     */
    public enum PaymentWorkflow {
        other(0),
        ProfessionalBill(1),
        HospitalBill(2),
        EVisit(3),
        Copay(4),
        Auth(5),
        SBO(6),
        MedRefill(7);

        int value;
        PaymentWorkflow(int value) {
            this.value = value;
        }
    }

    public TextView paymentAmountView;
    public TextView paymentMethodView;
    /**
     * Set only from the WebBillPaymentActivity result in onActivityResult. An id of -1 makes
     * buildRefillRequest write the full card into the request; any other id is sent as CardID.
     */
    public CreditCard selectedCreditCard;
    public String cvv;
    /**
     * This is the parsed reply to the last refill post. It is passed on to
     * PaymentConfirmationActivity so that screen can show the medications.
     */
    public MedicationRefillResponse refillResponse;

    public CustomButton requestButton;
    public View loadingView;
    public View bodyView;

    public RelativeLayout paymentAmountLayout;
    public RelativeLayout deliveryMethodLayout;
    public RelativeLayout paymentMethodLayout;
    public RelativeLayout pickupTimeLayout;

    public View paymentAmountSeparator;
    public View deliveryMethodSeparator;
    public View paymentMethodSeparator;
    public View pickupTimeSeparator;

    public TextView deliveryMethodView;
    /**
     * The delivery-method dialog is built once, on the first call to selectDeliveryMethod, and is
     * then reused. Its adapter and notice therefore stay as they were when the dialog was first
     * created.
     */
    public DeliveryMethodAdapter deliveryMethodAdapter;
    /**
     * Reply from medication/refillpaymentinformation, which supplies the estimated price, the
     * authorization amount and the per-order prices. It stays null until the first fetch for a
     * selected pharmacy completes.
     */
    public MedRefillPaymentInfoResponse paymentInfo;
    /**
     * Becomes true once updateForDeliveryType handles Pickup. It goes back to false for Mail or
     * Courier and in resetDeliverySelection. While true, validateRequest skips the delivery and
     * card checks and isPaymentDue returns false.
     */
    public boolean pickupSelected;
    public DeliveryMethod selectedDeliveryMethod;
    /**
     * Set automatically only when the pharmacy's method for the chosen type offers exactly one
     * payment category. isPaymentDue needs it to be non-null.
     */
    public Category selectedPaymentCategory;
    /**
     * Holds at most one entry per delivery type, each taken from the first pharmacy that offers
     * that type. The list is sorted by the declaration order of the type enum.
     */
    public ArrayList<DeliveryMethod> supportedDeliveryMethods;
    public AlertDialog deliveryMethodDialog;
    public int deliveryIndex;
    public boolean pickupAllowed;

    /**
     * Stays 0 when the organization has no theme. bindViews and setupDeliveryMethods read it as a
     * text color.
     */
    public int tintColor;

    public TableLayout medsTable;

    public TextView pharmacyNameView, pickupTimeView;
    public PharmacyListAdapter pharmacyAdapter;
    public AlertDialog pharmacyDialog;

    /**
     * Lets onPickerCanceled and onPickerDismissed tell the closing of a picker that is being
     * replaced by another picker apart from the end of the picking session. Only the latter
     * restores the locale and the orientation.
     */
    public dialogDismissReason dismissReason = dialogDismissReason.CANCEL;
    public enum dialogDismissReason {
        CANCEL (0),
        FINISHED (1),
        LAUNCHANOTHERDIALOG (2),
        OTHER (3);

        private int value;

        dialogDismissReason(int value) {
            this.value = value;
        }

        private int getValue(){
            return value;
        }
    }

    public TextView medsHeader, optionsHeader;

    /**
     * Becomes true in applyDeliveryMethod for a non-pickup method that has categories when the
     * estimated price is above zero; for example, a price of 12.50 sets it and 0 does not. It also
     * becomes true when a single category is selected automatically. Only resetDeliverySelection
     * sets it back to false. validateRequest asks for a card only while it is true.
     */
    public boolean paymentRequired;
    /**
     * pickupDate is the accepted pickup moment. It is saved as epoch milliseconds in saveState and
     * shown again after recreation. pickupCalendar is the working value between the date and time
     * pickers and is null until onDateSet runs.
     */
    public Date pickupDate;
    public Calendar pickupCalendar;
    /**
     * True when the time picker was closed without a time, so the display shows only the date.
     */
    public boolean dateOnly;
    public final boolean medLevelCommentsEnabled = SessionContext.isServiceAvailable(EpicServicesAvailable2017.MED_LEVEL_COMMENTS);

    //requestCode for launching WebBillPaymentActivity
    private static final int MEDREFILLPAYMENT_REQUEST = 2;
    // Locale to restore once the pickers are closed.
    public Locale savedLocale;

    /**
     * Additional initialization for after the content is loaded.
     */
    @Override
    public void setupViews() {
        setTitle(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_DETAILS_HEADER));
        // The tint must be read before bindViews, because bindViews applies it to the header,
        // pharmacy, pickup, payment and amount texts.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            tintColor = theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR);
        }
        bindViews();
        // The length filter runs first and caps the text at 500 characters, and the same number is
        // shown in its message. The second filter limits which characters can be typed.
        commentsField.setFilters(new InputFilter[] {new ToastLengthFilter(this, 500, getString(R.string.wp_medicationrefill_refillCommentsMaxlength, String.valueOf(500))), new CharacterSetInputFilter(this)});
        // Only shows the row here. setupDeliveryMethods or updateDeliveryForPharmacy can hide it
        // again once the pharmacy data has arrived.
        if (medsDirectRefillEnabled) {
            deliveryMethodLayout.setVisibility(View.VISIBLE);
            deliveryMethodSeparator.setVisibility(View.VISIBLE);
        }
        // With medication-level comments, each comment appears under its medication row, so the
        // general field is hidden.
        if (medLevelCommentsEnabled) {
            commentsField.setVisibility(View.GONE);
        } else {
            commentsField.setVisibility(View.VISIBLE);
        }
        // Payment info has not been fetched at this point, so the rows are drawn without prices.
        populateMedicationRows(false);
        // Shows again any pickup date restored by onRestoreState.
        updatePickupDisplay();
    }

    public boolean isLoadingPending() {
        return false;
    }

    /**
     * Launches the Medications Activity to return the user to the Meds Activity
     */
    private void returnToMedications() {
        // With FLAG_ACTIVITY_CLEAR_TOP, a running MedicationsActivity in the task is brought to
        // the front and the activities above it, including this one, are closed.
        Intent returnIntent = new Intent(this, MedicationsActivity.class);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnIntent);
    }

    @Override
    public Object getRetainedObject() {
        // Nothing is retained across configuration changes; state goes through saveState and
        // onRestoreState instead.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_med_refill;
    }

    @Override
    public void loadData() {
        // Data loading means only the preferred-pharmacies call. Payment info is fetched later,
        // after a pharmacy is chosen.
        fetchPreferredPharmacies();
    }

    @Override
    public boolean restoreRetainedObject(Object o) {
        return false;
    }

    /**
     * Binds the required view objects to local variables from their corresponding views with findViewById.
     */
    private void bindViews() {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme the method returns before binding any view, so every view
        // field stays null.
        if (theme == null) {
            return;
        }

        int bgColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR);
        findViewById(R.id.medicationRefillRoot).setBackgroundColor(bgColor);

        medsHeader = (TextView) findViewById(R.id.medicationrefill_medsheader);
        if (medsHeader != null) {
            medsHeader.setBackgroundColor(bgColor);
            medsHeader.setTextColor(tintColor);
        }

        optionsHeader = (TextView) findViewById(R.id.medicationrefill_optionsheader);
        if (optionsHeader != null) {
            optionsHeader.setBackgroundColor(bgColor);
            optionsHeader.setTextColor(tintColor);
        }

        loadingView = findViewById(R.id.medicationrefill_loading);
        medsTable = (TableLayout)findViewById(R.id.medicationrefill_medsTable);
        pharmacyNameView = (TextView)findViewById(R.id.medicationrefill_pharmacyName);
        if (pharmacyNameView != null) {
            pharmacyNameView.setTextColor(tintColor);
        }
        pickupTimeView = (TextView)findViewById(R.id.medicationrefill_refillPickupTime);
        if (pickupTimeView != null) {
            pickupTimeView.setTextColor(tintColor);
        }
        commentsField = (EditText)findViewById(R.id.medicationrefill_comments);
        requestButton = (CustomButton)findViewById(R.id.medicationrefill_requestButton);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap goes to refillRequest, which validates again and shows the first
                // missing-field message.
                refillRequest(v);
            }
        });
        bodyView = findViewById(R.id.medicationrefill_body);
        paymentMethodView = (TextView)findViewById(R.id.medicationrefill_paymentMethodName);
        if (paymentMethodView != null) {
            paymentMethodView.setTextColor(tintColor);
        }
        paymentAmountView = (TextView)findViewById(R.id.medicationrefill_paymentAmount);
        deliveryMethodView = (TextView)findViewById(R.id.medicationrefill_refillDeliveryMethod);
        paymentMethodLayout = (RelativeLayout)findViewById(R.id.medicationrefill_selectPaymentMethod);
        pickupTimeLayout = (RelativeLayout)findViewById(R.id.medicationrefill_selectPickupTime);
        deliveryMethodLayout = (RelativeLayout)findViewById(R.id.medicationrefill_selectDeliveryMethod);
        paymentAmountLayout = (RelativeLayout)findViewById(R.id.medicationrefill_paymentAmountLayout);
        if (paymentAmountView != null) {
            paymentAmountView.setTextColor(tintColor);
        }

        deliveryMethodSeparator = findViewById(R.id.medicationrefill_rowSeparatorDeliveryMethod);
        paymentAmountSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentAmount);
        paymentMethodSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentMethod);
        pickupTimeSeparator = findViewById(R.id.medicationrefill_rowSeparatorPickupTime);
    }

    public CharSequence buildPharmacyHoursText(Pharmacy pharmacy, boolean errorCase) {
        // Builds the name, a newline, and then either the pharmacy's hours or the no-hours string.
        String pharmHoursText = pharmacy.getName() + "\n";
        if (!StringUtils.isNullOrWhiteSpace(pharmacy.getHours())) {
            pharmHoursText = pharmHoursText + pharmacy.getHours();
        } else {
            pharmHoursText = pharmHoursText + this.getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        if (StringUtils.isNullOrWhiteSpace(pharmHoursText)) {
            pharmHoursText = this.getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        // In the error case the hours text and a bold error string are merged into a format
        // resource. The style array pairs null with the first argument and a bold span with the
        // second.
        if (errorCase)
        {
            return UiUtil.formatStrings(this,
                    new String[] { pharmHoursText, this.getString(R.string.wp_datetimepicker_errorPickFuture) },
                    R.string.wp_medicationrefill_datepicker_pastdateselected,
                    new CharacterStyle[][] { null, new CharacterStyle[] { new StyleSpan(Typeface.BOLD) } });
        }

        return pharmHoursText;
    }

    /**
     * Util method to prepare a perspectives service XML string to retrieve payment information for the refill.
     * @return  The service XML string.
     */
    private String buildPaymentInfoRequest() {
        StringBuilder request = new StringBuilder();

        // The root element uses the 2012 namespace and each MedicationForRefill uses the 2011
        // namespace, matching the shape the refill request uses.
        request.append(XmlParserUtil.openElement("RefillPaymentInformationRequest", Namespace.MyChart_2012_Service));

        request.append(XmlParserUtil.openList("MedicationOrders"));
        for (String medId : medicationIds) {
            // Looks up the stored medication by its ID so the request can carry its order ID. The
            // ID must exist in medications.
            Medication med = MedicationSearch.findByName(medId, medications);
            request.append(XmlParserUtil.openElement("MedicationForRefill", Namespace.MyChart_2011_Service));
            request.append(XmlParserUtil.writeValue("OrderID", med.getOrderId()));
            request.append(XmlParserUtil.closeElement("MedicationForRefill"));
        }
        request.append(XmlParserUtil.closeElement("MedicationOrders"));

        String pharmacyId = "";
        // With no pharmacy chosen, an empty PharmacyID is written. When one is chosen, the index
        // is read from visiblePharmacies, so that list must already be built.
        if (selectedPharmacyIndex != -1) {
            pharmacyId = visiblePharmacies.get(selectedPharmacyIndex).getId();
        }
        request.append(XmlParserUtil.writeValue("PharmacyID",  pharmacyId));
        request.append(XmlParserUtil.closeElement("RefillPaymentInformationRequest"));
        return request.toString();
    }

    // Method to set text string properties on text views.
    public final void setTextValue(TextView view, String aString) {
        // Resets the typeface to normal, which undoes the bold that setPlaceholderText applies to
        // the select prompt.
        view.setTypeface(null, Typeface.NORMAL);
        view.setText(aString);
    }

    public final void applyDeliveryMethod(DeliveryMethod method) {
        // The order matters. filterVisiblePharmacies remaps selectedPharmacyIndex to the new
        // visible list before updatePharmacySelection reads it, and the payment flag is set before
        // updateForDeliveryType and the final validation use it.
        selectedDeliveryMethod = method;
        setTextValue(deliveryMethodView, MedicationTextFormatter.getDeliveryMethodText(this, method.getType()));
        filterVisiblePharmacies(method);
        updatePharmacySelection();
        if (method.getType() != DeliveryMethod.DeliveryMethodType.Pickup) {
            if (method.getCategories() != null) {
                // When the method has no payment categories, paymentRequired keeps its earlier
                // value.
                paymentRequired = (paymentInfo != null && paymentInfo.getPrice() != null && paymentInfo.getPrice().compareTo(BigDecimal.ZERO) > 0);
            }
        }
        updateForDeliveryType(method.getType());
        setSubmitEnabled(validateRequest(false));
    }

    private void setSubmitEnabled(boolean enabled) {
        // Every change to the request button's state goes through this method. validateRequest
        // calls it too, so setSubmitEnabled(validateRequest(false)) sets the same state twice.
        requestButton.setPseudoEnabled(enabled);
    }

    /**
     * With estimate true the method checks the estimated price, and with false the authorization
     * amount. For example, with a price of 10.00 and an authorization amount of 0,
     * isPaymentDue(true) is true and isPaymentDue(false) is false. In both cases pickup must not
     * be selected and a payment category must be set.
     */
    public final boolean isPaymentDue(boolean estimate) {
        if (paymentInfo != null) {
            BigDecimal amountDue = estimate ? paymentInfo.getPrice() : paymentInfo.getAuthAmount();
            if(!pickupSelected && selectedPaymentCategory != null && amountDue != null && amountDue.compareTo(BigDecimal.ZERO) > 0) {
                return true;
            }
        }
        return false;
    }

    public final void applyPreferredPharmacies(PreferredPharmaciesResponse response){
        //Grab the list of Pharmacies from the service response.
        ArrayList<Pharmacy> serverPharms = response.getPharmacies();
        // A missing list is replaced by an empty one, so the size checks below never see null.
        if (serverPharms == null) {
            serverPharms = new ArrayList<>(0);
        }

        allowFreeTextPharmacy = response.isFreeTextAllowed();
        pickupAllowed = response.isPickupAllowed();

        // Combine the fill pharmacies passed in the intent with the pharmacies from the service.
        if (response.isFillPharmaciesIncluded()) {
            final ArrayList<Pharmacy> fillPharms = getIntent().getExtras().getParcelableArrayList("FillPharmacies");
            allPharmacies = fillPharms;
            // Each kept fill pharmacy is inserted at the front, so their order is reversed ahead
            // of the server list. For example, fill pharmacies A and B with server list S give B,
            // A, S. A pharmacy already in the server list, according to Pharmacy.equals, is not
            // added again.
            for (Pharmacy pharm : fillPharms) {

                // Skip fill pharmacies without pickup when only default pharmacies are wanted.
                if (!response.isDefaultOnly() || pharm.isPickupAllowed()) {
                    // Make sure we're not adding duplicates of a fill pharmacy that's also in the retail list.
                    if (!serverPharms.contains(pharm)) {
                        serverPharms.add(0, pharm);
                    }
                }
            }
        }
        allPharmacies = serverPharms;

        // Only set up the selection if there are pharmacies to show or free text is allowed.
        if (allPharmacies.size() > 0 || allowFreeTextPharmacy) {
            // Determine the index of the common pharmacy from the identifier passed in the intent.
            String commonPharmId = getIntent().getExtras().getString("CommonPharmacyID");
            Pharmacy selectedPharm = null;
            if (!StringUtils.isNullOrWhiteSpace(commonPharmId)) {
                int index = 0;
                for (Pharmacy pharm : allPharmacies) {
                    // The match is made against allPharmacies because visiblePharmacies does not
                    // exist yet. The index is remapped later when filterVisiblePharmacies runs.
                    if (pharm.getId().equals(commonPharmId)) {
                        selectedPharmacyIndex = index;
                        selectedPharm = pharm;
                        break;
                    }
                    ++index;
                }
            }

            // Delivery methods are gathered from every pharmacy before any selection is made, so
            // the method list does not depend on which pharmacy is chosen.
            buildDeliveryMethodList(allPharmacies);

            //If there's only one pharmacy, select that.
            if (allPharmacies.size() == 1 && selectedPharmacyIndex == -1) {
                selectedPharmacyIndex = 0;
                selectedPharm = allPharmacies.get(0);
            }

            if (selectedPharm != null) {
                updateDeliveryForPharmacy(selectedPharm);
                setSubmitEnabled(validateRequest(false));
            }
            else {
                // Passing null makes setupDeliveryMethods choose the first supported method
                // instead of one matched to a pharmacy.
                updateDeliveryForPharmacy(null);
            }
        }
        pharmacyNotice = response.getNotice();
        pharmacyDataLoaded = true;
        // Hides the loading view and shows the body before onDataLoaded fills in the selection.
        setLoadingVisible(false);
        onDataLoaded();
    }

    private void buildDeliveryMethodList(List<Pharmacy> pharms) {
        // New methods are appended to any list that already exists; the list is never cleared
        // here.
        if (supportedDeliveryMethods == null) {
            supportedDeliveryMethods = new ArrayList<>();
        }
        List<DeliveryMethod.DeliveryMethodType> types = new ArrayList<>(Arrays.asList(DeliveryMethod.DeliveryMethodType.values()));
        // With free text allowed, a generic Pickup method with no pharmacy data is added first,
        // and Pickup is removed from the pending types so no pharmacy's Pickup is added as well.
        if (allowFreeTextPharmacy) {
            supportedDeliveryMethods.add(new DeliveryMethod(DeliveryMethod.DeliveryMethodType.Pickup));
            types.remove(DeliveryMethod.DeliveryMethodType.Pickup);
        }
        for (Pharmacy pharm : pharms) {
            ArrayList<DeliveryMethod> methods = pharm.getDeliveryMethods();
            for (DeliveryMethod thisMethod : methods) {
                if (types.contains(thisMethod.getType())) {
                    // A non-pickup type is added only when billing payment is disabled. The type
                    // is removed from the pending set either way, so a later pharmacy cannot add
                    // it.
                    if (thisMethod.getType() == DeliveryMethod.DeliveryMethodType.Pickup || !BillingUtils.isPaymentEnabled()) {
                        supportedDeliveryMethods.add(thisMethod);
                    }
                    types.remove(thisMethod.getType());
                }
                // Once every type has been found, the remaining pharmacies are skipped, but the
                // list is still sorted before returning.
                if (types.size() == 0) {
                    sortDeliveryMethods();
                    return;
                }
            }
        }
        sortDeliveryMethods();
    }

    private void sortDeliveryMethods() {
        if (supportedDeliveryMethods == null) { return; }
        Collections.sort(supportedDeliveryMethods, new Comparator<DeliveryMethod>() {
            @Override
            public int compare(DeliveryMethod deliveryMethod, DeliveryMethod t1) {
                // Enum compareTo uses declaration order, so the list follows the order of the
                // DeliveryMethodType constants.
                return deliveryMethod.getType().compareTo(t1.getType());
            }
        });
    }

    @SuppressLint("InflateParams")
    public void selectDeliveryMethod(View view) {
        // A single method is fixed, so no dialog opens for it; with zero or one supported method a
        // tap does nothing.
        if (supportedDeliveryMethods != null && supportedDeliveryMethods.size() > 1) {
            if (deliveryMethodDialog == null) {
                AlertDialog.Builder deliveryMethodDialogBuilder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.wp_simple_list, null);
                deliveryMethodDialogBuilder.setInverseBackgroundForced(true);
                deliveryMethodDialogBuilder.setTitle(R.string.wp_medicationrefill_deliveryMethod);

                String notice = pharmacyNotice == null ? "" : pharmacyNotice;
                // The starting highlight is the list index of the current method according to
                // DeliveryMethod equality, or -1 when it is not in the list.
                deliveryMethodAdapter = new DeliveryMethodAdapter(this, supportedDeliveryMethods, notice, supportedDeliveryMethods.indexOf(selectedDeliveryMethod));
                ListView methodList = (ListView) dialogView.findViewById(R.id.Simple_List);
                methodList.setAdapter(deliveryMethodAdapter);
                methodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        DeliveryMethod method = (DeliveryMethod) deliveryMethodAdapter.getItem(i);
                        deliveryMethodAdapter.setSelectedIndex(i);
                        // Applies the choice before dismissing the dialog, which refilters
                        // pharmacies and may start a payment-info fetch.
                        applyDeliveryMethod(method);
                        deliveryMethodDialog.dismiss();
                    }
                });

                deliveryMethodDialogBuilder.setView(dialogView);
                deliveryMethodDialog = deliveryMethodDialogBuilder.create();
            }
            deliveryMethodAdapter.notifyDataSetChanged();
            deliveryMethodDialog.show();
        }
    }

    private void fetchPaymentInfo() {
        // No request is sent without medications or a chosen pharmacy. Callers reach the remaining
        // code only after a pharmacy is set.
        if (medicationIds.size() == 0 || selectedPharmacyIndex == -1) {
            return;
        }

        CustomAsyncTask task = new CustomAsyncTask(this, new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                handleError(error, true);
            }

            public void handleResponse(String response) {
                // Stores the reply, then refreshPharmacySelection redraws the pharmacy name and
                // runs updateForDeliveryType again, which can now show the amount and prices.
                paymentInfo = (MedRefillPaymentInfoResponse) XmlParserUtil.parseResponse(response, "RefillPaymentInformationResponse", MedRefillPaymentInfoResponse.class);
                refreshPharmacySelection();
            }

            @Override
            public void parse(Object response) {
                handleResponse((String) response);
            }
        });
        task.setNamespace(Namespace.MyChart_2012_Service);

        // Runs in the background without a progress dialog; errors go to handleError.
        task.setShowProgress(false);
        task.post("medication/refillpaymentinformation", buildPaymentInfoRequest(), SessionContext.getAuthToken());
    }

    private void updateForDeliveryType(DeliveryMethod.DeliveryMethodType type) {
        switch (type) {
            case Pickup:
                paymentMethodLayout.setVisibility(View.GONE);
                paymentMethodSeparator.setVisibility(View.GONE);
                paymentAmountLayout.setVisibility(View.GONE);
                paymentAmountSeparator.setVisibility(View.GONE);
                // The pharmacy comes from visiblePharmacies when that list exists; before
                // filtering, the index still refers to allPharmacies.
                Pharmacy pharmacy = null;
                if (selectedPharmacyIndex != -1) {
                    if (visiblePharmacies != null) {
                        pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    } else if (allPharmacies.size() > 0) {
                        pharmacy = allPharmacies.get(selectedPharmacyIndex);
                    }
                }
                // The pickup-time row needs a chosen pharmacy, pickup allowed by the server
                // response, and pickup allowed by that pharmacy.
                if (selectedPharmacyIndex != -1 && pickupAllowed && pharmacy != null && pharmacy.isPickupAllowed()) {
                    pickupTimeLayout.setVisibility(View.VISIBLE);
                    pickupTimeSeparator.setVisibility(View.VISIBLE);
                } else {
                    pickupTimeLayout.setVisibility(View.GONE);
                    pickupTimeSeparator.setVisibility(View.GONE);
                }
                populateMedicationRows(false);
                updatePickupDisplay();
                // Set after the display update, so the validation on the next line already sees
                // pickup as selected.
                pickupSelected = true;
                setSubmitEnabled(validateRequest(false));
                break;

            case Mail:
            case Courier:
                pickupTimeLayout.setVisibility(View.GONE);
                pickupTimeSeparator.setVisibility(View.GONE);
                pickupSelected = false;
                if (selectedDeliveryMethod != null && paymentInfo != null && selectedPharmacyIndex != -1) {
                    // Categories are read from the chosen pharmacy's own method of this type
                    // rather than from the supported-list entry, which may have come from another
                    // pharmacy.
                    DeliveryMethod methods = findDeliveryMethod(selectedDeliveryMethod.getType(), visiblePharmacies.get(selectedPharmacyIndex));
                    List<Category> paymentCategories = methods.getCategories();
                    // The amount and payment rows stay hidden when there are no categories or the
                    // authorization amount is null or not above zero; the request can then be sent
                    // without a card.
                    if (paymentCategories == null || paymentCategories.size() <= 0 || paymentInfo.getAuthAmount() == null || paymentInfo.getAuthAmount().compareTo(BigDecimal.ZERO) <= 0) {
                        paymentAmountLayout.setVisibility(View.GONE);
                        paymentAmountSeparator.setVisibility(View.GONE);
                        paymentMethodLayout.setVisibility(View.GONE);
                        paymentMethodSeparator.setVisibility(View.GONE);
                        populateMedicationRows(false);
                        setSubmitEnabled(true);
                    } else {
                        // For example, with an authorization amount of 25.00 and one category, the
                        // amount row shows 25.00 as currency, the category is selected, the price
                        // table is drawn and a card becomes required. With several categories none
                        // is chosen automatically.
                        paymentAmountLayout.setVisibility(View.VISIBLE);
                        paymentAmountSeparator.setVisibility(View.VISIBLE);
                        setTextValue(paymentAmountView, FormatterUtil.getFormattedCurrency(paymentInfo.getAuthAmount()));
                        paymentMethodLayout.setVisibility(View.VISIBLE);
                        paymentMethodSeparator.setVisibility(View.VISIBLE);
                        if (paymentCategories.size() == 1) {
                            selectedPaymentCategory = paymentCategories.get(0);
                            populateMedicationRows(true);
                            paymentRequired = true;
                        }
                    }
                } else {
                    // Without payment info the rows are drawn without prices. A later fetch
                    // returns here through refreshPharmacySelection.
                    populateMedicationRows(false);
                }
                break;

            default:
                break;
        }
    }

    public final DeliveryMethod findDeliveryMethod(DeliveryMethod.DeliveryMethodType deliveryType, Pharmacy pharmacy) {
        // Returns the pharmacy's first method of the given type, or null when the pharmacy does
        // not offer it.
        ArrayList<DeliveryMethod> methods = pharmacy.getDeliveryMethods();
        for (DeliveryMethod thisMethod : methods) {
            if (thisMethod.getType() == deliveryType) {
                return thisMethod;
            }
        }
        return null;
    }

    private void setupDeliveryMethods(Pharmacy pharmacy) {
        // With no supported methods, the row is hidden and the screen is handled as pickup.
        if (supportedDeliveryMethods == null || supportedDeliveryMethods.isEmpty()) {
            deliveryMethodLayout.setVisibility(View.GONE);
            deliveryMethodSeparator.setVisibility(View.GONE);
            selectedDeliveryMethod = null;
            updateForDeliveryType(DeliveryMethod.DeliveryMethodType.Pickup);
        }
        else {
            deliveryMethodLayout.setVisibility(View.VISIBLE);
            deliveryMethodSeparator.setVisibility(View.VISIBLE);
            deliveryMethodView.setVisibility(View.VISIBLE);
            // A single method is shown in the subtle color because selectDeliveryMethod opens no
            // dialog for it.
            if (supportedDeliveryMethods.size() == 1) {
                setTextValue(deliveryMethodView, MedicationTextFormatter.getDeliveryMethodText(this, supportedDeliveryMethods.get(0).getType()));
                deliveryMethodView.setTextColor(ColorUtil2.getColor(this, R.color.wp_SubtleTextColor));
                selectedDeliveryMethod = supportedDeliveryMethods.get(0);
                updateForDeliveryType(supportedDeliveryMethods.get(0).getType());
            }
            else if (pharmacy != null) {
                // Picks the supported entry that matches the pharmacy's first offered type that is
                // also supported. The result is used without a null check, so the pharmacy must
                // share at least one type with the supported list.
                selectedDeliveryMethod = findMatchingDeliveryMethod(pharmacy);
                setTextValue(deliveryMethodView, MedicationTextFormatter.getDeliveryMethodText(this, selectedDeliveryMethod.getType()));
                deliveryMethodView.setTextColor(ColorUtil2.getColor(this, R.color.wp_SubtleTextColor));
                deliveryMethodView.setTextColor(tintColor);
                updateForDeliveryType(selectedDeliveryMethod.getType());
            }
            else {
                selectedDeliveryMethod = supportedDeliveryMethods.get(0);
                setTextValue(deliveryMethodView, MedicationTextFormatter.getDeliveryMethodText(this, selectedDeliveryMethod.getType()));
                deliveryMethodView.setTextColor(tintColor);
                updateForDeliveryType(selectedDeliveryMethod.getType());
            }
        }
    }

    public final DeliveryMethod findMatchingDeliveryMethod(Pharmacy pharmacy) {
        ArrayList<DeliveryMethod> methodSet1 = pharmacy.getDeliveryMethods();
        ArrayList<DeliveryMethod> methodSet2 = supportedDeliveryMethods;
        // The pharmacy's own order decides the result. For example, a pharmacy offering Courier
        // then Pickup, against a supported list of Pickup and Mail, yields the supported Pickup
        // entry. The entry returned comes from the supported list, not from this pharmacy.
        for (DeliveryMethod method1 : methodSet1) {
            for (DeliveryMethod method2 : methodSet2) {
                if (method1.getType() == method2.getType()) {
                    return method2;
                }
            }
        }
        return null;
    }

    private void resetDeliverySelection() {
        // Hides every payment and pickup row and clears all delivery and payment choices so that
        // no choice made for an earlier pharmacy remains.
        pickupTimeLayout.setVisibility(View.GONE);
        paymentMethodLayout.setVisibility(View.GONE);
        paymentAmountLayout.setVisibility(View.GONE);
        paymentMethodSeparator.setVisibility(View.GONE);
        paymentAmountSeparator.setVisibility(View.GONE);
        pickupTimeSeparator.setVisibility(View.GONE);
        deliveryIndex = 0;
        lastPharmacyIndex = -1;
        pickupSelected = false;
        setPlaceholderText(paymentMethodView, R.string.wp_medicationrefill_select);
        selectedDeliveryMethod = null;
        selectedPaymentCategory = null;
        selectedCreditCard = null;
        paymentRequired = false;
        // Called for its effect on the request button; the result is ignored.
        validateRequest(false);
    }

    private void submitRefillRequest(){
        // Send the refill request and lock the send button until the response is received (only one request allowed).
        CustomAsyncTask task = new CustomAsyncTask(this, getString(R.string.wp_medicationrefill_sendingRequest), new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                handleError(error, true);
            }

            public void handleResponse(String response) {
                refillResponse = (MedicationRefillResponse) XmlParserUtil.parseResponse(response, "MedicationRefillResponse", MedicationRefillResponse.class);

                // Figure out the correct message to display to the user.
                int messageId = -1;
                // A reply that cannot be parsed is reported as a network error, and the status
                // checks below are skipped.
                if (refillResponse == null) {
                    messageId = R.string.wp_medications_refill_network_error;
                }

                if (messageId < 0) {
                    PaymentResponse paymentResp = refillResponse.getPaymentResponse();
                    // For a paid direct refill, only the payment status is checked: Declined and
                    // Undefined each map to a message, and any other status counts as success
                    // without reading the Result string.
                    if (medsDirectRefillEnabled && paymentResp != null && isPaymentDue(true)) {
                        if (paymentResp.getResultStatus() == PaymentResponse.ResultStatus.Declined) {
                            //Payment was declined
                            messageId = R.string.wp_billing_paymentdeclined;
                        }
                        else if (paymentResp.getResultStatus() == PaymentResponse.ResultStatus.Undefined) {
                            //Payment processor failed
                            messageId = R.string.wp_medications_refill_error;
                        }
                    } else {
                        // Otherwise the Result string decides, compared without case. The two
                        // pickup-time results get their own messages, and any other value except
                        // Success, or a missing value, gets the generic error.
                        String result = refillResponse.getResult();
                        if (result != null) {
                            if (result.equalsIgnoreCase("PickupTimeTooSoon")) {
                                messageId = R.string.wp_medications_pickup_time_too_soon_error;
                            } else if (result.equalsIgnoreCase("PickupTimeOutsideWorkingHours")) {
                                messageId = R.string.wp_medications_pickup_time_outside_hours_error;
                            } else if (!result.equalsIgnoreCase("Success")) {
                                messageId = R.string.wp_medications_refill_error;
                            }
                        } else {
                            messageId = R.string.wp_medications_refill_error;
                        }
                    }
                }

                // Finally, show any message to the user as the outcome of the refill request.
                MedicationRefillResponse response1 = refillResponse;
                if (response1 != null) {
                    // Refreshes the stored medication details from the reply whether or not the
                    // request succeeded.
                    mergeMedicationDetails(response1.getMedications(), refillResponse.getMedicationsList());
                }
                // Android resource IDs are positive, so any message chosen above is greater than
                // zero and -1 means success.
                if (messageId > 0) {
                    showErrorMessage(messageId);
                } else {
                    // The confirmation screen is shown only when the authorization amount is due;
                    // it finishes this activity. Otherwise a success toast is shown and the user
                    // is returned to the medications list.
                    if (medsDirectRefillEnabled && isPaymentDue(false)) {
                        showPaymentConfirmation(refillResponse.getPaymentResponse());
                    } else {
                        setSubmitEnabled(false);
                        String msg = CustomStrings.getString(MedRefillActivity.this, CustomStrings.StringType.RX_REFILL_REQUEST_SUCCESS);
                        Toast.makeText(MedRefillActivity.this, msg, Toast.LENGTH_LONG).show();
                        returnToMedications();
                    }
                }
                // Runs after every reply, including errors, so the button is enabled again after
                // any outcome shown here.
                setSubmitEnabled(true);
            }

            @Override
            public void parse(Object response) {
                handleResponse((String) response);
            }
        });

        // Start the task.
        String serviceXml = buildRefillRequest();
        if (serviceXml.isEmpty()) {
            return;
        }
        task.setShowProgress(true);
        task.setNamespace(Namespace.MyChart_2012_Service);
        task.post("medication/refillRequest", serviceXml, SessionContext.getAuthToken());
    }

    private void showPaymentConfirmation(PaymentResponse response) {
        final Intent confirmationIntent = new Intent(this, PaymentConfirmationActivity.class);
        // Passes the card, the confirmation details, the payment context ordinal, the refill reply
        // and the selected IDs so the confirmation screen can show the result on its own.
        confirmationIntent.putExtra("CreditCard", selectedCreditCard);

        confirmationIntent.putExtra("ConfirmationDetails", response);
        confirmationIntent.putExtra("PaymentContext", BillingUtils.PaymentContext.RX_REFILL.ordinal());

        //Pass the refill response to the payment confirmation & details screen in order to display the meds correctly.
        confirmationIntent.putExtra("RefillPaymentResponse", refillResponse);

        confirmationIntent.putStringArrayListExtra("SelectedMeds",medicationIds);

        //Also pass the amount that was authorized to the payment confirmation.
        confirmationIntent.putExtra("RefillAuthAmount",paymentInfo.getAuthAmount().toString());

        startActivity(confirmationIntent);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Success", 1);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Returns OK with Success set to 1 and closes this screen, so going back from the
        // confirmation does not reopen the refill form.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private boolean validateRequest(boolean showMessage) {
        // The checks run in order and the first failure wins; for example, with no medications and
        // no pharmacy, only the no-medications message is shown.
        int messageId = -1;
        if (medicationIds.size() == 0) {
            messageId = R.string.wp_medicationrefill_noMedsSelected;
        } else if (selectedPharmacyIndex == -1) {
            messageId = R.string.wp_medicationrefill_pharmacyRequired;
        } else if (medsDirectRefillEnabled) {
            //Check for delivery method and payment type (if applicable)
            if (selectedDeliveryMethod == null && !pickupSelected) {
                messageId = R.string.wp_medicationrefill_deliveryMethodRequired;
            } else if (selectedCreditCard == null && !pickupSelected && selectedDeliveryMethod.getCategories() != null && paymentRequired) {
                messageId = R.string.wp_medicationrefill_paymentMethodRequired;
            }
        }

        if (messageId != -1) {
            if (showMessage)  {
                showErrorMessage(messageId);
            }
            setSubmitEnabled(false);
            return false;
        }
        // Sets the button state itself as well as returning the result, so callers that ignore the
        // return still update the button.
        setSubmitEnabled(true);
        return true;
    }

    private void updatePharmacySelection() {
        if (selectedPharmacyIndex != -1) {
            // pharmacySupportsDelivery reads selectedDeliveryMethod, so this path needs a method
            // to be chosen. applyDeliveryMethod sets one before calling here.
            if (pharmacySupportsDelivery(visiblePharmacies.get(selectedPharmacyIndex))) {
                if (paymentInfo != null) {
                    // Payment info that was already fetched is reused; otherwise the fetch
                    // completes asynchronously and redraws through refreshPharmacySelection.
                    updateForDeliveryType(selectedDeliveryMethod.getType());
                } else {
                    fetchPaymentInfo();
                }
            }
            setTextValue(pharmacyNameView, visiblePharmacies.get(selectedPharmacyIndex).getName());
        } else {
            // With no selection, the bold select prompt is shown.
            setPlaceholderText(pharmacyNameView, R.string.wp_medicationrefill_select);
        }
    }

    private void refreshPharmacySelection() {
        // Callers must have set a valid index into visiblePharmacies, since it is read without a
        // -1 check.
        Pharmacy pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        setTextValue(pharmacyNameView, pharmacy.getName());
        if (selectedDeliveryMethod != null) {
            updateForDeliveryType(selectedDeliveryMethod.getType());
        }
    }

    /**
     * Opens the date picker for the pickup date, or shows an error if no pharmacy is selected.
     */
    public void selectPickupDateTime(View anchorView) {
        if (selectedPharmacyIndex == -1) {
            showErrorMessage(R.string.wp_medicationrefill_pharmacyRequired);
            return;
        }
        // Opens the date picker first; the time picker follows only after a valid date is chosen.
        launchDatePicker(false);
    }

    /**
     * Creates the dialog and then activates it to enable the user to select one pharmacy from
     * the list of visible pharmacies.
     */
    @SuppressLint("InflateParams")
    public void selectPharmacyList(final View anchorView) {
        // If we have any pharmacies to show, create a dialog and display the list of pharmacies.
        if (allPharmacies.size() > 0 || allowFreeTextPharmacy) {

            //Lock the dialog to portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            //Set the alert dialog builder with the dialog view.
            AlertDialog.Builder pharmacyDialogBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.wp_med_pharmacy_list, null);
            pharmacyDialogBuilder.setInverseBackgroundForced(true);
            pharmacyDialogBuilder.setTitle(R.string.wp_medicationrefill_pharmacyselect);

            //Build the list of visible pharmacies if it hasn't been built yet.
            if (visiblePharmacies == null || visiblePharmacies.isEmpty()) {
                // The visible list is built on first use with the current method; with no method
                // it keeps only pharmacies that offer Pickup.
                filterVisiblePharmacies(selectedDeliveryMethod);
            }
            // With direct refill enabled, free-text entry is offered only while pickup is
            // selected; otherwise it follows the server flag alone.
            boolean freeTextActive = medsDirectRefillEnabled ? (allowFreeTextPharmacy && pickupSelected) : allowFreeTextPharmacy;
            // A new adapter and dialog are built on every call, unlike the cached delivery-method
            // dialog, so the list always reflects the current visible pharmacies.
            pharmacyAdapter = new PharmacyListAdapter(this, R.layout.wp_med_pharmacy_row, visiblePharmacies, selectedPharmacyIndex, freeTextActive);

            ListView pharmList = (ListView)dialogView.findViewById(R.id.medicationpharmacylist_list);
            pharmList.setAdapter(pharmacyAdapter);
            pharmList.setItemsCanFocus(true);
            pharmList.setSelectionFromTop(selectedPharmacyIndex, 0);
            pharmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    pharmacyAdapter.setSelectedIndex(position);
                    pharmacyAdapter.notifyDataSetChanged();
                    // Only positions inside the pharmacy list change the selection and close the
                    // dialog; taps on any further adapter rows only update the adapter's
                    // highlight.
                    if (position < visiblePharmacies.size()) {
                        if (selectedPharmacyIndex != pharmacyAdapter.getSelectedIndex()) {
                            //The user selected a different pharmacy.
                            selectPharmacy(pharmacyAdapter.getSelectedIndex(), pharmacyAdapter.getNewPharmacy());
                            pharmacyAdapter.resetEdits();
                        }
                        pharmacyDialog.dismiss();
                        refreshPharmacySelection();
                    }
                }
            });

            pharmList.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When the user starts dragging the list, any focused EditText loses focus.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        View focus = getCurrentFocus();
                        if (focus != null && focus instanceof EditText) {
                            focus.clearFocus();
                        }
                    }
                }
            });

            //Apply the selection when the user taps done
            pharmacyDialogBuilder.setPositiveButton(R.string.wp_generic_done, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Edits must be committed first so that hasEdits and getNewPharmacy see the
                    // typed values.
                    pharmacyAdapter.commitEdits();
                    // If the pharmacy entries or the selection changed, apply the selection.
                    if (pharmacyAdapter.hasEdits() || selectedPharmacyIndex != pharmacyAdapter.getSelectedIndex()) {
                        selectPharmacy(pharmacyAdapter.getSelectedIndex(), pharmacyAdapter.getNewPharmacy());
                        pharmacyAdapter.resetEdits();
                    }
                    pharmacyDialog.dismiss();
                }
            });

            //Set the listener to cancel and dismiss the dialog
            pharmacyDialogBuilder.setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pharmacyAdapter.resetEdits();
                    pharmacyDialog.dismiss();
                }
            });
            pharmacyDialogBuilder.setView(dialogView);
            pharmacyDialog = pharmacyDialogBuilder.create();
            pharmacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pharmacyAdapter.onDialogDismissed();
                    //Unlock the orientation of the device
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            });
            pharmacyAdapter.notifyDataSetChanged();
            pharmacyDialog.show();
            // Clearing these flags after show lets EditText rows in the list take focus and bring
            // up the soft keyboard.
            pharmacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void selectPaymentMethod(View view) {
        // The delivery method is checked before the pharmacy. A method without payment categories
        // then returns silently.
        if (selectedDeliveryMethod == null) {
            showErrorMessage(R.string.wp_medicationrefill_deliveryMethodRequired);
            return;
        } else if (selectedPharmacyIndex == -1) {
            showErrorMessage(R.string.wp_medicationrefill_pharmacyRequired);
            return;
        }
        if (selectedDeliveryMethod.getCategories() == null) {
            return;
        }
        openPaymentWebPage();
    }

    public void refillRequest(View anchorView) {
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before validation, so any error message is not covered.
        imm.hideSoftInputFromWindow(commentsField.getWindowToken(), 0);

        //Let the user know if any piece of information is required and prevent them from continuing
        if (validateRequest(true)) {
            //Otherwise, begin the refill request.
            submitRefillRequest();
        }
    }

    /**
     * Util method to prepare a perspectives service XML string to request the listed medications.
     * @return  The service XML string.
     */
    private String buildRefillRequest() {
        String xml = "";
        try {
            final SoapRequestBuilder request = new SoapRequestBuilder(Namespace.MyChart_2012_Service);
            request.start();
            request.startMethod("MedicationRefill");

            // A new request has a list of medications to refill
            request.startElement("MedicationsForRefill", Namespace.MyChart_2011_Service);

            // For each medication ID that the user selected...
            Iterator<String> it = medicationIds.iterator();
            // Comments are matched to medications by position. If there are fewer comments than
            // IDs, the get throws, and the catch below reports the error and returns an empty
            // string.
            int refillCommentIndex = 0;
            while (it.hasNext()) {
                Medication med = MedicationSearch.findByName(it.next(), medications);
                request.startElement("MedicationForRefill", Namespace.MyChart_2011_Service);
                request.addParameter("OrderID", med.getOrderId(), Namespace.MyChart_2011_Service);
                request.addParameter("LastUpdateInstant", med.getLastUpdate(), Namespace.MyChart_2011_Service);
                String refillComment = refillComments.get(refillCommentIndex++);
                 refillComment = StringUtils.isNullOrWhiteSpace(refillComment) ? "" : refillComment;
                request.addParameter("Comment", refillComment, Namespace.MyChart_2011_Service);
                request.endElement("MedicationForRefill", Namespace.MyChart_2011_Service);
            }
            request.endElement("MedicationsForRefill", Namespace.MyChart_2011_Service);

            String pharmacyId = "";
            String pharmacyName = "";

            if (selectedPharmacyIndex != -1) {
                ArrayList<Pharmacy> pharmacyList;
                // Use the visible list when it exists, otherwise the full list.
                if (visiblePharmacies != null) {
                    pharmacyList = visiblePharmacies;
                } else {
                    pharmacyList = allPharmacies;
                }
                // Like updateForDeliveryType, this falls back to allPharmacies when no visible
                // list has been built.
                Pharmacy pharmacy = pharmacyList.get(selectedPharmacyIndex);
                pharmacyName = pharmacy.getName();
                // A free-text pharmacy is sent by name with an empty ID.
                pharmacyId = pharmacy.isFreeText() ? "" : pharmacy.getId();
            }
            request.addParameter("PharmacyID", pharmacyId, Namespace.MyChart_2011_Service);
            request.addParameter("PharmacyName", pharmacyName, Namespace.MyChart_2011_Service);
            request.addParameter("Date", pickupDateText, Namespace.MyChart_2011_Service);
            request.addParameter("Time", pickupTimeText, Namespace.MyChart_2011_Service);

            // Add the general comments entered by the user.
            request.addParameter("Comments", commentsField.getText().toString(), Namespace.MyChart_2011_Service);

            if (medsDirectRefillEnabled){
                // Without a chosen method the parameter defaults to the string 1; otherwise the
                // type's ID is sent.
                String deliveryMethod = "1";
                if (selectedDeliveryMethod != null) {
                    deliveryMethod = Integer.toString(selectedDeliveryMethod.getType().getID());
                }
                request.addParameter("DeliveryMethod", deliveryMethod, Namespace.MyChart_2011_Service);
                // Uses the estimated price both as the condition and as the Amount.
                // isPaymentDue(true) guarantees that the category and paymentInfo are non-null.
                if (isPaymentDue(true)){
                    request.addParameter("PaymentMethod", selectedPaymentCategory.getId(), Namespace.MyChart_2011_Service);
                    request.addValue("Amount", paymentInfo.getPrice().toString());
                    // A card with id -1 writes its own fields through addToRequest together with
                    // its store flag; a saved card sends only its ID, with StoreCard false.
                    if (selectedCreditCard.getId() == -1) {
                        selectedCreditCard.addToRequest(request);
                        request.addValue("StoreCard",Boolean.toString(selectedCreditCard.isStoreCard()));
                    } else {
                        request.addValue("CardID",Integer.toString(selectedCreditCard.getId()));
                        request.addValue("StoreCard",Boolean.toString(false));
                    }
                    request.addValue("Cvv", cvv);
                    // Sends 7, the ordinal of MedRefill.
                    request.addValue("Workflow", Integer.toString(PaymentWorkflow.MedRefill.ordinal()));
                    request.addValue("TransactionType", "1");
                } else {
                    // Direct refills with nothing due still send an Amount of 0.
                    request.addValue("Amount", "0");
                }
            }

            // Finish off the service message.
            request.endMethod("MedicationRefill");
            request.finish();

            xml = request.toString();
        } catch (Exception ex) {
            ServiceError err = new ServiceError();
            err.setException(ex);
            handleError(err, false);
        }
        return xml;
    }

    private void fetchPreferredPharmacies() {
        //Start by setting the loading view visible.
        setLoadingVisible(true);

        CustomAsyncTask task = new CustomAsyncTask(this, new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                handleError(error, true);
            }

            public void handleResponse(String data) {
                // A successful reply goes straight to applyPreferredPharmacies, which hides the
                // loading view.
                PreferredPharmaciesResponse preferredPharmaciesResponse = (PreferredPharmaciesResponse) XmlParserUtil.parseResponse(data, "PreferredPharmaciesResponse", PreferredPharmaciesResponse.class);
                applyPreferredPharmacies(preferredPharmaciesResponse);
            }

            @Override
            public void parse(Object response) {
                handleResponse((String) response);
            }
        });
        task.setShowProgress(false);
        // The request object picks the namespace and endpoint from the medication IDs.
        PreferredPharmaciesRequest request = new PreferredPharmaciesRequest(medicationIds);
        task.setNamespace(request.getNamespace());

        // Only the 2018 service takes a posted body; other namespaces use a GET with no body.
        if (request.getNamespace().equals(Namespace.MyChart_2018_Service)) {
            task.post(request.getEndpoint(), request.getBody(), SessionContext.getAuthToken());
        }
        else {
            task.get(request.getEndpoint(), SessionContext.getAuthToken());
        }
    }

    /*
    State Machine Reference for Date and Time Picking:

    launchDatePicker -> cancel -> NoPick
    launchDatePicker -> clearselection -> NoPick
    launchDatePicker -> make selection -> Check Date:
                        if past -> launchDatePicker(error)
                        else -> launchTimePicker
    launchTimePicker -> cancel -> Date-only selection
    launchTimePicker -> make selection -> Check Time:
                        if past -> launchTimePicker(error)
                        else -> Valid Date Time Selection
     */
    public void launchDatePicker(boolean launchError) {
        // Reset the dismiss reason.
        dismissReason = dialogDismissReason.CANCEL;
        // The default locale is switched to the formatter locale while a picker is open;
        // onPickerCanceled and onPickerDismissed restore savedLocale.
        Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dateOnly = false;

        // Reads the pharmacy from visiblePharmacies at the current index. selectPickupDateTime
        // ensures the index is not -1.
        Pharmacy pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        Calendar aCalendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
        // The picker opens on the saved pickup date, or on today when there is none.
        if (pickupDate != null) {
            aCalendar.setTime(pickupDate);
        }

        int initDay = aCalendar.get(Calendar.DAY_OF_MONTH);
        int initMonth = aCalendar.get(Calendar.MONTH);
        int initYear = aCalendar.get(Calendar.YEAR);

        CharSequence pickupMessageText = buildPharmacyHoursText(pharmacy, launchError);

        // Future allows only dates that have not passed; onDateSet still checks again against
        // yesterday's last millisecond.
        DatePickerFragment mDatePickerFragment = new DatePickerFragment(initYear, initMonth, initDay, DatePickerFragment.AllowedDateType.Future, null);
        mDatePickerFragment.setMessage(pickupMessageText);
        mDatePickerFragment.setAcceptButtonText(getString(R.string.wp_medicationrefill_alert_date_positive));
        mDatePickerFragment.show(getSupportFragmentManager(), "MedRefillActivity#launchDatePicker");
    }

    public void launchTimePicker(boolean launchError) {
        Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());

        Pharmacy pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        TimePickerFragment.AllowedTimeType timePickerMode = TimePickerFragment.AllowedTimeType.All;
        // pickupCalendar must already be set by onDateSet. For today, the picker is limited to
        // future times.
        if (DateUtil.isToday(pickupCalendar.getTime())) {
            // Restrict the picker to future times for this date.
            timePickerMode = TimePickerFragment.AllowedTimeType.Future;
        }

        Calendar calendar = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
        if (pickupDate != null) {
            calendar.setTime(pickupDate);
        }
        int initHour = calendar.get(Calendar.HOUR_OF_DAY);
        int initMinute = calendar.get(Calendar.MINUTE);

        CharSequence pickupMessageText = buildPharmacyHoursText(pharmacy, launchError);

        TimePickerFragment mTimePickerFragment = TimePickerFragment.newInstance(initHour, initMinute, timePickerMode, null);

        //Set the message to display within the dialog.
        mTimePickerFragment.setMessage(pickupMessageText);

        // The title shows the chosen day in relative form, so the user sees which date the time
        // applies to.
        mTimePickerFragment.setTitle(DateUtil.formatTime(this, pickupCalendar.getTime(), DateUtil.DateFormatType.RELATIVE));

        mTimePickerFragment.show(getSupportFragmentManager(), "MedRefillActivity#launchTimePicker");
    }
    public void clearPickupTime() {
        // Clears both the date and its strings, so the request sends empty Date and Time and the
        // view shows the no-time text.
        pickupDate = null;
        pickupDateText = "";
        pickupTimeText = "";
        pickupCalendar = null;
        setPlaceholderText(pickupTimeView, R.string.wp_medicationrefill_notimeselect);
    }
    public final void setPlaceholderText(TextView view, int id) {
        // Only the select prompt is bold; other placeholders such as the no-time text are shown in
        // normal weight.
        if (id == R.string.wp_medicationrefill_select) {
            view.setTypeface(null, Typeface.BOLD);
        } else {
            view.setTypeface(null, Typeface.NORMAL);
        }
        view.setText(id);
    }

    @Override
    public boolean onDateSet(DatePickerFragment datePickerFragment, int year, int month, int day) {
        // Negative values mean the selection was cleared, which ends the picking session and
        // removes any pickup time.
        if ((year < 0) || (month < 0) || (day < 0)) {
            dismissReason = dialogDismissReason.FINISHED;
            clearPickupTime();
            return true;
        }
        // A fresh calendar keeps the current time of day; only the year, month and day are
        // replaced.
        pickupCalendar =  Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
        pickupCalendar.set(Calendar.YEAR, year);
        pickupCalendar.set(Calendar.MONTH, month);
        pickupCalendar.set(Calendar.DAY_OF_MONTH, day);
        Calendar dateNow = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
        dateNow.setTime(DateUtil.clearTime(dateNow.getTime()));
        // dateNow becomes the last millisecond of yesterday. For example, if it is now day D at
        // 14:00, picking day D-1 gives D-1 at 14:00, which is before dateNow and reopens the date
        // picker with the error text, while picking day D passes.
        dateNow.add(Calendar.MILLISECOND,  -1);
        if (pickupCalendar.before(dateNow)) {
            // Both branches leave the reason at LAUNCHANOTHERDIALOG once the next picker is opened. The dismissal
            // of the current picker then only resets the reason and does not restore the locale or
            // orientation while a follow-up picker is still showing.
            launchDatePicker(true);
            // This must come after the call, because launchDatePicker resets the reason to CANCEL.
            dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
        } else {
            dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
            launchTimePicker(false);
        }
        return true;
    }

    /**
     * Accept the time selection by the user in the picker.  This time and any current pickup date selection
     * will be combined to build the pickup date and time string values and calendar.
     *
     * @param hourOfDay        The hour selected by the user.
     * @param minuteOfHour     The minutes past the hour selected by the user.
     */
    @Override
    public boolean onTimeSelected(TimePickerFragment timePickerFragment, int hourOfDay, int minuteOfHour) {
        if ((hourOfDay < 0) || (minuteOfHour < 0)) {
            dismissReason = dialogDismissReason.FINISHED;
            // Without a time only the date is kept. The calendar still holds the time of day from
            // when onDateSet created it, and that value is stored in pickupDate.
            showPickupDate(pickupCalendar.getTime());
        } else {
            // Set the selected pickup date and time.
            pickupCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            pickupCalendar.set(Calendar.MINUTE, minuteOfHour);
            // Seconds and milliseconds stay from when the calendar was created. For example,
            // picking 15:00 today when it is 15:30 reopens the time picker with the error text.
            if (pickupCalendar.before(Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale()))) {
                dismissReason = dialogDismissReason.LAUNCHANOTHERDIALOG;
                launchTimePicker(true);
            } else{
                dismissReason = dialogDismissReason.FINISHED;
                showPickupDateTime(pickupCalendar.getTime());
            }
        }
        return true;
    }
    public void onPickerCanceled() {
        switch (dismissReason){
            // The picker being closed is being replaced by another, so the locale and orientation
            // are kept for the new one and only the reason is reset.
            case LAUNCHANOTHERDIALOG: {
                dismissReason = dialogDismissReason.CANCEL;
                break;
            }
            case CANCEL:
            // FINISHED also falls through here, so both an accepted pick and a cancel restore the
            // saved locale and the sensor orientation.
            default:
                Locale.setDefault(savedLocale);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                dismissReason = dialogDismissReason.CANCEL;
                break;
        }
    }
    @Override
    public void onPickerDismissed(boolean isAccepted) {
        switch (dismissReason){
            case LAUNCHANOTHERDIALOG: {
                dismissReason = dialogDismissReason.CANCEL;
            break;
            }
            case CANCEL:
            default:
                Locale.setDefault(savedLocale);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                dismissReason = dialogDismissReason.CANCEL;
                break;
        }
    }

    @Override
    public boolean isDataLoaded() {
        return pharmacyDataLoaded;
    }

    /**
     * Disposition the ui elements accordingly when the content data load is complete.
     */
    @Override
    public void onDataLoaded() {
        // Once the preferred pharmacies have been fetched, initialize the content view.
        if (pharmacyDataLoaded) {
            // With no pharmacies and no free text, the request form and the button are hidden and
            // the empty message is shown instead.
            if (allPharmacies.size() == 0 && !allowFreeTextPharmacy) {
                TextView emptyView = (TextView) findViewById(R.id.medicationrefill_pharmaciesEmpty);
                emptyView.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_NO_AVAILABLE_PHARMACIES));
                emptyView.setVisibility(View.VISIBLE);

                View requestView = findViewById(R.id.medicationrefill_requestView);
                requestView.setVisibility(View.GONE);

                requestButton.setVisibility(View.GONE);
            } else {
                if (selectedPharmacyIndex != -1) {
                    Pharmacy pharmacy;
                    // Before filtering, the index refers to allPharmacies, the same fallback used
                    // in updateForDeliveryType.
                    if (visiblePharmacies != null) {
                        pharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    } else {
                        pharmacy = allPharmacies.get(selectedPharmacyIndex);
                    }
                    setTextValue(pharmacyNameView, pharmacy.getName());

                    if (allPharmacies.size() == 0 && !allowFreeTextPharmacy) {
                        // Show the pharmacy name as subtle text when there is nothing to choose from.
                        pharmacyNameView.setTextColor(ColorUtil2.getColor(this, R.color.wp_SubtleTextColor));
                    }
                } else {
                    setSubmitEnabled(false);
                }
                // Applies the method chosen during loading or restored from state again, which
                // refilters the pharmacies and redraws the payment rows. A pickup date is then
                // shown again for Pickup.
                if (selectedDeliveryMethod != null) {
                    applyDeliveryMethod(selectedDeliveryMethod);

                    if (selectedDeliveryMethod.getType() == DeliveryMethod.DeliveryMethodType.Pickup) {
                        if (pickupDate != null) {
                            showPickupDateTime(pickupDate);
                        }
                    }
                }
            }
        }
        // Runs even when the data has not loaded, so the button matches the current state.
        setSubmitEnabled(validateRequest(false));
    }
    private void showPickupDateTime(Date date) {
        // Sets dateOnly to false so that updatePickupDisplay later shows the date and time again
        // rather than only the date.
        dateOnly = false;
        pickupDate = date;
        pickupDateText = DateUtil.formatDate(this, date);
        pickupTimeText = DateUtil.formatTime(this, date, DateUtil.DateFormatType.TIME);
        setTextValue(pickupTimeView, getString(R.string.wp_medicationrefill_pickupDateTime, pickupDateText, pickupTimeText));
    }
    private void showPickupDate(Date date) {
        dateOnly = true;
        pickupDate = date;
        pickupDateText = DateUtil.formatDate(this, date);
        setTextValue(pickupTimeView, pickupDateText);
    }

    /**
     * The index is set first, so the branches below can read or replace it.
     */
    public final void selectPharmacy(int index, Pharmacy pharmacy) {
        selectedPharmacyIndex = index;
        if (index == -1 && pharmacy == null) {
            // No pharmacy is selected
            setPlaceholderText(pharmacyNameView, R.string.wp_medicationrefill_select);
            setSubmitEnabled(false);
        } else if (pharmacy != null || visiblePharmacies.get(index).isFreeText()) {
            if (pharmacy != null) {
                // A new pharmacy was entered; add it to both lists and select it.
                allPharmacies.add(pharmacy);
                visiblePharmacies.add(pharmacy);
                // The new entry is appended to both lists and becomes the last visible index, and
                // the adapter's highlight is moved to match.
                selectedPharmacyIndex = visiblePharmacies.size() - 1;
                pharmacyAdapter.setSelectedIndex(selectedPharmacyIndex);
                setTextValue(pharmacyNameView, pharmacy.getName());
            } else {
                //An existing free-text pharmacy was selected; just show its name.
                setTextValue(pharmacyNameView, visiblePharmacies.get(index).getName());
            }
            setSubmitEnabled(true);
        } else {
            // With direct refill, the pharmacy name is redrawn only when the payment-info reply
            // arrives. Without it, the name is shown at once and the button is enabled.
            if (medsDirectRefillEnabled) {
                fetchPaymentInfo();
            } else {
                refreshPharmacySelection();
                setSubmitEnabled(true);
            }
        }
    }

    private void populateMedicationRows(boolean usePriceTable)
    {
        Medication med;
        TableRow row;
        TextView tv;
        LayoutInflater inflater = getLayoutInflater();

        // Clears the table first so that repeated calls, one for each delivery change, do not
        // stack rows.
        medsTable.removeAllViews();

        // The plain layout is used whenever prices are not requested or not yet loaded, with one
        // row per selected medication ID.
        if (paymentInfo == null || !usePriceTable) {
            int commentIndex = 0;
            for (String medId : medicationIds) {
                med = MedicationSearch.findByName(medId, medications);

                row = (TableRow) inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);
                TextView name = (TextView)row.findViewById(R.id.medname);
                TextView commonName = (TextView)row.findViewById(R.id.medcommonname);

                // Set the med name
                setTextValue(name, MedicationTextFormatter.getMedicationName(med, this));

                // Add the comment (if applicable) and style it in italics.
                tv = (TextView) row.findViewById(R.id.medcomment);
                String comment = refillComments.get(commentIndex++);
                if (TextUtil.isEmpty(comment)) {
                    tv.setVisibility(View.GONE);
                } else {
                    setTextValue(tv, getString(R.string.wp_medicationrefill_commentText, comment));
                    tv.setTypeface(null, Typeface.ITALIC);
                    tv.setVisibility(View.VISIBLE);
                }

                //Set the common name of the medication (if applicable)
                String medCommonDetails = MedicationTextFormatter.getCommonNameDetails(med, this);
                if (!StringUtils.isNullOrWhiteSpace(medCommonDetails)) {
                    commonName.setVisibility(View.VISIBLE);
                    setTextValue(commonName, medCommonDetails);
                }
                else {
                    commonName.setVisibility(View.GONE);
                }

                medsTable.addView(row);
            }
        } else {
            int commentIndex = 0;
            // The price layout follows the server's order list, and comments are matched to orders
            // by their position. When the server returns no orders, the table is left empty.
            ArrayList<MedRefillOrder> orders = paymentInfo.getOrders();
            if (orders != null) {
                boolean showPrices = false;
                // The price column is filled only when at least one order has a price. A row
                // without a price then shows the no-amount text; if no order has a price, no price
                // text is set at all.
                for (MedRefillOrder order : orders) {
                    if (order.getPrice() != null) {
                        showPrices = true;
                        break;
                    }
                }

                for (MedRefillOrder order : orders) {
                    med = MedicationSearch.findByName(order.getMedicationId(), medications);

                    row = (TableRow) inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);
                    TextView name = (TextView)row.findViewById(R.id.medname);
                    TextView commonName = (TextView)row.findViewById(R.id.medcommonname);
                    TextView price = (TextView)row.findViewById(R.id.medprice);

                    // Set the med name
                    setTextValue(name, MedicationTextFormatter.getMedicationName(med, this));

                    // Add the comment (if applicable) and style it in italics.
                    tv = (TextView) row.findViewById(R.id.medcomment);
                    String comment = refillComments.get(commentIndex++);
                    if (TextUtil.isEmpty(comment)) {
                        tv.setVisibility(View.GONE);
                    } else {
                        setTextValue(tv, getString(R.string.wp_medicationrefill_commentText, comment));
                        tv.setTypeface(null, Typeface.ITALIC);
                        tv.setVisibility(View.VISIBLE);
                    }

                    //Set the common name of the medication (if applicable)
                    String medCommonDetails = MedicationTextFormatter.getCommonNameDetails(med, this);
                    if (!StringUtils.isNullOrWhiteSpace(medCommonDetails)) {
                        commonName.setVisibility(View.VISIBLE);
                        setTextValue(commonName, medCommonDetails);
                    }
                    else {
                        commonName.setVisibility(View.GONE);
                    }

                    if (showPrices) {
                        if (order.getPrice() != null) {
                            setTextValue(price, FormatterUtil.getFormattedCurrency(order.getPrice()));
                        } else {
                            setTextValue(price, getString(R.string.wp_billing_accountsummarynoamount));
                        }
                    }

                    medsTable.addView(row);
                }
            }
        }
    }
    /**
     * The loading and body views are toggled as a pair, so exactly one of them is visible.
     */
    private void setLoadingVisible(boolean visible){
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Utility routine to merge the properties of a medication from an active list into a refill list when they match.
     * @param activeList the active (or verified) list of current medications.
     * @param refillList a potentially non-existent refill list that might contain updates to the current list.
     */
    public final void mergeMedicationDetails(ArrayList<Medication> activeList, ArrayList<Medication> refillList) {
        for (String medId : medicationIds) {
            Medication activeMed = null;
            Medication refillMed = null;
            // Matches use Medication.equals against the stored object. A match in the active list
            // takes precedence over a match in the refill list.
            Medication findMed = MedicationSearch.findByName(medId, medications);
            if (activeList != null) {
                int index = activeList.indexOf(findMed);
                if (index != -1) {
                    activeMed = activeList.get(index);
                }
            }
            if ((activeMed == null) && (refillList != null)) {
                int index = refillList.indexOf(findMed);
                if (index != -1) {
                    refillMed = refillList.get(index);
                }
            }
            Medication updatedMed = (activeMed != null) ? activeMed : refillMed;
            if (updatedMed != null && findMed != null) {
                // The last update time, common name, refillable flag and strength are copied onto
                // the stored object. A medication that is still refillable is then deselected.
                findMed.setLastUpdate(updatedMed.getLastUpdate());
                findMed.setCommonName(updatedMed.getCommonName());
                findMed.setRefillable(updatedMed.isRefillable());
                findMed.setStrength(updatedMed.getStrength());
                if (findMed.isRefillable()) {
                    findMed.setSelected(false);
                }
            }
        }

        if (medications != null) {
            // The whole updated list is written back to the shared medication store.
            MedicationStore.setMedications(medications);
        }
    }

    public final void filterVisiblePharmacies(DeliveryMethod method) {
        Pharmacy selected = null;

        // On the first build the index still refers to allPharmacies, so the selected pharmacy is
        // read from that list. On later builds it is read from the old visible list before that
        // list is cleared.
        if (visiblePharmacies == null) {
            visiblePharmacies = new ArrayList<>();
            if (selectedPharmacyIndex != -1) {
                selected = allPharmacies.get(selectedPharmacyIndex);
            }
        } else if (!visiblePharmacies.isEmpty()) {
            if (selectedPharmacyIndex != -1) {
                selected = visiblePharmacies.get(selectedPharmacyIndex);
            }
            visiblePharmacies.clear();
        }

        for (Pharmacy pharm : allPharmacies) {
            ArrayList<DeliveryMethod> deliveryMethods = pharm.getDeliveryMethods();
            for (DeliveryMethod deliveryMethod : deliveryMethods) {
                // Keeps pharmacies that offer the method's type, or Pickup when there is no
                // method. The break adds each pharmacy at most once.
                if (method != null) {
                    if (method.getType() == deliveryMethod.getType()) {
                        visiblePharmacies.add(pharm);
                        break;
                    }
                } else if (DeliveryMethod.DeliveryMethodType.Pickup == deliveryMethod.getType()) {
                    visiblePharmacies.add(pharm);
                    break;
                }
            }
        }
        if (selected != null) {
            // The index is remapped to the rebuilt list, and becomes -1 if the selected pharmacy
            // does not offer the method. For example, with all pharmacies A (Pickup), B (Mail) and
            // C (Pickup and Mail), and C selected at index 2, filtering by Mail gives B and C, and
            // the index becomes 1.
            selectedPharmacyIndex = visiblePharmacies.indexOf(selected);
        }
        // If a pharmacy has yet to be selected and there is only one pharmacy displayed, this pharmacy is now
        // selected.
        if (selectedPharmacyIndex == -1 && visiblePharmacies.size() == 1) {
            selectedPharmacyIndex = 0;
        }
    }

    public final void updateDeliveryForPharmacy(Pharmacy pharmacy) {
        if (medsDirectRefillEnabled) {
            setupDeliveryMethods(pharmacy);
        } else {
            // Without direct refill the delivery row is hidden and all delivery and payment state
            // is cleared.
            deliveryMethodLayout.setVisibility(View.GONE);
            deliveryMethodSeparator.setVisibility(View.GONE);
            selectedDeliveryMethod = null;
            resetDeliverySelection();
        }
    }

    private void updatePickupDisplay() {
        if (medsDirectRefillEnabled) {
            // Formats the saved pickupDate again, for example after recreation, as the date alone
            // or as date and time according to dateOnly.
            if (pickupDate != null) {
                pickupDateText = DateUtil.formatDate(this, pickupDate);
                if (dateOnly) {
                    setTextValue(pickupTimeView, pickupDateText);
                } else {
                    pickupTimeText = DateUtil.formatTime(this, pickupDate, DateUtil.DateFormatType.TIME);
                    setTextValue(pickupTimeView, getString(R.string.wp_medicationrefill_pickupDateTime, pickupDateText, pickupTimeText));
                }
            }
        } else {
            pickupTimeLayout.setVisibility(View.GONE);
        }
    }

    public final boolean pharmacySupportsDelivery(Pharmacy pharmacy) {
        ArrayList<DeliveryMethod> deliveryMethods = pharmacy.getDeliveryMethods();
        for (DeliveryMethod method : deliveryMethods) {
            // Reads selectedDeliveryMethod without a null check, so callers must have set a method
            // first.
            if (method.getType() == selectedDeliveryMethod.getType()) {
                return true;
            }
        }
        return false;
    }

    private void openPaymentWebPage() {
        Pharmacy pharm = visiblePharmacies.get(selectedPharmacyIndex);

        // Passes the pharmacy code and the current card ID, or an empty string when no card is
        // chosen, so the payment page can start with that card selected.
        String selectedCC = selectedCreditCard != null ? String.valueOf(selectedCreditCard.getId()) : "";
        startActivityForResult(WebBillPaymentActivity.createIntent(this, pharm.getCode(), selectedCC), MEDREFILLPAYMENT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == MEDREFILLPAYMENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle returnBundle = resultIntent.getExtras();
                // A card is taken only from an OK result whose extras contain success set to true.
                // Any other result leaves the earlier card in place.
                boolean success = returnBundle.getBoolean("success");

                if (success) {
                    selectedCreditCard = returnBundle.getParcelable("SelectedCard");
                    // The expiration month is parsed as an integer and passed through the number
                    // formatter, so a month of 07 becomes 7 in the formatter's digits before being
                    // combined with the year.
                    String expiration = getString(R.string.wp_billing_creditcardexpirationdate,
                            FormatterUtil.getEpicNumberFormatter().format(Integer.parseInt(selectedCreditCard.getExpirationMonth())),
                            selectedCreditCard.getExpirationYear());

                    setTextValue(paymentMethodView, getString(BillingUtils.getCardTypeStringId(selectedCreditCard.getCardType().getTypeId())) + " " + expiration);
                }
            }
        }
        // Runs after every activity result, whatever the request code, so the button reflects the
        // current card.
        setSubmitEnabled(validateRequest(false));
    }

    @Override
    public void saveState(Bundle outState) {
        // The pharmacy lists and selection are saved only after loading has finished;
        // onRestoreState uses the presence of the list as its loaded marker.
        if (pharmacyDataLoaded) {
            outState.putParcelableArrayList("ParcelPharmacyList", allPharmacies);
            outState.putInt("SelectedPharmacyIndex", selectedPharmacyIndex);
            outState.putBoolean("AllowFreeTextPharmacy", allowFreeTextPharmacy);
            outState.putParcelableArrayList("ParcelVisiblePharmacyList", visiblePharmacies);
            outState.putParcelableArrayList("ParcelSupportedDeliveryMethods", supportedDeliveryMethods);
        }

        if (pickupDate != null) {
            // Saved as epoch milliseconds; onRestoreState reads a stored value of 0 as no date.
            outState.putLong("PickupDateTime", pickupDate.getTime());
        }

        if (selectedDeliveryMethod != null) {
            outState.putParcelable(".medications.MedRefillActivity#selectedDeliveryMethod", selectedDeliveryMethod);
        }
    }

    @Override
    public void onRestoreState(Bundle inState) {
        ArrayList<Pharmacy> pharmacies = inState.getParcelableArrayList("ParcelPharmacyList");
        // A restored pharmacy list marks the data as loaded and brings back the index, the
        // free-text flag, the visible list and the delivery methods.
        if (pharmacies != null) {
            allPharmacies = pharmacies;
            selectedPharmacyIndex = inState.getInt("SelectedPharmacyIndex");
            allowFreeTextPharmacy = inState.getBoolean("AllowFreeTextPharmacy");
            pharmacyDataLoaded = true;
            visiblePharmacies = inState.getParcelableArrayList("ParcelVisiblePharmacyList");
            supportedDeliveryMethods = inState.getParcelableArrayList("ParcelSupportedDeliveryMethods");
        }

        long time = inState.getLong("PickupDateTime", 0);
        if (time != 0) {
            pickupDate = new Date(time);
        }

        final Parcelable parcel = inState.getParcelable(".medications.MedRefillActivity#selectedDeliveryMethod");
        // The type check keeps an unexpected parcel from being cast to DeliveryMethod.
        if (parcel != null && (parcel instanceof DeliveryMethod)) {
            selectedDeliveryMethod = (DeliveryMethod) parcel;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed because the field declaration leaves this index at 0, which would point at the
        // first pharmacy.
        selectedPharmacyIndex = -1;

        // Empty strings let an unpicked pickup time be sent as empty Date and Time values.
        pickupDateText = "";
        pickupTimeText  = "";

        //Grab the medication data so we can find the details for the selected medication.
        medications = MedicationStore.getMedications();

        // Get the data from the content intent.
        medicationIds = getIntent().getExtras().getStringArrayList("MedicationIDsList");

        // Save the associated refill comments (one for each medication).
        refillComments = getIntent().getExtras().getStringArrayList("RefillCommentsList");

        // Taken before any picker changes the default locale, so the pickers can restore the
        // locale the activity started with.
        savedLocale = Locale.getDefault();
    }
}
