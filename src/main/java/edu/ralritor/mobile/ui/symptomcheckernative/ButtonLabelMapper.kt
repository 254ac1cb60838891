/*
 * Turns menu items into tappable button descriptors. buildMenuItems reads each item's Identifier,
 * picks the matching RequiredButtons value, and pairs it with a fixed English title and a label
 * looked up by getButtonLabel. getButtonLabel resolves string resources through the Context passed
 * to the constructor, so that Context must still be able to load resources whenever either method
 * runs. The result keeps the input order and is rebuilt from scratch on every call; nothing is
 * cached between calls.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import edu.ralritor.mobile.R

class ButtonLabelMapper(private val context: Context) {

    /**
     * The only supported icons for buttons are:
        MyCareTeam = icon_my_care_team,
        FindADoctor = icon_find_a_doctor,
        EmailADoctor = icon_email_a_doctor,
        EVisit = icon_e_visit,
        VideoVisitOnDemand = icon_video_on_demand,
        VisitUrgentCare = icon_visit_urgent_care_center,
        CallYourDentistToday = icon_call_dentist_today
        ERLocations = icon_er_waiting,
        HospitalDirections = icon_transportation,
        Call911 = icon_call
     */
    fun getButtonLabel(buttons: RequiredButtons): String {
        // This when is used as an expression with no else branch, so it must cover every
        // RequiredButtons case. Adding a case there fails compilation until a matching branch is
        // added here.
        return when (buttons) {
            RequiredButtons.Call911 -> context.getString(R.string.icon_call)
            RequiredButtons.ERLocations -> context.getString(R.string.icon_er_waiting)
            RequiredButtons.HospitalDirections -> context.getString(R.string.icon_transportation)
            RequiredButtons.MyCareTeam -> context.getString(R.string.icon_my_care_team)
            RequiredButtons.FindADoctor -> context.getString(R.string.icon_find_a_doctor)
            RequiredButtons.EmailADoctor -> context.getString(R.string.icon_email_a_doctor)
            RequiredButtons.EVisit -> context.getString(R.string.icon_e_visit)
            RequiredButtons.VideoVisitOnDemand -> context.getString(R.string.icon_video_on_demand)
            RequiredButtons.VisitUrgentCare -> context.getString(R.string.icon_visit_urgent_care_center)
            RequiredButtons.CallYourDentistToday -> context.getString(R.string.icon_call_dentist_today)
        }
    }

    /**
     * Returns a list of (button, (title, label)) pairs, one per recognised item, in input order.
     * For example, an item with Identifier "Call911Now" yields (Call911, ("Call 911", the
     * R.string.icon_call text)). Items with an unrecognised Identifier are skipped without error,
     * an empty input gives an empty list, and repeated identifiers give repeated entries.
     */
    fun buildMenuItems(menuItems: ArrayList<MenuItem>): ArrayList<Pair<RequiredButtons, Pair<String, String>>> {
        val buttons = arrayListOf<Pair<RequiredButtons, Pair<String, String>>>()

        menuItems.forEach {
            // Matching is exact and case-sensitive, and the identifier does not always equal the
            // button name: "Directions" maps to HospitalDirections and "OnDemandVideoVisits" maps
            // to VideoVisitOnDemand.
            when (it.Identifier) {
                "Directions" -> {
                    RequiredButtons.HospitalDirections.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Hospital Directions" to getButtonLabel(buttonEnum)))
                    }
                }
                "ERLocations" -> {
                    RequiredButtons.ERLocations.let { buttonEnum ->
                        buttons.add(buttonEnum to ("ER Locations" to getButtonLabel(buttonEnum)))
                    }
                }
                "MyCareTeam" -> {
                    RequiredButtons.MyCareTeam.let { buttonEnum ->
                        buttons.add(buttonEnum to ("My Care Team" to getButtonLabel(buttonEnum)))
                    }
                }
                "EmailADoctor" -> {
                    RequiredButtons.EmailADoctor.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Email a Doctor" to getButtonLabel(buttonEnum)))
                    }
                }
                "Call911Now" -> {
                    RequiredButtons.Call911.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Call 911" to getButtonLabel(buttonEnum)))
                    }
                }
                "CallDentistToday" -> {
                    RequiredButtons.CallYourDentistToday.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Call Your Dentist Today" to getButtonLabel(buttonEnum)))
                    }
                }
                "FindADoctor" -> {
                    RequiredButtons.FindADoctor.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Find A Doctor" to getButtonLabel(buttonEnum)))
                    }
                }
                "VisitUrgentCare" -> {
                    RequiredButtons.VisitUrgentCare.let { buttonEnum ->
                        buttons.add(buttonEnum to ("Visit Urgent Care" to getButtonLabel(buttonEnum)))
                    }
                }
                "OnDemandVideoVisits" -> {
                    RequiredButtons.VideoVisitOnDemand.let { buttonEnum ->
                        buttons.add(buttonEnum to ("On-Demand Video Visits" to getButtonLabel(buttonEnum)))
                    }
                }
                "EVisit" -> {
                    RequiredButtons.EVisit.let { buttonEnum ->
                        buttons.add(buttonEnum to ("E-Visit" to getButtonLabel(buttonEnum)))
                    }
                }


            }
        }
        // The list is new on each call, so callers may change it without affecting later results.
        return buttons
    }
}
