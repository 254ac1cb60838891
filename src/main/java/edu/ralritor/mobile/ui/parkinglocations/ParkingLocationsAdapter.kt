/*
 * Feeds an expandable list in which each group is one parking location. The group row shows the
 * location's title, and its single child row shows the description plus an open-in-maps button.
 * Taps on that button go to the ParkingLocationsListener passed in, which the activity implements,
 * and carry that location's latitude and longitude.
 */
package edu.ralritor.mobile.ui.parkinglocations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.TextView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

class ParkingLocationsAdapter(
    val context: Context,
    val parkingLocations: ArrayList<LocationFromRushInfo.ParkingLocations>,
    val parkingLocationsListener: ParkingLocationsListener
): BaseExpandableListAdapter() {

    /**
     * childPosition is ignored because every group has exactly one child, the description.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return parkingLocations[groupPosition].desc
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val text = getChild(groupPosition, childPosition) as String
        var view = convertView
        // A recycled row is reused when one is given; a new one is inflated only otherwise.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_parking_locations, null)

        view!!.findViewById<TextView>(R.id.text)!!.setText(text)


        val openInMaps = view.findViewById<Button>(R.id.btn_open_in_maps)!!

        // Both coordinates being exactly 0 is treated as no location, so the button is hidden.
        if (parkingLocations[groupPosition].latitude == 0.0f && parkingLocations[groupPosition].longitude == 0.0f) {
            openInMaps.visibility = View.GONE
        }
        else {
            openInMaps.visibility = View.VISIBLE
            // The listener is set again on every bind, so a recycled row always uses the current
            // group's coordinates.
            openInMaps.setOnClickListener {
                parkingLocationsListener.openInMaps(parkingLocations[groupPosition].latitude, parkingLocations[groupPosition].longitude)
            }
        }


        return view
    }

    /**
     * One child per group, matching getChild.
     */
    override fun getChildrenCount(groupPosition: Int): Int =1

    override fun getGroup(groupPosition: Int): Any {
        return parkingLocations[groupPosition].title
    }

    override fun getGroupCount(): Int = parkingLocations.size


    /**
     * Ids are plain positions, and hasStableIds accordingly reports false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val text = getGroup(groupPosition) as String
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_parking_locations_group, null)
        }
        view!!.findViewById<TextView>(R.id.tv_group_title)!!.text = text

        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    interface ParkingLocationsListener {
        fun openInMaps(latitude: Float, longitude: Float)
    }
}
