/*
 * Feeds an ExpandableListView with hospital locations grouped by city, optionally preceded by one
 * group of ER department wait times. Whenever erWaitTimes is non-empty, group 0 is the wait-times
 * group and every city group shifts down by one, so group g maps to cities[g - 1]; otherwise group
 * g maps to cities[g]. getGroup, getChild and getChildrenCount each apply this same mapping, and
 * the view methods read their data through them. Assigning erWaitTimes refreshes the list, while
 * assigning cities does not.
 */
package edu.ralritor.mobile.ui.directions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.waittimes.DirectionsERWaitTimesDepartment
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesAttributesModel

class DirectionsListAdapter(private val context: Context) : BaseExpandableListAdapter() {
    /**
     * Cities to show, in display order; replacing this list does not call notifyDataSetChanged, so
     * the list is not redrawn until something else triggers it.
     */
    var cities: MutableList<HospitalLocationsModel.City> = mutableListOf()

    @Suppress("MemberVisibilityCanBePrivate")
    var erWaitTimes: MutableList<ERWaitTimesAttributesModel> = mutableListOf()
        set(value) {
            field = value
            // Redraws at once because a non-empty value inserts the wait-times group at position 0
            // and shifts every city group down by one.
            notifyDataSetChanged()
        }

    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // For the wait-times group the child is the first entry's whole department list, not one
        // department; getChildView then picks the department by childPosition. Example: with wait
        // times present, group 3, child 2 resolves to cities[2].locations[2].
        return if (groupPosition == 0 && erWaitTimes.isNotEmpty()) {
            erWaitTimes[groupPosition].eRWaitTimesDepartments
        } else {
            if (erWaitTimes.isNotEmpty()) {
                cities[groupPosition - 1].locations[childPosititon]
            } else {
                cities[groupPosition].locations[childPosititon]
            }
        }
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        return if (groupPosition == 0 && erWaitTimes.isNotEmpty()) {
            val childObject = getChild(groupPosition, childPosition)
            @Suppress("UNCHECKED_CAST")
            val abc = childObject as ArrayList<DirectionsERWaitTimesDepartment>
            val departmentName = abc[childPosition].departmentName
            val departmentWaitTime = abc[childPosition].waitTime
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val erDepartmentListItem = inflater.inflate(R.layout.item_er_department_list, null)
            erDepartmentListItem.findViewById<TextView>(R.id.textView_er_wait_times_list_child_name)!!.text = departmentName
            with(erDepartmentListItem.findViewById<TextView>(R.id.textView11)!!) {
                text = context.getText(R.string.icon_er_wait_times)
                this.typeface = ResourcesCompat.getFont(context, R.font.icomoon)
            }
            // Row text is the localized wait-times label, a space, then the department's waitTime
            // value.
            erDepartmentListItem.findViewById<TextView>(R.id.textView_er_wait_times_list_child)!!.text = "${context.getString(R.string.wait_times)} $departmentWaitTime"
            erDepartmentListItem
        } else {
            val child = getChild(groupPosition, childPosition) as HospitalLocationsModel.Location
            // Appends the qualifier after a space when present, so name "A" with qualifier "B"
            // gives "A B"; a null qualifier leaves the name as is.
            val locationName = if (child.nameQualifier != null) {
                "${child.name} ${child.nameQualifier}"
            } else {
                child.name
            }
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val hospitalListItem = inflater.inflate(R.layout.item_hospital_list, null)
            hospitalListItem.findViewById<TextView>(R.id.textView_direction_list_child_name)!!.text = locationName
            val locationMileage = hospitalListItem.findViewById<TextView>(R.id.textView_direction_list_child_Mileage)!!
            // HospitalLocationsMapper leaves distance null, so such locations show no mileage
            // line. With values, distance "3 mi", durationInTraffic "9 min" and duration "7 min"
            // give "3 mi - 9 min ( 7 min - without traffic)". GONE removes the line without
            // leaving space.
            if (child.distance != null) {
                locationMileage.text = "${child.distance} - ${child.durationInTraffic} ( ${child.duration} - without traffic)"
            } else {
                locationMileage.visibility = View.GONE
            }
            hospitalListItem
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return if (groupPosition == 0 && erWaitTimes.isNotEmpty()) {
            // The wait-times group has as many children as the first entry has departments.
            erWaitTimes[groupPosition].eRWaitTimesDepartments.size
        } else {
            if (erWaitTimes.isNotEmpty()) {
                cities[groupPosition - 1].locations.size
            } else {
                cities[groupPosition].locations.size
            }
        }
    }

    override fun getGroup(groupPosition: Int): Any {
        return if (groupPosition == 0 && erWaitTimes.isNotEmpty()) {
            erWaitTimes[groupPosition]
        } else {
            if (erWaitTimes.isNotEmpty()) {
                cities[groupPosition - 1]
            } else {
                cities[groupPosition]
            }
        }
    }

    override fun getGroupCount(): Int {
        // One group per wait-times entry plus one per city whose name is non-empty.
        return erWaitTimes.size + cities.count { it.name != "" || it.name.length > 0 }
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        @Suppress("NAME_SHADOWING") var convertView = convertView
        // Reuses the recycled header view when one is passed and inflates a new one only when none
        // is.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.group_hospital_list, null)!!
        }
        val cityName = convertView.findViewById<View>(R.id.txtview_hospital_location) as TextView
        if (groupPosition == 0 && erWaitTimes.isNotEmpty()) {
            // The wait-times header uses a fixed string resource; city headers take the name
            // through getGroup's shifted mapping.
            cityName.text = context.getString(R.string.heading_er_wait_times)
        } else {
            cityName.text = (getGroup(groupPosition) as HospitalLocationsModel.City).name
        }

        return convertView
    }

    override fun hasStableIds() = false

    /**
     * Every child row, including wait-times department rows, is selectable.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
}
