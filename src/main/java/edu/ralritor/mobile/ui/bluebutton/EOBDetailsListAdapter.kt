/*
 * Shows an explanation-of-benefit record as an expandable list. There is one heading for each
 * string in groupArray, and under each heading are rows built from the shared eobDetails entry and
 * the optional doctor. getGroupCount and getGroupView draw the headings. getChildrenCount sizes
 * each section from list lengths inside eobDetails. getChildView fills one shared row layout,
 * hiding its six section blocks and then showing the one picked by groupPosition. eobDetails is
 * lateinit, so it must be set before the list asks for child counts or child rows, and groupArray
 * order must follow the fixed section positions 0 to 5.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel

/**
 * groupArray gives the heading texts and, through its size, the group count. A position past 5
 * still gets one child row (see getChildrenCount), but that row has every section block hidden.
 */
class EOBDetailsListAdapter(private val context: Context, private val groupArray: List<String>) : BaseExpandableListAdapter() {
    /**
     * Read by getChildrenCount and getChildView. Reading it before assignment throws
     * UninitializedPropertyAccessException, as Kotlin does for any unset lateinit property.
     */
    lateinit var eobDetails: EOBAttributesEntry
    /**
     * Used only by the care-team section at group 1. While it is null, getChildView shows that
     * block but writes nothing into its image or labels.
     */
    var doctor: DoctorModel? = null

