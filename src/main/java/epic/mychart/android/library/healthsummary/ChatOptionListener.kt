package epic.mychart.android.library.healthsummary

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import epic.mychart.android.library.R

/**
 * The patient's healthcare goals section of the health issues list, for a ConcatAdapter: one
 * PatientGoalsViewHolder row showing the personal notes, or no row when notes are turned off.
 */
internal class ChatOptionListener(
    private val context: Context,
    private val personalNotes: PersonalNotesInfo?,
    private val disabled: Boolean,
) : RecyclerView.Adapter<PatientGoalsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientGoalsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.wp_patient_goals, parent, false)
        return PatientGoalsViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: PatientGoalsViewHolder, position: Int) {
        holder.bind(personalNotes)
    }

    override fun getItemCount(): Int = if (disabled) 0 else 1
}
