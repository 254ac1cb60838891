/*
 * Fills the notification drawer list with alerts, one row per entry. Each row shows the alert
 * patient's photo, circle-cropped through Glide, or a default drawable when there is none. It also
 * shows an icon glyph chosen by the alert's type and the alert's display string. Rows are recycled
 * through a ViewHolder stored in the view tag. Items are kept as List<Any> and cast to IWPAlert at
 * each use, so any entry that is not an alert throws ClassCastException. setDrawerItems swaps the
 * list and triggers a redraw.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import edu.ralritor.mobile.R

import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPBillingAutopayErrorsAlert
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPJoinResearchStudiesAlert
import epic.mychart.android.library.api.alerts.IWPNewBillingLettersAlert
import epic.mychart.android.library.api.alerts.IWPNewBillingStatementsAlert
import epic.mychart.android.library.api.alerts.IWPNewInsuranceInvoicesAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert
import epic.mychart.android.library.api.alerts.IWPNewReleasedDocumentAlert
import epic.mychart.android.library.api.alerts.IWPNoEmailOnFileAlert
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPPasswordExpireAlert
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert
import epic.mychart.android.library.api.alerts.IWPUpdateNotificationPreferencesAlert
import epic.mychart.android.library.api.alerts.IWPVisitSummaryAlert

class NotificationDrawerAdapter(// ########## Instance Members ##########

    private var context: Context,
    drawerItemList: List<Any>
) : BaseAdapter() {

    /**
     * Only setDrawerItems replaces this list; the adapter keeps a reference to the list rather
     * than a copy of its contents.
     */
    private var drawerItems = drawerItemList

    /**
     * Fetched once from the constructor context and reused for every newly inflated row.
     */
    private var inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // ########## Properties ##########

    fun setDrawerItems(items: List<Any>) {
        drawerItems = items
        notifyDataSetChanged()
    }

    // ########## Overrides and Virtuals ##########

    override fun getItem(position: Int): IWPAlert? {
        // The cast throws for a non-alert entry, so despite the nullable return type this never
        // returns null.
        return drawerItems[position] as IWPAlert
    }

    override fun getCount(): Int {
        return drawerItems.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Binds the photo, icon and message for one alert, reusing the row view and its holder when
     * the list offers one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView

        val viewHolder: ViewHolder
        // A fresh row gets a new holder attached as its tag; a recycled row reads the holder back,
        // so the two steps must stay paired.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_notification_item_home, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        // The photo is requested from the alert's patient; a missing patient or photo leads to the
        // default image below.
        val profileImage: Bitmap? = (drawerItems[position] as IWPAlert).patient?.getPhoto(context, true, null)

        if (profileImage != null) {
            Glide.with(context).load(profileImage).apply(RequestOptions.circleCropTransform()).into(viewHolder.profileImage)
        } else {
            // The default drawable is decoded again on every row that lacks a photo.
            val profileImageFull: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.home_profile_default_image)
            Glide.with(context).load(profileImageFull).apply(RequestOptions.circleCropTransform()).into(viewHolder.profileImage)
        }

        // The reset is needed because holders are recycled: without it a reused row would keep the
        // previous alert's glyph or stay invisible.
        viewHolder.iconView.text = ""
        viewHolder.iconView.visibility = View.VISIBLE
        // The first matching type wins, and several types share a glyph: billing statements,
        // autopay errors, balance due, insurance invoices and billing letters all get the billing
        // icon. An alert matching none leaves the text empty.
        if (drawerItems[position] as IWPAlert is IWPUpdateNotificationPreferencesAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_profile)
        } else if (drawerItems[position] as IWPAlert is IWPNewMessagesAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_messages)
        } else if (drawerItems[position] as IWPAlert is IWPUpcomingAppointmentsAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_appointment)
        } else if (drawerItems[position] as IWPAlert is IWPNoEmailOnFileAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_communication)
        } else if (drawerItems[position] as IWPAlert is IWPQuestionnaireRemindersAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_questionnaires)
        } else if (drawerItems[position] as IWPAlert is IWPJoinResearchStudiesAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_certification)
        } else if (drawerItems[position] as IWPAlert is IWPRxRefillsReadyAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_medication)
        } else if (drawerItems[position] as IWPAlert is IWPNewBillingStatementsAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_billing)
        } else if (drawerItems[position] as IWPAlert is IWPInpatientLabsAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_test_results)
        } else if (drawerItems[position] as IWPAlert is IWPNewReleasedDocumentAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_health_records)
        } else if (drawerItems[position] as IWPAlert is IWPVisitSummaryAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_health_summary)
        } else if (drawerItems[position] as IWPAlert is IWPOutpatientLabsAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_test_results)
        } else if (drawerItems[position] as IWPAlert is IWPRxRefillsDeliveredAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_medication)
        } else if (drawerItems[position] as IWPAlert is IWPRxRefillsReadyForPickupAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_medication)
        } else if (drawerItems[position] as IWPAlert is IWPBillingAutopayErrorsAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_billing)
        } else if (drawerItems[position] as IWPAlert is IWPBillingBalanceDueAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_billing)
        } else if (drawerItems[position] as IWPAlert is IWPNewLettersAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_select_appointment)
        } else if (drawerItems[position] as IWPAlert is IWPNewInsuranceInvoicesAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_billing)
        } else if (drawerItems[position] as IWPAlert is IWPNewBillingLettersAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_billing)
        } else if (drawerItems[position] as IWPAlert is IWPRxRefillsDueAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_medication)
        } else if (drawerItems[position] as IWPAlert is IWPPasswordExpireAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_health_map)
        } else if (drawerItems[position] as IWPAlert is IWPTelemedicineAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_video)
        } else if (drawerItems[position] as IWPAlert is IWPHealthRemindersAlert) {
            viewHolder.iconView.text = context.getText(R.string.icon_health_reminder)
        }

        // An unmatched alert still gets a glyph but is made INVISIBLE, which unlike GONE keeps the
        // icon's space, so the message stays in the same place.
        if (viewHolder.iconView.text.isEmpty()) {
            viewHolder.iconView.text = context.getText(R.string.icon_profile)
            viewHolder.iconView.visibility = View.INVISIBLE
        }

        // The message comes from the alert itself, formatted for this context.
        viewHolder.messageView.text = (drawerItems[position] as IWPAlert).getDisplayString(context)

        return convertView
    }

    // ########## Inner Classes and Structs ##########

    private class ViewHolder(v: View?) {

        /**
         * Looked up once per inflated row, so getView avoids findViewById on recycled rows.
         */
        val profileImage: ImageView
        val iconView: TextView
        val messageView: TextView

        init {
            // A null view or a layout without these ids makes the casts throw while the holder is
            // built.
            this.profileImage = v?.findViewById<View>(R.id.image_profile_notification) as ImageView
            this.iconView = v?.findViewById<View>(R.id.textView_drawer_notification_icon) as TextView
            this.messageView = v?.findViewById<View>(R.id.textView_drawer_notification_message) as TextView
        }
    }
}
