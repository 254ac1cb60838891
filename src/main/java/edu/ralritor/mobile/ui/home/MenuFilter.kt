/*
 * Holds menu display flags: three default to true, and showAppointmentMenu defaults to false.
 */
package edu.ralritor.mobile.ui.home

data class MenuFilter(var pregnancyStatus: Boolean? = true,
    var isGoalsAvailable: Boolean? = true,
    var myChartNowAvailable: Boolean? = true, var showAppointmentMenu: Boolean? = false)
