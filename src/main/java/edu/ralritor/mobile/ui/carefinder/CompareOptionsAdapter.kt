/*
 * Drives an expandable list with one group per service: the group row shows the service name with
 * a plus or minus sign. Each group's children are one row per sub-name, followed by a
 * call-to-action footer. A sub-name row expands on its own by flipping isServiceExpanded in the
 * data and calling notifyDataSetChanged, so visible rows are inflated again and bound from that
 * flag. Footer clicks report the group's service id and name through onCallToActionClicked, and
 * setGroups replaces the data and redraws.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import edu.ralritor.mobile.R
import edu.ralritor.mobile.util.ViewUtils

class CompareOptionsAdapter(private val onCallToActionClicked: (id: String, name: String) -> Unit) : BaseExpandableListAdapter() {
    /**
     * Starts empty, so the list shows nothing until setGroups is called.
     */
    private var groups: List<CompareOptionsData> = ArrayList()

    fun setGroups(value: List<CompareOptionsData>) {
        groups = value
        notifyDataSetChanged()
    }

    override fun hasStableIds(): Boolean = false

    override fun getGroup(groupPosition: Int): CompareOptionsData {
        return groups[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    // One extra child per group for the call-to-action footer
    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].serviceSubNames.size + 1
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupCount(): Int = groups.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Every child of a group gets the same ServiceInfo; rows are told apart by childPosition, and
     * bindQuestionView picks that row's questions.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ServiceInfo = groups[groupPosition].serviceDetails

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val group = getGroup(groupPosition)
        // A new view is inflated on every call, and convertView is not reused.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_compare_options_parent_view, parent, false)

        view?.findViewById<AppCompatTextView>(R.id.tv_compare_header_title)?.let {
            it.text = group.serviceName
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_compare_header_icon)?.let {
            if (isExpanded) {
                it.text = parent.context.getString(R.string.icon_minus)
            } else {
                it.text = parent.context.getString(R.string.icon_plus)
            }
        }

        return view
    }

    override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
    ): View {
        val serviceDetails = getChild(groupPosition, childPosition)
        val layoutInflater = LayoutInflater.from(parent.context)

        // The extra child counted in getChildrenCount is the last one, so isLastChild selects the
        // footer, while the other positions stay below serviceSubNames.size and can index it.
        return if (isLastChild) {
            val view = layoutInflater.inflate(R.layout.layout_compare_options_child_view_footer, parent, false)
            // Padding values are raw pixels: 10 above and 50 below the footer.
            view?.setPadding(0, 10, 0, 50)

            val callToActionContainer = view?.findViewById<ConstraintLayout>(R.id.cl_visit_call_action)
            val callToAction = view?.findViewById<AppCompatTextView>(R.id.tv_visit_call_action)
            // Looks up this group's service in the shared call-to-action list; with no match, the
            // text is set to null.
            val serviceCallToAction =
                getGroup(groupPosition).callToAction.firstOrNull { it.serviceId == getGroup(groupPosition).serviceId }

            callToAction?.text = serviceCallToAction?.callToAction

            callToActionContainer?.setOnClickListener { view1: View ->
                handleCallToAction(
                    groupPosition,
                    view1
                )
            }

            view
        } else {
            val view = layoutInflater.inflate(R.layout.layout_compare_options_child_view, parent, false)

            // The first sub-name row gets 50 pixels of top padding and later rows get 10.
            if (childPosition == 0) {
                view?.setPadding(0, 50, 0, 0)
            } else {
                view?.setPadding(0, 10, 0, 0)
            }

            val childContext = parent.context
            bindQuestionView(serviceDetails, view, groupPosition, childPosition, childContext)
            view
        }
    }

    private fun bindQuestionView(
            serviceDetails: ServiceInfo,
            view: View?,
            groupPosition: Int,
            childPosition: Int,
            childContext: Context
    ) {
        val tvHeadline = view?.findViewById<AppCompatTextView>(R.id.tv_compare_child_service_headline)
        val iconContainer = view?.findViewById<AppCompatTextView>(R.id.tv_compare_child_service_icon)

        // An empty mobileTitle falls back to the sub-name.
        if (groups[groupPosition].serviceSubNames[childPosition].mobileTitle.isNotEmpty()) {
            tvHeadline?.text = groups[groupPosition].serviceSubNames[childPosition].mobileTitle
        } else {
            tvHeadline?.text = groups[groupPosition].serviceSubNames[childPosition].serviceSubName
        }

        val questionAnswerContainer = view?.findViewById<LinearLayout>(R.id.layout_questions_answers)

        // Visibility comes only from the stored flag, so it survives the rebinding that
        // notifyDataSetChanged causes.
        if (groups[groupPosition].serviceSubNames[childPosition].isServiceExpanded) {
            questionAnswerContainer?.visibility = View.VISIBLE
            iconContainer?.text = childContext.getString(R.string.icon_minus)
        } else {
            questionAnswerContainer?.visibility = View.GONE
            iconContainer?.text = childContext.getString(R.string.icon_plus)
        }

        iconContainer?.setOnClickListener { view1: View ->
            toggleQuestion(
                groupPosition,
                childPosition,
                view1
            )
        }

        // A question matches when its sub-name contains this row's sub-name, case-sensitive; for
        // example, a row named "Care" also picks questions whose sub-name is "Urgent Care".
        val expandedChildViews = serviceDetails.servicesQuestions.filter {
            it.serviceSubName.contains(
                groups[groupPosition].serviceSubNames[childPosition].serviceSubName, false
            )
        }

        expandedChildViews.forEach {
            val questionAnswerView =
                View.inflate(childContext, R.layout.layout_compare_options_question_answer_child_view, null)

            // The container comes from a layout inflated fresh in this bind, so question rows do
            // not pile up from earlier binds.
            questionAnswerContainer?.addView(questionAnswerView)

            questionAnswerView.findViewById<TextView>(R.id.tv_question)!!.text = it.questionTitle
            questionAnswerView.findViewById<TextView>(R.id.tv_answer)!!.text = ViewUtils.instance.formatLabel(it.answer)
        }
    }

    /**
     * The clicked view is not used; only the group position decides which id and name are
     * reported.
     */
    private fun handleCallToAction(groupPosition: Int, view: View) = onCallToActionClicked.invoke(
        getGroup(groupPosition).serviceId,
        getGroup(groupPosition).serviceName,
    )

    /**
     * The flag lives on the ServiceSubNameInfo object held in groups, so the expanded state stays
     * with that sub-name until it is toggled again or setGroups replaces the data.
     */
    private fun toggleQuestion(groupPosition: Int, childPosition: Int, view: View) {
        groups[groupPosition].serviceSubNames[childPosition].isServiceExpanded =
            !groups[groupPosition].serviceSubNames[childPosition].isServiceExpanded
        notifyDataSetChanged()
    }
}
