package edu.ralritor.mobile.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import edu.ralritor.mobile.R

object DialogHelper {
    /**
     * Creates a new dialog with the specified parameters.
     *
     * @param activity The activity context.
     * @param okButtonLabel The label for the button (nullable).
     * @param message The message text in the dialog.
     * @param showCheckBox Indicates whether to show a checkbox in the dialog.
     * @param okClickListener The click listener for the primary action button.
     * @param negativeButtonLabel The label for the negative action button.
     * @param negativeButtonListener The click listener for the negative action button.
     * @return The created AlertDialog.
     */
    private fun createDialog(
        activity: Activity,
        okButtonLabel: String?,
        message: String,
        showCheckBox: Boolean,
        okClickListener: View.OnClickListener?,
        negativeButtonLabel: String?,
        negativeButtonListener: View.OnClickListener?
    ): AlertDialog {
        // Create the dialog builder
        val alertDialog: AlertDialog

        //Inflate the layout
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_emergency_home, null)
        alertDialogBuilder.setView(dialogLayout)

        // Create the dialog instance
        alertDialog = alertDialogBuilder.create()

        val button: TextView = dialogLayout.findViewById<TextView>(R.id.tv_ok)!!
        button.text = okButtonLabel
        val checkBox: CheckBox = dialogLayout.findViewById<CheckBox>(R.id.cb_emergency)!!
        val emergencyTxt: TextView = dialogLayout.findViewById(R.id.tv_emergency_txt)!!
        // Phone numbers in the message become dialable links
        val phoneRegex = """\(\d{3}\)\s\d{3}-\d{4}""".toRegex()
        val spannableString = SpannableString(message)
        val matchResult = phoneRegex.findAll(message)
        if(matchResult != null) {

            for (match in matchResult) {
                val matchRange = match.range
                spannableString.setSpan(
                    PhoneDialSpan(matchRange, activity, message),
                    matchRange.first,
                    matchRange.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            emergencyTxt.text = spannableString
            emergencyTxt.movementMethod = LinkMovementMethod.getInstance()
            emergencyTxt.highlightColor = Color.TRANSPARENT
        }else{
            emergencyTxt.text = message
        }
        //Show the checkbox
        if (showCheckBox) {
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }

        // Add onclick for the button
        if (okButtonLabel == null) {
            //Hide the first button
            button.visibility = View.GONE
            val separatorButton: View = dialogLayout.findViewById(R.id.separator_button)!!
            separatorButton.visibility = View.GONE
        } else {
            button.text = okButtonLabel
            button.setOnClickListener { v -> handleButtonClick(okClickListener, alertDialog, v) }
        }

        //Show the negative button
        val cancelButton: TextView = dialogLayout.findViewById<TextView>(R.id.tv_cancel)!!
        cancelButton.text = negativeButtonLabel
        cancelButton.setOnClickListener { v ->
            handleCheckedButtonClick(
                negativeButtonListener,
                alertDialog, showCheckBox, checkBox, v
            )
        }

        return alertDialog
    }

    /**
     * Handles a dialog button click event and executes the specified click listener.
     *
     * @param okClickListener The click listener for the primary action button.
     * @param alertDialog The dialog to be dismissed.
     * @param v The clicked view.
     */
    private fun handleButtonClick(
        okClickListener: View.OnClickListener?,
        alertDialog: AlertDialog?,
        v: View
    ) {
        okClickListener?.onClick(v)
        alertDialog?.dismiss()
    }

    /**
     * Handles a checked dialog button click event, considering the state of a checkbox.
     *
     * @param negativeButtonListener The click listener for the negative action button.
     * @param alertDialog The dialog to be dismissed.
     * @param showCheckBox Indicates whether the dialog has a checkbox.
     * @param checkBox The CheckBox in the dialog.
     * @param v The clicked view.
     */
    private fun handleCheckedButtonClick(
        negativeButtonListener: View.OnClickListener?,
        alertDialog: AlertDialog?,
        showCheckBox: Boolean,
        checkBox: CheckBox,
        v: View
    ) {
        if (negativeButtonListener != null) {
            if (showCheckBox) {
                if (checkBox.isChecked) {
                    negativeButtonListener.onClick(v)
                }
            } else {
                negativeButtonListener.onClick(v)
            }
        }
        alertDialog?.dismiss()
    }

    /**
     * Shows a dialog with the specified parameters.
     *
     * @param activity The activity context.
     * @param message The message text in the dialog.
     * @param showCheckBox Indicates whether to show a checkbox in the dialog.
     * @param okButtonLabel The label for the primary action button (nullable).
     * @param negativeButtonLabel The label for the negative action button (nullable).
     * @param positiveButtonClickListener The click listener for the primary action button.
     * @param negativeButtonClickListener The click listener for the negative action button.
     * @param cancelable Whether the dialog can be cancelled.
     */
    fun showCancelableDialog(
        activity: Activity,
        message: String,
        showCheckBox: Boolean,
        okButtonLabel: String?,
        negativeButtonLabel: String?,
        positiveButtonClickListener: View.OnClickListener?,
        negativeButtonClickListener: View.OnClickListener?,
        cancelable: Boolean = true
    ): Dialog {
        // Create and show the dialog
        val alertDialog = createDialog(
            activity,
            okButtonLabel,
            message,
            showCheckBox,
            positiveButtonClickListener,
            negativeButtonLabel,
            negativeButtonClickListener
        )
        alertDialog.setCancelable(cancelable)
        alertDialog.show()
        return alertDialog
    }

    /**
     * Shows a dialog with an icon and the specified parameters.
     *
     * @param activity The activity context.
     * @param message The message text in the dialog.
     * @param showCheckBox Indicates whether to show a checkbox in the dialog.
     * @param okButtonLabel The label for the primary action button (nullable).
     * @param negativeButtonLabel The label for the negative action button (nullable).
     * @param positiveButtonClickListener The click listener for the primary action button.
     * @param negativeButtonClickListener The click listener for the negative action button.
     */
    fun showDialogWithIcon(
        activity: Activity,
        message: String,
        showCheckBox: Boolean,
        okButtonLabel: String?,
        negativeButtonLabel: String?,
        positiveButtonClickListener: View.OnClickListener?,
        negativeButtonClickListener: View.OnClickListener?
    ): Dialog {
        // Create and show the dialog
        val alertDialog = createDialog(
            activity,
            okButtonLabel,
            message,
            showCheckBox,
            positiveButtonClickListener,
            negativeButtonLabel,
            negativeButtonClickListener
        )


        alertDialog.show()
        val mDialogIcon: TextView? = alertDialog.findViewById(R.id.tv_dialog_icon)
        if (mDialogIcon != null) {
            mDialogIcon.visibility = View.VISIBLE
        }
        mDialogIcon?.text = "\uE935"
        return alertDialog
    }


    /**
     * Shows a simple dialog with only a negative action button.
     *
     * @param activity The activity context.
     * @param message The message text in the dialog (String).
     * @param negativeBtnLabel The label for the negative action button (String).
     * @param negativeButtonClickListener The click listener for the negative action button.
     */
    fun showSimpleDialog(
        activity: Activity,
        message: String,
        negativeBtnLabel: String,
        negativeButtonClickListener: View.OnClickListener?
    ): Dialog {
        return showCancelableDialog(
            activity,
            message,
            false,
            null,
            negativeBtnLabel,
            null,
            negativeButtonClickListener
        )
    }

    fun showDialogWithCancelFlag(
        activity: Activity,
        message: String,
        negativeBtnLabel: String,
        negativeButtonClickListener: View.OnClickListener?,
        cancelable:Boolean
    ): Dialog {
        return showCancelableDialog(
            activity,
            message,
            false,
            null,
            negativeBtnLabel,
            null,
            negativeButtonClickListener,cancelable
        )
    }


    /**
     * Shows a dialog with a checkbox and only a negative action button.
     *
     * @param activity The activity context.
     * @param message The message text in the dialog (String).
     * @param negativeBtnLabel The label for the negative action button (String).
     * @param negativeButtonClickListener The click listener for the negative action button.
     */
    fun showEmergencyDialog(
        activity: Activity,
        message: String,
        negativeBtnLabel: String,
        negativeButtonClickListener: View.OnClickListener?
    ): Dialog {
        return showCancelableDialog(
            activity,
            message,
            true,
            null,
            negativeBtnLabel,
            null,
            negativeButtonClickListener
        )
    }

    /**
     * Shows a non-cancelable dialog with the provided parameters.
     *
     * @param activity The activity context.
     * @param message The message text in the dialog (String).
     * @param showCheckBox Indicates whether to show a checkbox in the dialog.
     * @param okButtonLabel The label for the primary action button (nullable).
     * @param cancelButtonLabel The label for the negative action button (nullable).
     * @param okClickListener The click listener for the primary action button.
     * @param cancelClickListener The click listener for the negative action button.
     */
    fun showNonCancelableDialog(
        activity: Activity,
        message: String,
        showCheckBox: Boolean,
        okButtonLabel: String?,
        cancelButtonLabel: String?,
        okClickListener: View.OnClickListener?,
        cancelClickListener: View.OnClickListener?
    ): Dialog {
        val alertDialog = createDialog(
            activity,
            okButtonLabel,
            message,
            showCheckBox,
            okClickListener,
            cancelButtonLabel,
            cancelClickListener
        )
        alertDialog.setCancelable(false)
        alertDialog.show()
        return alertDialog
    }
}
