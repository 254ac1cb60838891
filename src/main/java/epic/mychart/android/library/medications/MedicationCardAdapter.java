/*
 * Binds Medication items into card rows. createViewTag looks up a card's child views once into a
 * ViewHolder and styles the refill button label and icon. bindItemWithTag passes each item to
 * populateView, which fills in the name, dosage, refill text and warning or instruction text, and
 * decides whether the refill button is shown. All rows share the medications list, the showRefill
 * and isReadOnly flags, and the patient captured at construction. A refill button tap stores the
 * whole list in MedicationStore and opens MedRefillListActivity for the tapped medication.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customadapters.LayoutArrayAdapter;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ColorUtil2;
import epic.mychart.android.library.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;

public class MedicationCardAdapter extends LayoutArrayAdapter{
    /**
     * Caches one card's child views so later binds of a reused view skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView medicationName;
        public TextView dosage;
        public TextView refillText;
        public TextView instructionText;
        public View refillButton;
        public ImageView infoIcon;
    }

    /**
     * Only controls the refill button; the refill text line is decided separately in populateView.
     */
    public final boolean showRefill;

    /**
     * When true, the refill button is hidden and refill text falls back to plain info in the
     * dosage colour.
     */
    public final boolean isReadOnly;
    public ArrayList<Medication> medications;
    /**
     * Looked up once from the current patient index, so the adapter keeps this patient for its
     * lifetime; it may be null, and every use checks for null before calling isAdmitted.
     */
    public WPPatient patient;

    public MedicationCardAdapter(Context context, ArrayList<Medication> medications, boolean showRefill, boolean isReadOnly){
        // The same list reference is handed to the base adapter as its items and kept in
        // medications for the refill click handler.
        super (context, R.layout.wp_med_card, medications);

        this.showRefill = showRefill;
        this.medications = medications;
        patient = WPPatient.getPatient(SessionContext.getCurrentPatientIndex());
        this.isReadOnly = isReadOnly;

    }

    @Override
    public Object createViewTag(View viewToTag) {
        // First time making this view, have to fill out it's "tag"
        ViewHolder tag = (ViewHolder) viewToTag.getTag();
        // A view that already carries a tag is being reused, so its holder is returned as is and
        // the label and icon styling below are not repeated.
        if(tag == null){
            tag = new ViewHolder();
            tag.infoIcon = (ImageView) viewToTag.findViewById(R.id.wp_medicationitem_infoicon);
            tag.medicationName = (TextView) viewToTag.findViewById(R.id.wp_medicationitem_mednametext);
            tag.dosage = (TextView) viewToTag.findViewById(R.id.wp_medicationitem_meddosagetext);
            tag.refillText = (TextView) viewToTag.findViewById(R.id.wp_medicationitem_medrefilltext);
            tag.instructionText = (TextView) viewToTag.findViewById(R.id.wp_medicationitem_instructiontext);
            tag.refillButton = viewToTag.findViewById(R.id.wp_medicationitem_button);
            TextView wpButtonTitle = (TextView) tag.refillButton.findViewById(R.id.wp_medicationitem_buttontext);
            // The button label is set once per new view here, not on every bind.
            wpButtonTitle.setText(CustomStrings.getString(wpButtonTitle.getContext(), CustomStrings.StringType.RX_REFILL_BUTTON_DESCRIPTION_SINGLE));
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            // With no organization theme, the label colour and icon come from the layout
            // unchanged.
            if(theme!=null){
                wpButtonTitle.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                ImageView buttonImage = (ImageView) tag.refillButton.findViewById(R.id.wp_medicationitem_buttonicon);
                Drawable icon = buttonImage.getDrawable();
                UiUtil.colorifyDrawable(getContext(),icon);
            }
        }
        return tag;
    }

    @Override
    public void bindItemWithTag(int position, Object item, Object tag, Context context) {
        // Items must be Medication instances, because the cast here has no check.
        populateView(position, (Medication)item, tag, context);
    }

    /**
     * A pending update takes precedence over a future start. If both flags are true, the pending
     * description is returned. If neither is true, "" is returned, so a card that is only a
     * possible duplicate gets an empty content description on its warning icon.
     */
    public final String getStatusDescription(boolean isFuture, boolean isPendingUpdate, Date startDate){
        if(isPendingUpdate) {
            return this.context.getString(R.string.wp_medications_pendinghhupatecondesc);
        }
        if(isFuture) {
            return this.context.getString(R.string.wp_medications_futurestartdatecondesc, DateUtil.formatDate(this.context, startDate, DateUtil.DateFormatType.LONG));
        }
        return "";
    }

    public void populateView(int position, final Medication medication, Object tag, final Context context){


        ViewHolder holder = (ViewHolder) tag;
        // The listener is replaced on every bind so that a reused view's button refers to the
        // medication now shown, not the one bound earlier.
        holder.refillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full list is stored before launching so the refill screen has every
                // medication, with the tapped one passed separately under "SelectMedication".
                MedicationStore.setMedications(medications);

                Intent medRefillIntent = new Intent(context, MedRefillListActivity.class);
                medRefillIntent.putExtra("SelectMedication", medication);
                context.startActivity(medRefillIntent);

            }
        });

        // Set medication name
        holder.medicationName.setText(VisitOptionsDetails.getDisplayName(medication, context));

        // Determine if the medication start date is in the future, if so set a condition
        // to alert the user
        boolean isFutureStartDate = false;
        // The start date is compared with the moment of this bind; a date that should be ignored,
        // or a null date, never counts as future.
        if(!medication.shouldIgnoreStartDate() && medication.getStartDate() != null) {
            isFutureStartDate = medication.getStartDate().after(new Date());
        }
        // Set medication dosage
        String dosage = VisitOptionsDetails.getDosage(medication, this.context);
        if (!TextUtil.isNullOrEmpty(dosage)) {
            holder.dosage.setText(dosage);
            holder.dosage.setVisibility(View.VISIBLE);
        } else {
            holder.dosage.setVisibility(View.GONE);
        }

        // Set medication refill
        if ((patient!=null && patient.isAdmitted()) || isReadOnly || !VisitOptionsDetails.populateRefillText(holder.refillText, medication, false, context, isReadOnly)) {
            String medicationRefillInfoText = VisitOptionsDetails.getRefillInfo(medication, this.context);
            if (!TextUtil.isNullOrEmpty(medicationRefillInfoText)) {
                holder.refillText.setText(medicationRefillInfoText);

                // Admitted or read-only cards use the dosage colour. An overdue refill, or a
                // refill alert flag with a non-null alert, uses the notification colour. Any other
                // card uses the normal refill colour.
                if((patient!=null && patient.isAdmitted()) || isReadOnly){
                    holder.refillText.setTextColor(holder.dosage.getCurrentTextColor());
                }else if(VisitOptionsDetails.isRefillOverdue(medication) || (medication.hasRefillAlert()&&medication.getRefillAlert()!=null)){
                    holder.refillText.setTextColor(ColorUtil2.getColor(this.context, R.color.wp_notification));
                }else{
                    holder.refillText.setTextColor(ColorUtil2.getColor(this.context, R.color.wp_refilltextcolor));
                }
                holder.refillText.setVisibility(View.VISIBLE);

            } else {
                holder.refillText.setVisibility(View.GONE);
            }

        } else {
            holder.refillText.setVisibility(View.VISIBLE);
        }

        // Display a special condition for future start dates but does not
        // display duplicate warning or refill when pending update or future start date exists
        holder.instructionText.setVisibility(View.GONE);
        // Any of the three conditions shows the warning icon and replaces the plain instructions
        // with warning text. Priority is pending update, then future start, then possible
        // duplicate.
        if (medication.isPendingUpdate() || isFutureStartDate || medication.isPossibleDuplicate()) {
            StringBuilder warningText = new StringBuilder();
            holder.infoIcon.setImageResource(R.drawable.wp_icon_warning);
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setContentDescription(getStatusDescription(isFutureStartDate, medication.isPendingUpdate(), medication.getStartDate()) );

            holder.instructionText.setVisibility(View.VISIBLE);

            // Pending and future-start cards always hide the refill button. For example, a pending
            // card that is also a possible duplicate shows the pending warning, a blank line, then
            // the duplicate warning, and no instructions.
            if(medication.isPendingUpdate()){
                // Hide refill button for pending medications
                holder.refillButton.setVisibility(View.GONE);

                warningText.append(context.getString(R.string.wp_medicationbody_pendUpdateWarning));
                if(medication.isPossibleDuplicate()){
                    warningText.append("\n\n");
                    warningText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }
            } else if(isFutureStartDate){
                // Future start dates cannot be refilled;
                holder.refillButton.setVisibility(View.GONE);

                warningText.append(context.getString(R.string.wp_medicationbody_futureStartDateWarning,  DateUtil.formatDate(context, medication.getStartDate(), DateUtil.DateFormatType.LONG)));
                if(medication.isPossibleDuplicate()){
                    warningText.append("\n\n");
                    warningText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }

            } else if(medication.isPossibleDuplicate()){
                warningText.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                warningText.append("\n\n");

                // This is the same refill button rule as the no-warning branch: showRefill,
                // canRefill, a patient who is null or not admitted, and not read-only must all
                // hold.
                if(showRefill && medication.canRefill() && (patient==null || !patient.isAdmitted()) && !isReadOnly){
                    holder.refillButton.setVisibility(View.VISIBLE);
                }else{
                    holder.refillButton.setVisibility(View.GONE);
                }
                String info = VisitOptionsDetails.getInstructions(medication, getContext());
                if(!TextUtil.isNullOrEmpty(info)){
                    warningText.append(info);
                }

            }

            // Trimming drops the trailing blank line added after the duplicate warning when there
            // are no instructions to follow it.
            holder.instructionText.setText(warningText.toString().trim());

            // Medication does not have any condition show the instructions
        } else {
            DeviceUtils.setTextOrHide(holder.instructionText, VisitOptionsDetails.getInstructions(medication, getContext()));
            holder.infoIcon.setVisibility(View.GONE);

            // For example, an admitted patient never sees the button even when showRefill and
            // canRefill are both true.
            if(showRefill && medication.canRefill() && (patient==null || !patient.isAdmitted()) && !isReadOnly){
                holder.refillButton.setVisibility(View.VISIBLE);
            }else{
                holder.refillButton.setVisibility(View.GONE);
            }
        }
    }
}
