/*
 * Renders verification questions as a RecyclerView list, where each row shows a numbered heading,
 * the question text and a RadioGroup of generated answer buttons. Assigning questions triggers a
 * full rebind. When the user checks a button, the listener set on each view holder finds the row
 * through the group's tag. It writes back a copy of that question holding the checked view id and
 * a 1-based answer index, which bindQuestion uses to restore the check when the row is rebound.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R

class VerificationQuestionsAdapter(private val context: Context): RecyclerView.Adapter<VerificationQuestionsAdapter.QuestionViewHolder>() {

    override fun getItemCount(): Int = questions.size

    /**
     * The listener replaces entries in this list, so reading it later returns the user's
     * selections.
     */
    var questions: MutableList<VerificationQuestionsModel.QuestionSet> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class QuestionViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val quizNumberView: TextView = view.findViewById(R.id.textView_item_verification_question_list_quiz_number)
        val quizTextView: TextView = view.findViewById(R.id.textView_item_verification_question_list_quiz_text)
        val answersGroup: RadioGroup = view.findViewById(R.id.radiogroup_verification_question_list_answer)
    }

    private var typeface: Typeface? = ResourcesCompat.getFont(context,R.font.roboto_regular)
    /**
     * This counter only grows, starting at 1000, so every button this adapter creates gets a
     * distinct id.
     */
    private var nextRadioId = 1000

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val vh = QuestionViewHolder( LayoutInflater.from(parent.context) .inflate( R.layout.item_verification_question_list, parent, false))

        vh.answersGroup.setOnCheckedChangeListener { group, checkedId ->
            val question = questions[group.tag as Int].copy(selectedOptionId = checkedId)
                .copy(selectedAnswer = group.indexOfChild(group.findViewById(checkedId) as RadioButton) + 1)
            questions[group.tag as Int] = question
        }

        return vh
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        bindQuestion(holder, position)
    }

    private fun bindQuestion(vh: QuestionViewHolder, position: Int) {
        val question = questions[position]

        // The tag must be set before check() below, because checking fires the listener, which
        // reads the tag.
        vh.answersGroup.tag = position

        vh.quizNumberView.text = context.getString(R.string.question_headering)+" "+(position + 1)
        vh.quizTextView.text = question.questionText
        // Clearing first stops a recycled holder from keeping the previous row's buttons.
        vh.answersGroup.removeAllViews()
        question.questionSelect.questionChoice.forEach{ text ->
            val radioButton = RadioButton(context).apply {
                this.text = text
                // Ids keep growing across rebinds, so a stored selectedOptionId never matches a
                // new button; restoring relies on selectedAnswer instead.
                id = nextRadioId ++
            }

            RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(context.resources.getDimension(R.dimen.margin_start_answer_radio_button).toInt(), 0,0,0)
            }.let {
                typeface?.let {typeface-> radioButton.typeface = typeface }
                radioButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_radio_button))
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_form_radio_button))
                radioButton.layoutParams = it
            }
            vh.answersGroup.addView(radioButton)
        }

        // Restores by child index, so selectedAnswer 2 checks the second button's new id; check
        // fires the listener, which rewrites this question with that id.
        if (question.selectedOptionId != View.NO_ID) vh.answersGroup.getChildAt(question.selectedAnswer - 1)?.let { vh.answersGroup.check(it.id) }
    }
}
