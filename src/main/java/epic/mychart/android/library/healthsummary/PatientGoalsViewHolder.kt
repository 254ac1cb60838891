/*
 * Drives a recycler row that moves between three states: an add prompt, an editor, and a read-only
 * card showing the patient's goals. bind picks the add prompt or the card from the incoming notes,
 * and button clicks route through small handlers to startEditing, cancelEditing and saveGoals.
 * Saving sends the trimmed editor text through HealthSummaryRequests. On success NotesSaveCallback
 * refetches the notes and NotesLoadCallback rebinds the row; on failure the keyboard reopens and
 * an alert is shown. personalNotesInfo holds the last bound notes and feeds both the editor text
 * and the card text.
 */
package epic.mychart.android.library.healthsummary

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.patientengagement.core.ui.MyChartTextView
import com.brivitra.patientengagement.core.ui.buttons.CoreButton
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import epic.mychart.android.library.R
import epic.mychart.android.library.messages.ToastLengthFilter
import epic.mychart.android.library.prelogin.WebServer

internal class PatientGoalsViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
    private val editView: LinearLayout

    private val editBox: EditText

    private val remainingCharsText: MyChartTextView

    private val viewingCardView: CardView

    private val goalsText: MyChartTextView

    private val addGoalsButton: LinearLayout

    private val saveButton: CoreButton

    private val cancelButton: CoreButton

    private val editButton: CoreButton

    private val lastUpdatedText: MyChartTextView

    private val expandButton: LinearLayout

    private val expandedGoalsView: LinearLayout

    private val expandChevron: ImageView

    /**
     * Row-local copy of the last bound notes. Only its notes list is ever replaced, by bindNotes
     * or by an empty load result, and showEditor and showViewing both read from it.
     */
    private val personalNotesInfo = PersonalNotesInfo(PersonalNoteType.PatientGoals, ArrayList())

    init {
        editView = view.findViewById(R.id.wp_patient_goals_edit_view)
        editBox = view.findViewById(R.id.wp_patient_goals_edit_box)
        remainingCharsText = view.findViewById(R.id.wp_patient_goals_remaining_chars)
        viewingCardView = view.findViewById(R.id.wp_viewing_goals_card_view)
        goalsText = view.findViewById(R.id.wp_patient_goals_text)
        addGoalsButton = view.findViewById(R.id.wp_add_patient_goals)
        saveButton = view.findViewById(R.id.wp_patient_goals_save_button)
        cancelButton = view.findViewById(R.id.wp_patient_goals_cancel_button)
        editButton = view.findViewById(R.id.wp_patient_goals_edit_button)
        lastUpdatedText = view.findViewById(R.id.wp_goals_last_update)
        expandButton = view.findViewById(R.id.wp_expand_healthcare_goal)
        expandedGoalsView = view.findViewById(R.id.wp_expanded_healthcare_goals)
        expandChevron = view.findViewById(R.id.wp_expand_chevron)
        expandButton.setOnClickListener { onExpandClicked() }
        // Input is capped at MAX_CHARS (500) by ToastLengthFilter, which is given the formatted
        // max-length message, and is then also passed through CharacterSetInputFilter.
        editBox.filters =
            arrayOf<InputFilter>(
                ToastLengthFilter(
                    context,
                    PatientGoalsViewHolder.Companion.MAX_CHARS,
                    context.getString(R.string.wp_compose_maxmessagelength, PatientGoalsViewHolder.Companion.MAX_CHARS.toString())
                ),
                CharacterSetInputFilter(context)
            )
        editBox.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Null text counts as zero characters; for example, 120 typed characters
                    // formats the label with 380 and 500.
                    val currentChars = s?.length ?: 0
                    remainingCharsText.text = context.getString(
                        R.string.wp_patient_goals_chars_remaining,
                        (PatientGoalsViewHolder.Companion.MAX_CHARS - currentChars).toString(), PatientGoalsViewHolder.Companion.MAX_CHARS.toString()
                    )
                }

                override fun afterTextChanged(s: Editable?) {}
            }
        )
        addGoalsButton.setOnClickListener { onAddClicked() }
        saveButton.setOnClickListener { onSaveClicked() }
        cancelButton.setOnClickListener { onCancelClicked() }
        editButton.setOnClickListener { onEditClicked() }
    }

    /**
     * Null data or an empty list clears the editor and shows the add prompt; otherwise the notes
     * are stored and shown in the card. A list holding only blank notes still goes to bindNotes
     * here, unlike NotesLoadCallback.onSuccess.
     */
    fun bind(newData: PersonalNotesInfo?) {
        if (newData == null || newData.notes.isEmpty()) {
            clearEditor()
        } else {
            bindNotes(newData)
        }
    }

    private fun onAddClicked() = startEditing()

    private fun onSaveClicked() = saveGoals()

    private fun onCancelClicked() = cancelEditing()

    private fun onEditClicked() = editGoals()

    private fun onExpandClicked() {
        toggleExpanded()
    }

    private fun startEditing() {
        showEditor()
        showKeyboard()
    }

    /**
     * The card's current text decides where to return: non-empty means notes were bound, so the
     * card is restored; otherwise the add prompt. Typed text is dropped, since showEditor reloads
     * from personalNotesInfo next time.
     */
    private fun cancelEditing() {
        hideKeyboard()
        val viewText = goalsText.text
        if (viewText.isNotEmpty()) {
            showViewing()
        } else {
            clearEditor()
        }
    }

    private fun editGoals() {
        startEditing()
    }

    /**
     * The expanded section's visibility is the toggle state; the chevron is flipped vertically
     * with scaleY -1 when open and reset to 1 when closed.
     */
    private fun toggleExpanded() {
        if (expandedGoalsView.visibility == View.VISIBLE) {
            expandedGoalsView.visibility = View.GONE
            expandChevron.scaleY = 1.0f
        } else {
            expandedGoalsView.visibility = View.VISIBLE
            expandChevron.scaleY = -1.0f
        }
    }

    private fun saveGoals() {
        hideKeyboard()

        // Leading and trailing whitespace is removed before sending. The row's visible state is
        // left unchanged here and is updated only by the callbacks.
        val notesToSave = editBox.text.toString().trim()
        HealthSummaryRequests.savePersonalGoals(NotesSaveCallback(), notesToSave)
    }

    /**
     * Blank entries are dropped and the rest are joined by newlines, so notes ["a", " ", "b"]
     * display as "a\nb".
     */
    private fun getNonBlankNotesText(): String {
        return personalNotesInfo.notes.filter { !it.isNullOrBlank() }.joinToString("\n")
    }

    /**
     * Unlike the card text, every entry, blank ones included, is joined, so the editor keeps the
     * stored lines in place.
     */
    private fun getEditorText(): String {
        return personalNotesInfo.notes.joinToString("\n")
    }

    private fun clearEditor() {
        editBox.setText("")
        showAddPrompt()
    }

    private fun showAddPrompt() {
        viewingCardView.visibility = View.GONE
        editView.visibility = View.GONE
        addGoalsButton.visibility = View.VISIBLE
    }

    private fun showEditor() {
        addGoalsButton.visibility = View.GONE
        viewingCardView.visibility = View.GONE
        // The editor is refilled from personalNotesInfo each time it opens, replacing any text
        // left from an earlier edit.
        editBox.setText(getEditorText(), TextView.BufferType.EDITABLE)
        editView.visibility = View.VISIBLE
    }

    private fun showViewing() {
        addGoalsButton.visibility = View.GONE
        editView.visibility = View.GONE
        viewingCardView.visibility = View.VISIBLE
        goalsText.text = getNonBlankNotesText()
    }

    private fun showKeyboard() {
        editBox.requestFocus()
        // Focus is requested first so the soft keyboard has a target; if the service lookup
        // returns null, no keyboard is requested.
        ContextCompat.getSystemService(context, InputMethodManager::class.java)?.
        showSoftInput(editBox, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editBox.windowToken, 0)
    }

    /**
     * Replaces the stored notes with the new list, formats the last-updated label from
     * newNotes.lastUpdated, then switches to the card, which reads the notes just stored.
     */
    private fun bindNotes(newNotes: PersonalNotesInfo) {
        personalNotesInfo.notes = newNotes.notes
        lastUpdatedText.text = context.getString(R.string.wp_patient_goal_last_updated, newNotes.lastUpdated)
        showViewing()
    }

    inner class NotesSaveCallback : HealthSummaryRequests.PersonalGoalsSaveCallback {
        /**
         * A successful save does not touch the row directly; it refetches the PatientGoals notes
         * and lets NotesLoadCallback redraw from the server's copy.
         */
        override fun onSaved() {
            HealthSummaryRequests.getPersonalNotes(
                NotesLoadCallback(),
                PersonalNoteType.PatientGoals
            )
        }

        override fun onSaveFailed() {
            // The editor still holds the unsaved text, so focus and keyboard return for a retry.
            // Showing the alert needs context to be a FragmentActivity for its
            // supportFragmentManager.
            showKeyboard()
            val dialog = AlertUtil.makeAlertFragment(
                context,
                WebServer.getCurrentTheme(),
                context.getString(R.string.wp_patient_goals_save_error_title),
                context.getString(R.string.wp_patient_goals_save_error),
                true
            )
            dialog.addOKButton(context, null)
            dialog.show((context as FragmentActivity).supportFragmentManager, null)
        }
    }

    companion object {
        /**
         * Limit shared by the length filter and the remaining-characters label.
         */
        const val MAX_CHARS = 500
    }

    inner class NotesLoadCallback : HealthSummaryRequests.PersonalNotesCallback {
        override fun onSuccess(data: PersonalNotesInfo?) {
            // Null data, an empty list, or a list where every note is empty all count as no goals:
            // the card text and stored notes are reset and the add prompt is shown. Otherwise the
            // data goes to HealthIssuesFragment.setPersonalNotesData and is bound here.
            if (data == null || data.notes.isEmpty() || data.notes.none { it.isNotEmpty() }) {
                goalsText.text = ""
                personalNotesInfo.notes = ArrayList()
                clearEditor()
            } else {
                HealthIssuesFragment.setPersonalNotesData(data)
                bindNotes(data)
            }
        }
        override fun onError(e: WebServiceFailedException?) {
            // Only a non-null exception resets the row to the add prompt; a null one leaves the
            // current state as it is.
            e?.let {
                clearEditor()
            }
        }
    }
}