    /**
     * Returns the heading string of the group; childPosition is not used.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupArray[groupPosition]
    }

    /**
     * The id is the position inside the group only, so rows in different groups share ids such as
     * 0.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * One layout, item_bb_eob_details, holds the blocks for all sections. A recycled convertView
     * is reused as is, and a new one is inflated only when none is passed in.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: View.inflate(context, R.layout.item_bb_eob_details, null)
        val patientGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_details_group_item)!!
        val practionerGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_care_team_group_item)!!
        val careTypeGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_care_type_group_item)!!
        val billNumberGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_claim_number_group_item)!!
        val diagnosisGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_diagnosis_group_item)!!
        val paymentDetailGroupLayout = view.findViewById<ConstraintLayout>(R.id.eob_payment_detail_group_item)!!

        // Every block is hidden first because a recycled row may come from a different group with
        // another block visible. Without this reset, two sections could appear in one row.
        patientGroupLayout.visibility = View.GONE
        practionerGroupLayout.visibility = View.GONE
        careTypeGroupLayout.visibility = View.GONE
        billNumberGroupLayout.visibility = View.GONE
        diagnosisGroupLayout.visibility = View.GONE
        paymentDetailGroupLayout.visibility = View.GONE
        // Groups 0 to 5 map to patient, care team, care type, claim numbers, diagnosis and payment
        // detail. Any other position falls through and returns the row with all blocks hidden.
        when (groupPosition) {
            0 -> {
                patientGroupLayout.visibility = View.VISIBLE
                val patientIdLabel = view.findViewById<TextView>(R.id.eob_patient_id)!!
                val insuranceDescriptionLabel = view.findViewById<TextView>(R.id.eob_insurance_description)!!
                val billablePeriodLabel = view.findViewById<TextView>(R.id.eob_billing_period_description)!!
                val statusLabel = view.findViewById<TextView>(R.id.eob_status)!!
                val IDLabel = view.findViewById<TextView>(R.id.eob_ID_description)!!
                val paymentDescriptionLabel = view.findViewById<TextView>(R.id.eob_payment_description)!!
                // The patient reference is shown whole, unlike the coverage reference below.
                patientIdLabel.text = eobDetails.resource?.patient?.reference
                // This keeps the first 15 characters. A reference shorter than 15 characters is
                // shown whole.
                insuranceDescriptionLabel.text = eobDetails.resource?.insurance?.coverage?.reference?.take(15)
                // Written as start, the word to, then end. When billablePeriod is null, the label
                // is not written for this row.
                if (eobDetails.resource?.billablePeriod != null) billablePeriodLabel.text = "${eobDetails.resource?.billablePeriod?.start} to ${eobDetails.resource?.billablePeriod?.end}"
                IDLabel.text = eobDetails.resource?.id
                // The status colour is set on every bind, whichever status text follows.
                statusLabel.setTextColor(context.getColor(R.color.colorWhite))
                // Only the exact lowercase string active selects the active text; any other value,
                // including null, shows the inactive text.
                if (eobDetails.resource?.status == "active") statusLabel.text = context.getString(R.string.bb_eob_status_active)
                else statusLabel.text = context.getString(R.string.bb_eob_status_inactive)
                // Formatted as value, then a space, then code; for example, value 12.5 and code
                // USD give "12.5 USD". When payment is null, the label is not written.
                if (eobDetails.resource?.payment != null) paymentDescriptionLabel.text = "${eobDetails.resource?.payment?.amount?.value} ${eobDetails.resource?.payment?.amount?.code}"
            }
            1 -> {
                practionerGroupLayout.visibility = View.VISIBLE
                // All four care-team views are looked up even when doctor is null, but they are
                // only written inside the let below.
                val imageView = view.findViewById<ImageView>(R.id.image_doctor)!!
                val doctorNameLabel = view.findViewById<TextView>(R.id.label_doctor_name)!!
                val npiLabel = view.findViewById<TextView>(R.id.label_npi_number)!!
                val specialtyLabel = view.findViewById<TextView>(R.id.label_doctor_specialty)!!
                doctor?.let {
                    // Glide loads imageUrl into the image view with a circular crop, and the
                    // request is tied to this adapter's context.
                    Glide.with(context)
                        .load(it.imageUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView)
                    doctorNameLabel.text = it.displayName
                    // The NPI heading string and the number are joined with a single space.
                    npiLabel.text = "${context.getString(R.string.eob_details_care_team_npi_heading)} ${it.npi}"
                    // If specialities is null, the safe call yields null and the check is false,
                    // so the specialty label is not written.
                    if (it.specialities?.isNotEmpty() == true) {
                        // Specialities whose name is null are skipped. For example, names A, null
                        // and B give "A, B", the default separator of joinToString.
                        val specialtyList = mutableListOf<String>()
                        it.specialities?.forEach { specialityModel ->
                            specialityModel.specialtyName?.let { speciality -> specialtyList.add(speciality) }
                        }
                        specialtyLabel.text = "${context.getString(R.string.eob_details_care_team_specialty_heading)} ${specialtyList.joinToString()}"
                    }
                }
            }
            2 -> {
                careTypeGroupLayout.visibility = View.VISIBLE
                val careTypeCodeLabel = view.findViewById<TextView>(R.id.eob_care_type_code)!!
                val careTypeDescriptionLabel = view.findViewById<TextView>(R.id.eob_care_type_description)!!
                val careTypeCodeText = context.getString(R.string.bb_eob_care_type_code)
                // childPosition stays below coding.size because getChildrenCount returns that size
                // for group 2, so each row shows one coding's code and display.
                careTypeCodeLabel.text = "$careTypeCodeText ${eobDetails.resource?.type?.coding?.get(childPosition)?.code}"
                careTypeDescriptionLabel.text = eobDetails.resource?.type?.coding?.get(childPosition)?.display
            }
            3 -> {
                billNumberGroupLayout.visibility = View.VISIBLE
                val patientClaimNumberLabel = view.findViewById<TextView>(R.id.label_patient_claim_number_description)!!
                val coverageClaimGroupNumberLabel = view.findViewById<TextView>(R.id.label_coverage_claim_group_description)!!
                // Group 3 always has exactly one child, so this reads identifier[0] and
                // identifier[1]. A list with fewer than two entries leaves the coverage claim
                // group label empty.
                eobDetails.resource?.identifier?.let {
                    // The patient claim number comes from the identifier at childPosition, and the
                    // coverage claim group from the one after it.
                    patientClaimNumberLabel.text = it[childPosition]?.value
                    coverageClaimGroupNumberLabel.text = it.getOrNull(childPosition + 1)?.value
                }
            }
            4 -> {
                diagnosisGroupLayout.visibility = View.VISIBLE
                val labelPatientDiagnosis = view.findViewById<TextView>(R.id.label_patient_diagnosis_description)!!
                val labelCoverageDiagnosis = view.findViewById<TextView>(R.id.label_coverage_diagnosis_group_description)!!
                // The diagnosis labels are filled only when diagnosis is non-null.
                eobDetails.resource?.diagnosis?.let {
                    // Group 4's child count is the diagnosis count, so each entry needs a first
                    // coding.
                    labelPatientDiagnosis.text = eobDetails.resource?.diagnosis?.get(childPosition)?.diagnosisCodeableConcept?.coding?.get(0)?.code
                    // The coverage diagnosis text is the display of the first coding of this
                    // diagnosis entry's first type.
                    labelCoverageDiagnosis.text = eobDetails.resource?.diagnosis?.get(childPosition)?.type?.get(0)?.coding?.get(0)?.display
                }
            }
            5 -> {
                paymentDetailGroupLayout.visibility = View.VISIBLE
                // The size check leaves the section unfilled instead of throwing when
                // childPosition is past the end of item. Group 5 has one child per item.
                var item: EOBAttributesEntryResourceItem? = null
                eobDetails.resource?.item?.let {
                    if (it.size > childPosition) item = it[childPosition]
                }
                // Every payment-detail label below is written only when an item exists for this
                // row. Otherwise the block is shown without new text.
                item?.let {
                    val labelCategoryType = view.findViewById<TextView>(R.id.label_category_type_description)!!
                    val labelCategoryCode = view.findViewById<TextView>(R.id.label_category_code_description)!!
                    // Category type and category code both come from the first coding of the
                    // item's category.
                    labelCategoryType.text = it.category?.coding?.get(0)?.display
                    labelCategoryCode.text = it.category?.coding?.get(0)?.code

                    val labelServiceVersion = view.findViewById<TextView>(R.id.label_service_version_description)!!
                    val labelServiceCode = view.findViewById<TextView>(R.id.label_service_code_description)!!
                    // Service version and service code are read from the first coding of the
                    // item's service.
                    labelServiceVersion.text = it.service?.coding?.get(0)?.version
                    labelServiceCode.text = it.service?.coding?.get(0)?.code

                    val labelServicePeriodStart = view.findViewById<TextView>(R.id.label_service_period_start_description)!!
                    val labelServicePeriodEnd = view.findViewById<TextView>(R.id.label_service_period_end_description)!!
                    // The period start and end strings are shown as given, with no formatting.
                    labelServicePeriodStart.text = it.servicedPeriod?.start
                    labelServicePeriodEnd.text = it.servicedPeriod?.end

                    val labelLocationState = view.findViewById<TextView>(R.id.label_location_state_description)!!
                    val labelLocationCode = view.findViewById<TextView>(R.id.label_location_code_description)!!
                    val labelLocationCity = view.findViewById<TextView>(R.id.label_location_city_code_description)!!
                    val labelLocationZip = view.findViewById<TextView>(R.id.label_location_zip_code_description)!!
                    val labelLocationLab = view.findViewById<TextView>(R.id.label_location_laboratory_number_description)!!
                    // Extensions are read by position: 0 gives state display and code, 1 the zip
                    // code, 2 the city code, 3 the laboratory identifier. Each size check guards
                    // its own index, so with two extensions, state and zip are filled while city
                    // and laboratory are not.
                    it.locationCodeableConcept?.extension?.let { e ->
                        if (e.size > 0 && e[0].valueCoding != null) {
                            labelLocationState.text = e[0].valueCoding?.display
                            labelLocationCode.text = e[0].valueCoding?.code
                        }
                        if (e.size > 2 && e[2].valueCoding != null) {
                            labelLocationCity.text = e[2].valueCoding?.code
                        }
                        if (e.size > 1 && e[1].valueCoding != null) {
                            labelLocationZip.text = e[1].valueCoding?.code
                        }
                        if (e.size > 3 && e[3].valueIdentifier != null) {
                            labelLocationLab.text = e[3].valueIdentifier?.value
                        }
                    }

                    val labelService = view.findViewById<TextView>(R.id.label_service_description)!!
                    val labelServiceServiceCode = view.findViewById<TextView>(R.id.label_service_service_code_description)!!
                    val labelServiceHcpcsCode = view.findViewById<TextView>(R.id.label_service_hcpcs_code_description)!!
                    // Service description and service code come from the first coding of
                    // locationCodeableConcept, not from the item's service.
                    labelService.text = it.locationCodeableConcept?.coding?.get(0)?.display
                    labelServiceServiceCode.text = it.locationCodeableConcept?.coding?.get(0)?.code
                    // Shows the same value as the service code label set from service.coding
                    // above.
                    labelServiceHcpcsCode.text = it.service?.coding?.get(0)?.code

                    val labelReducedPayment = view.findViewById<TextView>(R.id.label_reduced_payment_description)!!
                    val labelReducedReason = view.findViewById<TextView>(R.id.label_reduced_payment_reason_description)!!
                    val labelReducedCode = view.findViewById<TextView>(R.id.label_reduced_payment_code_description)!!
                    // Adjudication entries are read by fixed position 0 to 8. A missing entry
                    // leaves its labels unfilled.
                    labelReducedPayment.text = it.adjudication?.getOrNull(0)?.category?.coding?.get(0)?.display
                    // Reason text and reason code come from the first coding of adjudication 0's
                    // reason. They are not written when that reason is absent.
                    it.adjudication?.getOrNull(0)?.reason?.let { r ->
                        labelReducedReason.text = r.coding?.get(0)?.display
                        labelReducedCode.text = r.coding?.get(0)?.code
                    }

                    val labelMedicarePayment = view.findViewById<TextView>(R.id.label_medicare_payment_payment_description)!!
                    val labelMedicareAmount = view.findViewById<TextView>(R.id.label_medicare_payment_amount_description)!!
                    val labelMedicareCode = view.findViewById<TextView>(R.id.label_medicare_payment_payment__code_description)!!
                    // Amounts here are written code first, then value; for example, code USD and
                    // value 40 give "USD 40". This order is the reverse of the header payment in
                    // group 0.
                    it.adjudication?.getOrNull(1)?.amount?.let { p ->
                        labelMedicareAmount.text = "${p.code} ${p.value}"
                    }
                    // Medicare payment text and code come from the valueCoding of adjudication 1's
                    // first extension.
                    it.adjudication?.getOrNull(1)?.extension?.get(0)?.valueCoding?.let { v ->
                        labelMedicarePayment.text = v.display
                        labelMedicareCode.text = v.code
                    }

                    val labelLinePaymentHeading = view.findViewById<TextView>(R.id.label_line_payment_heading)!!
                    val labelLinePaymentAmount = view.findViewById<TextView>(R.id.label_line_payment_amount_description)!!
                    // Adjudications 2 to 8 follow one pattern: the heading is the display of the
                    // entry's first category coding, and the amount is code then value. This block
                    // handles index 2, the line payment.
                    labelLinePaymentHeading.text = it.adjudication?.getOrNull(2)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(2)?.amount?.let { a ->
                        labelLinePaymentAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLineProviderHeading = view.findViewById<TextView>(R.id.label_line_provider_heading)!!
                    val labelLineProviderAmount = view.findViewById<TextView>(R.id.label_line_provider_amount_description)!!
                    // Index 3 fills the line provider heading and amount.
                    labelLineProviderHeading.text = it.adjudication?.getOrNull(3)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(3)?.amount?.let { a ->
                        labelLineProviderAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLineBeneficiaryHeading = view.findViewById<TextView>(R.id.label_line_beneficiary_heading)!!
                    val labelLineBeneficiaryAmount = view.findViewById<TextView>(R.id.label_line_beneficiary_amount_description)!!
                    // Index 4 fills the line beneficiary heading and amount.
                    labelLineBeneficiaryHeading.text = it.adjudication?.getOrNull(4)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(4)?.amount?.let { a ->
                        labelLineBeneficiaryAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLinePrimaryPayerHeading = view.findViewById<TextView>(R.id.label_line_primary_payer_heading)!!
                    val labelLinePrimaryPayerAmount = view.findViewById<TextView>(R.id.label_line_primary_payer_amount_description)!!
                    // Index 5 fills the primary payer heading and amount.
                    labelLinePrimaryPayerHeading.text = it.adjudication?.getOrNull(5)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(5)?.amount?.let { a ->
                        labelLinePrimaryPayerAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLineCoinsuranceHeading = view.findViewById<TextView>(R.id.label_line_beneficiary_coinsurance_heading)!!
                    val labelLineCoinsuranceAmount = view.findViewById<TextView>(R.id.label_line_beneficiary_coinsurance_amount_description)!!
                    // Index 6 fills the beneficiary coinsurance heading and amount.
                    labelLineCoinsuranceHeading.text = it.adjudication?.getOrNull(6)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(6)?.amount?.let { a ->
                        labelLineCoinsuranceAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLineSubmittedHeading = view.findViewById<TextView>(R.id.label_line_submitted_heading)!!
                    val labelLineSubmittedAmount = view.findViewById<TextView>(R.id.label_line_submitted_amount_description)!!
                    // Index 7 fills the submitted heading and amount.
                    labelLineSubmittedHeading.text = it.adjudication?.getOrNull(7)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(7)?.amount?.let { a ->
                        labelLineSubmittedAmount.text = "${a.code} ${a.value}"
                    }

                    val labelLineAllowedHeading = view.findViewById<TextView>(R.id.label_line_allowed_heading)!!
                    val labelLineAllowedAmount = view.findViewById<TextView>(R.id.label_line_allowed_amount_description)!!
                    // Index 8 fills the allowed heading and amount. Entries after index 8 are not
                    // read.
                    labelLineAllowedHeading.text = it.adjudication?.getOrNull(8)?.category?.coding?.get(0)?.display
                    it.adjudication?.getOrNull(8)?.amount?.let { a ->
                        labelLineAllowedAmount.text = "${a.code} ${a.value}"
                    }
                }
            }
        }
        // The same view that was passed in, or newly inflated, is returned after its single
        // section has been filled.
        return view
    }

    /**
     * The counts set the childPosition range getChildView receives; for example, three items give
     * payment rows 0, 1 and 2. Groups 0, 1 and 3, and any position above 5, get exactly one row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return when (groupPosition) {
            // Yields 0 children when type.coding is absent.
            2 -> eobDetails.resource?.type?.coding?.size ?: 0
            // Yields 0 children when diagnosis is absent.
            4 -> eobDetails.resource?.diagnosis?.size ?: 0
            // Yields 0 children when item is absent, so the payment-detail block is then never
            // bound.
            5 -> eobDetails.resource?.item?.size ?: 0
            else -> 1
        }
    }

    override fun getGroup(groupPosition: Int): Any {
        TODO("not implemented")
    }

    /**
     * Each heading string becomes one group, in list order.
     */
    override fun getGroupCount(): Int {
        return groupArray.size
    }

    /**
     * The group id is its position, matching getChildId's use of positions.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Uses the holder pattern: a new heading view is inflated against parent without attaching it,
     * and its holder is stored in the view's tag so recycled views skip findViewById.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: HeadingViewHolder
        val view: View
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.group_eob_details, parent, false)
            holder = HeadingViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // Works only because every convertView passed here was made by this method, so its tag
            // holds a HeadingViewHolder.
            holder = convertView.tag as HeadingViewHolder
        }

        // The heading text is rewritten on every call, so a recycled view shows the current
        // group's title.
        holder.heading.text = groupArray[groupPosition]
        return view
    }

    /**
     * Looks up the heading TextView once per inflated view. A null view or a layout without
     * heading_eob_details makes the as cast throw.
     */
    class HeadingViewHolder(view: View?) {
        val heading: TextView = view?.findViewById<TextView>(R.id.heading_eob_details) as TextView
    }

    override fun hasStableIds(): Boolean {
        // Because ids are not stable, the list does not treat the position-based ids as lasting
        // identities across data changes.
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // Only rows under group 0, the patient section, can be selected; every other child row
        // cannot.
        return groupPosition == 0
    }
}
