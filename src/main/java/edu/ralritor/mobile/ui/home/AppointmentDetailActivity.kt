/*
 * Shows one appointment passed in through the launching intent, with an optional location record,
 * as a detail screen with check-in, calendar, directions, parking, food, ride and scheduling
 * actions. onCreate reads both extras, clears the text views, binds the appointment and then wires
 * the buttons, so every later method reads the appointment and location fields it sets. The
 * appointment's date and start time strings are parsed with one pattern and extended by the
 * appointment's duration in minutes. That result feeds the shown date, the time range and the
 * calendar event. Most actions hand off to other apps by intent or deep link, and fall back to
 * other handlers or a dialog when none is found.
 */
package edu.ralritor.mobile.ui.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.CalendarContract
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lyft.deeplink.RideTypeEnum

import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.AppointmentDetailBinding
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.Address
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.Department
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.PatientAppointmentIDsInfo
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.PatientAppointmentsInfo
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.Provider
import edu.ralritor.mobile.ui.appointmentarrival.PatientAppointmentModel.ProviderDepartments
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.ui.foodoptions.createFoodOptionsIntent
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo
import edu.ralritor.mobile.ui.parkinglocations.ParkingLocationsIntents
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.ViewUtils

import epic.mychart.android.library.api.classes.WPAPIActivity
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier

import java.net.URLEncoder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Most of the screen comes from the first entry of appointment.providerDepartments; later entries
 * are never read in this class.
 */
class AppointmentDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method runs; reading it earlier throws
     * UninitializedPropertyAccessException, as lateinit properties do.
     */
    lateinit var binding: AppointmentDetailBinding
    /**
     * Required intent extra; onCreate throws when it is missing, so every method here reads it
     * without a null check.
     */
    lateinit var appointment: PatientAppointmentsInfo
    /**
     * Optional location extra; when it is null, the parking and food buttons stay hidden and their
     * click handlers start nothing.
     */
    var location: LocationFromRushInfo? = null

    // ---------------------------------------------------------------------------------------------
    // Lifecycle Methods
    // ---------------------------------------------------------------------------------------------

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = AppointmentDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.setToolbarTitle("Upcoming Appointments", true)
        this.setHomeVisible(false)
        this.teardownHandler()

        // API 33 added the class-typed getParcelableExtra; older releases only have the deprecated
        // untyped call, which is why the function suppresses DEPRECATION and casts the result.
        if (Build.VERSION.SDK_INT >= 33) {
            // The non-null cast throws if the extra is absent, so the screen cannot open without
            // an appointment.
            appointment = intent.getParcelableExtra(
                "Appointment_Detail_Appointment",
                PatientAppointmentsInfo::class.java
            ) as PatientAppointmentsInfo

            location = intent.getParcelableExtra(
                "Appointment_Detail_Location",
                LocationFromRushInfo::class.java
            ) as LocationFromRushInfo?
        } else {
            // as? yields null for an absent or differently typed extra, and !! then throws,
            // matching the cast used on newer releases.
            appointment = (intent.getParcelableExtra<Parcelable>(
                "Appointment_Detail_Appointment"
            ) as? PatientAppointmentsInfo)!!

            // On this path a missing or differently typed location simply leaves location null.
            location = intent.getParcelableExtra<Parcelable>(
                "Appointment_Detail_Location"
            ) as? LocationFromRushInfo
        }

        // Clearing first blanks any text the layout carries, even in fields bindDepartmentInfo
        // leaves unset, such as the name when there is no provider.
        clearFields()
        bindAppointmentDetails()
        // Listeners are attached after binding, so taps act on the fields already set above.
        setClickListeners()
    }

    // ---------------------------------------------------------------------------------------------
    // Utility Methods
    // ---------------------------------------------------------------------------------------------

    fun clearFields() {
        binding.tvName.text = ""
        binding.tvFacility.text = ""
        binding.tvAddress.text = ""
        binding.tvSpecialty.text = ""
        binding.tvDate.text = ""
        binding.tvTime.text = ""
    }

    /**
     * Scans every contact id and keeps the last one whose idType equals CSN in any letter case, so
     * ids typed csn then CSN return the second. An empty list or no match gives null, which
     * checkIn turns into an error dialog.
     */
    fun findCsn(ids: List<PatientAppointmentIDsInfo>): String? {

        var result: String? = null
        for (id in ids) {
            if (id.idType.equals("CSN", ignoreCase = true)) {
                result = id.id
            }
        }
        return result
    }

    /**
     * Builds two display lines: the street lines joined by a comma and a space, then the city, a
     * comma, the state abbreviation and the postal code. Missing parts are left blank. For street
     * lines A and B, city C, state S and postal code Z the result is "A, B" then a newline and "C,
     * S Z"; a null address gives an empty string.
     */
    fun formatAddress(address: Address?): String {

        var result = ""
        if (address != null) {

            val streetLines = address.streetAddress

            // -- Join the address lines into a comma delimited string
            var addressLines = ""
            streetLines?.let {
                for (line in it) {
                    if (addressLines.length > 0) {
                        addressLines += ", "
                    }
                    addressLines += line
                }
            } // end let

            // The value named city holds the state abbreviation and the value named street holds
            // the city; the template below places them in city, state order.
            val city = address.state?.abbreviation ?: ""
            val street = address.city ?: ""
            val zip = address.postalCode ?: ""

            result = "${addressLines}\n${street}, ${city} ${zip}"
        }

        return result
    }

    /**
     * Produces the same two-line text as formatAddress; addToCalendar uses it for the event
     * location.
     */
    fun formatAddressText(address: Address?): String {

        var result = ""
        if (address != null) {

            val streetLines = address.streetAddress

            // -- Join the address lines into a comma delimited string
            var addressLines = ""
            streetLines?.let {
                for (line in it) {
                    if (addressLines.length > 0) {
                        addressLines += ", "
                    }
                    addressLines += line
                }
            } // end let

            val city = address.state?.abbreviation ?: ""
            val street = address.city ?: ""
            val zip = address.postalCode ?: ""

            result = "${addressLines}\n${street}, ${city} ${zip}"
        }

        return result
    }

    /**
     * Joins appointment.date and appointmentStartTime with a space and parses them as
     * year-month-day plus 12-hour time with AM/PM, in US locale and the device time zone.
     * Single-digit months and days parse as well as padded ones. Any parse failure is swallowed
     * and gives null, which callers treat as an unknown start.
     */
    fun parseAppointmentDateTime(): Date? {

        var parsedDateTime: Date? = null

        // -- Prepare the string to parse and the format.
        val dateString = appointment.date
        val appointmentDate: String = "$dateString ${appointment.appointmentStartTime}"
        val df: DateFormat = SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
        try {
            parsedDateTime = df.parse(appointmentDate)
        } catch (ex: Exception) {
            // -- Assume this is an invalid date/time string.
        }

        return parsedDateTime
    }

    /**
     * Appends the English ordinal suffix to a day-of-month string: 1 gives 1st, 22 gives 22nd, 23
     * gives 23rd, while 11, 12 and 13 give th. Null or a value outside 1..31 gives a question
     * mark. Text that is not a number makes toInt throw, so the only caller here passes the output
     * of a d date pattern.
     */
    fun withOrdinalSuffix(day: String?): String {

        var result = "?"
        if (day == null) {
            return result
        }

        val dayInt = day.toInt()
        if (dayInt in 1..31) {
            // Teens are checked before the last digit; otherwise 12 would reach the modulo branch
            // and become 12nd.
            result = if (11 <= dayInt && dayInt < 14) {
                day + "th"
            } else when (dayInt % 10) {
                1 -> day + "st"
                2 -> day + "nd"
                3 -> day + "rd"
                else -> day + "th"
            }
        }

        return result
    }

    /**
     * Department of the first provider entry, or null when the list is empty or that entry has
     * none.
     */
    fun getDepartment(): Department? {

        var department: Department? = null
        if (appointment.providerDepartments.isNotEmpty()) {
            department = appointment.providerDepartments.first().department
        }

        return department
    }

    /**
     * Builds a comma-separated destination from the department's name, street lines, city, state
     * abbreviation and postal code, and asks for turn-by-turn navigation. With no department the
     * query is empty.
     */
    fun openMaps() {

        var department: Department? = getDepartment()
        val location = StringBuilder()
        department?.let {
            location.append("${it.departmentName},")
            it.departmentAddress?.streetAddress?.let { lines ->
                for (line in lines) {
                    location.append("$line,")
                }
            }
            location.append("${it.departmentAddress?.city},")
            location.append("${it.departmentAddress?.state?.abbreviation},")
            location.append(it.departmentAddress?.postalCode ?: "")
        }

        val gmmIntentUri = Uri.parse("google.navigation:q=$location")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Pinning the package sends the first attempt straight to Google Maps rather than to
        // whichever app the system would choose.
        mapIntent.setPackage("com.google.android.apps.maps")
        try {
            startActivity(mapIntent)
        } catch (anf: ActivityNotFoundException) {
            // -- Without that app, any other handler of the navigation URI is tried.
            mapIntent.setPackage(null)
            try {
                startActivity(mapIntent)
            } catch (ex: ActivityNotFoundException) {
                // -- Nothing can handle the navigation URI.
            }
        }
    }

    /**
     * Adds appointmentDuration minutes through Calendar, which carries over hours and days, so
     * 11:30 PM plus 60 gives 12:30 AM the next day. Only the Calendar's copy of the time changes,
     * not the passed Date.
     */
    fun addDuration(dateTime: Date): Date {

        val calendar = Calendar.getInstance()
        calendar.time = dateTime

        calendar.add(Calendar.MINUTE, appointment.appointmentDuration)
        return calendar.time
    }

    fun updateVisibilities() {
        // The check-in button and the not-checked-in alert always share one visibility, computed
        // by two separate calls to getCheckInVisibility.
        binding.btnCheckIn.visibility = getCheckInVisibility()
        binding.alertNotCheckedIn.visibility = getCheckInVisibility()
        binding.btnDirections.visibility = getMapsVisibility()
        binding.btnParking.visibility = getParkingVisibility()
        binding.btnFoodNearby.visibility = getFoodOptionsVisibility()
        binding.btnRequestARide.visibility = getRideVisibility()
    }

    /**
     * True when the visit type name contains video or virtual in any case, for example Video
     * Visit; a missing visit type or name counts as in person. Virtual visits hide the address,
     * photo, directions, parking, food and ride controls.
     */
    fun isVirtualVisit(): Boolean {
        var virtual = false

        if (appointment.visitType?.name?.lowercase()?.contains("video") == true) {
            virtual = true
        } else {
            if (appointment.visitType?.name?.lowercase()?.contains("virtual") == true) {
                virtual = true
            }
        }
        return virtual
    }

    /**
     * Fills the name, specialty, address, date and time views from the first provider entry and
     * the parsed start time. The facility view is always hidden, and the address stays blank for
     * virtual visits or when there is no department.
     */
    fun bindDepartmentInfo() {

        var department: Department? = null
        var provider: Provider? = null
        if (appointment.providerDepartments.isNotEmpty()) {
            department = appointment.providerDepartments.first().department
            provider = appointment.providerDepartments.first().provider
        }

        provider?.let {
            binding.tvName.text = it.name
        }

        department?.let {
            binding.tvSpecialty.text = it.departmentName
        }

        binding.tvFacility.visibility = View.GONE
        if (department != null) {
            if (isVirtualVisit()) {
                binding.tvAddress.text = ""
            } else {
                binding.tvAddress.text = formatAddress(department.departmentAddress)
            }
        } else {
            binding.tvAddress.text = ""
        }

        // For a start of 9:05 AM and a 45 minute duration, the date reads month abbreviation,
        // ordinal day such as 5th, comma and year, and the time reads 9:05 AM - 9:50 AM. An
        // unparsable start leaves both views empty.
        val dateTime: Date? = parseAppointmentDateTime()
        if (dateTime != null) {

            // One formatter is reused with applyPattern, so the day, month, year and times all use
            // US locale and the same time zone.
            var df = SimpleDateFormat("d", Locale.US)
            val day = df.format(dateTime)
            val daySuffix = withOrdinalSuffix(day)
            df.applyPattern("MMM")
            val month = df.format(dateTime)
            df.applyPattern("yyyy")
            val year = df.format(dateTime)

            val dateText = "$month $daySuffix, $year"
            this.binding.tvDate.text = dateText

            val endDateTime = addDuration(dateTime)
            df.applyPattern("h:mm a")

            val startTime: String = df.format(dateTime)
            val endTime: String = df.format(endDateTime)
            this.binding.tvTime.text = "$startTime - $endTime"
        } else {
            this.binding.tvDate.text = ""
            this.binding.tvTime.text = ""
        }
    }

    /**
     * Virtual visits hide the photo view entirely. Otherwise the first provider's photo URL is
     * loaded with Glide, center cropped, with the placeholder shown while loading. A null or empty
     * URL sets the placeholder drawable directly without a request.
     */
    fun loadProviderImage() {
        val virtual = isVirtualVisit()
        if (virtual) {
            this.binding.drImage.visibility = View.GONE
        } else {
            this.binding.drImage.visibility = View.VISIBLE
            var imageUrl: String? = null
            if (appointment.providerDepartments.isNotEmpty()) {
                if (appointment.providerDepartments.first().provider != null) {
                    imageUrl = appointment.providerDepartments.first().provider?.photoURL
                }
            }
            if (imageUrl.isNullOrEmpty()) {
                val placeholderImage = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.missing_doctor_image, null
                )

                binding.drImage.setImageDrawable(placeholderImage)
            } else {
                Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.missing_doctor_image)
                    .apply(RequestOptions.centerCropTransform())
                    .into(binding.drImage)
            }
        }
    }

    /**
     * Underlines the add-to-calendar label and marks the date with a check when already checked
     * in, or a clock otherwise. It then sets the button visibilities, the provider photo and the
     * department text. checkIn sets the same check drawable after a successful hand-off.
     */
    private fun bindAppointmentDetails() {

        val addToCalendarText: SpannableString = SpannableString(getString(R.string.add_to_calendar))
        addToCalendarText.setSpan(UnderlineSpan(), 0, addToCalendarText.length, 0)
        binding.btnAddToCalendar.text = addToCalendarText

        if (appointment.checkedIn) {
            val checkImage = ResourcesCompat.getDrawable(
                resources,
                R.drawable.check, null
            )
            this.binding.tvDate.setCompoundDrawablesRelativeWithIntrinsicBounds(
                checkImage,
                null,
                null,
                null
            )

        } else {
            val clockImage = ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_appt_clock,
                null
            )
            this.binding.tvDate.setCompoundDrawablesRelativeWithIntrinsicBounds(
                clockImage,
                null, null, null
            )
        }

        updateVisibilities()
        loadProviderImage()
        bindDepartmentInfo()
    }

    /**
     * Opens the Uber app with pickup at the current location and a drop-off that carries the
     * department name and address. If no app handles the uber scheme, it tries the store app page,
     * then the store web page. The cannot_start_uber dialog shows only when both fail.
     */
    fun requestUberRide(department: Department?) {

        val clientId: String = URLEncoder.encode(getString(R.string.uber_client_id), "UTF-8")
        // Already percent-encoded by hand, so it is placed into the link without URLEncoder.
        val pickup_nickname: String = "current%20location"

        val dropoff_nickname: String? = department?.departmentName

        var dropoff_formatted_address: String = ""
        department?.departmentAddress?.let {

            it.streetAddress?.let { lines ->
                for (line in lines) {
                    dropoff_formatted_address += "$line,"
                }
            }

            val street: String? = it.city
            val city: String? = it.state?.abbreviation
            val zip: String? = it.postalCode

            // For street lines A and B, city C, state S and postal code Z, the drop-off address
            // becomes "A,B,C, S Z", with no space after the street commas.
            dropoff_formatted_address = "${dropoff_formatted_address}${street}, ${city} ${zip}"
        }

        // These three values go into the link unchanged; the two text values are already
        // percent-encoded.
        val product_id: String = "a1111c8c-c720-46c3-8534-2fcdd730040d"
        val link_text: String = "View%20team%20roster"
        val partner_deeplink: String = "partner%3A%2F%2Fteam%2F9383"

        // The client id, the drop-off nickname and the formatted address are URL-encoded here.
        // URLEncoder turns spaces into "+".
        val deepLink = "uber://?client_id=$clientId" +
                "&action=setPickup" +
                "&pickup[pickup]=my_location" +
                "&pickup[nickname]=$pickup_nickname" +
                "&dropoff[nickname]=${URLEncoder.encode(dropoff_nickname.toString(), "UTF-8")}" +
                "&dropoff[formatted_address]=${
                    URLEncoder.encode(
                        dropoff_formatted_address,
                        "UTF-8"
                    )
                }" +
                "&product_id=$product_id" +
                "&link_text=$link_text" +
                "&partner_deeplink=${partner_deeplink}"

        val appPackageName: String = "com.ubercab"
        val errorMsg: String = getString(R.string.cannot_start_uber)
        // openDeepLink throws ActivityNotFoundException when nothing handles the uber scheme, and
        // that starts the fallback chain.
        try {
            // -- Attempt to open Uber via deep link
            openDeepLink(deepLink)
        } catch (anf: ActivityNotFoundException) {
            try {
                // -- Open the play store.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfInner: ActivityNotFoundException) {
                // This last step catches any exception, not only ActivityNotFoundException, before
                // showing the dialog.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                } catch (ex: Exception) {
                    val okText = getString(R.string.ok)
                    DialogHelper.showSimpleDialog(this, errorMsg, okText) { }
                }
            }
        }
    }

    /**
     * Opens the calendar app's event editor prefilled with the appointment. An unparsable start
     * time falls back to the current moment, so the event still gets a start and an end one
     * duration later.
     */
    fun addToCalendar() {

        var startDateTime = parseAppointmentDateTime()
        if (startDateTime == null) {
            startDateTime = Date()
        }

        val endDateTime = addDuration(startDateTime)

        // Calendar event times
        val calendarStartTime = startDateTime.time
        // CalendarContract takes both times as milliseconds since the epoch, which Date.time
        // provides.
        val calendarEndTime = endDateTime.time

        // Calendar event info
        val provider = appointment.providerDepartments.firstOrNull()?.provider
        // With no provider, the title and description still go out, with an empty name after the
        // word with.
        val doctorName = provider?.name ?: ""
        val eventTitle = "Appointment with $doctorName"
        val eventDescription = "You have an appointment with $doctorName"
        val location =
            formatAddressText(appointment.providerDepartments.firstOrNull()?.department?.departmentAddress)

        val intent = Intent(Intent.ACTION_EDIT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarStartTime)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEndTime)
            .putExtra(CalendarContract.Events.TITLE, eventTitle)
            .putExtra(CalendarContract.Events.DESCRIPTION, eventDescription)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            .putExtra(
                CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY
            )

        startActivity(intent)
    }

    /**
     * Looks up the appointment's CSN and hands it to the WPAPIActivity library's e-check-in
     * screen. A missing CSN, or a deep link or intent that cannot be built, shows an error dialog
     * instead. On success the session is marked active before the screen starts, and the check-in
     * button, alert and date icon are switched here. appointment.checkedIn itself is not changed.
     */
    fun checkIn() {
        val csn: String? = findCsn(appointment.contactIds)
        if (csn == null) {
            // -- Show the error dialog
            val errMsg = getString(R.string.csn_not_found)
            val okText = getString(R.string.ok)
            DialogHelper.showSimpleDialog(this, errMsg, okText) { }
            return
        }

        val checkIn = WPAPIActivityIdentifier.EcheckIn(csn, false)
        val finalURL = checkIn.deepLinkUrl()
        val intentToStartActivity = if (null != finalURL) WPAPIActivity.makeIntentForActivity(
            finalURL,
            this
        ) else null

        intentToStartActivity?.let {
            RushApplication.instance.setSessionActive(true)
            startActivity(intentToStartActivity)
            binding.btnCheckIn.visibility = View.GONE
            binding.alertNotCheckedIn.visibility = View.GONE
            val checkImage = ResourcesCompat.getDrawable(
                resources,
                R.drawable.check,
                null
            )
            this.binding.tvDate.setCompoundDrawablesRelativeWithIntrinsicBounds(
                checkImage,
                null,
                null,
                null
            )
            return
        }

        // -- Error Case
        run {

            // -- Show the error dialog
            val errMsg = getString(R.string.unable_to_schedule_appointment)
            val okText = getString(R.string.ok)
            DialogHelper.showSimpleDialog(this, errMsg, okText) { }
            // Because run is inline, this return leaves checkIn itself.
            return
        }
    }

    /**
     * Check-in shows only for appointments not yet checked in, and then only when ViewUtils
     * reports the start is not on the same day or not older than one hour. An unparsable start
     * leaves date null, and that null goes to both ViewUtils checks as is. A checked-in
     * appointment always gets GONE.
     */
    fun getCheckInVisibility(): Int {

        var date: Date? = null
        // Uses the year-month-day pattern of parseAppointmentDateTime.
        val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-M-d h:mm a", Locale.US)
        if (!appointment.checkedIn) {
            try {
                val dateString = appointment.date
                date =
                    dateTimeFormat.parse("$dateString ${appointment.appointmentStartTime}")
            } catch (e: ParseException) {
                // leave the date as null.
            }

            val viewUtils = ViewUtils.instance
            if (!viewUtils.isSameDay(date) || !viewUtils.isOlderThanOneHour(date)) {
                return View.VISIBLE
            }
        }
        return View.GONE
    }

    fun getMapsVisibility(): Int {
        return if (isVirtualVisit()) View.GONE else View.VISIBLE
    }

    /**
     * Parking shows only for in-person visits when the location lists parking spots and one of its
     * addresses matches the first department address. The match compares the first street line and
     * the city without regard to case. For example, a first line Line One and city C match an
     * entry with streetAddress1 line one and city c.
     */
    fun getParkingVisibility(): Int {
        var departments: ProviderDepartments? = null
        if (appointment.providerDepartments.isNotEmpty()) {
            departments = appointment.providerDepartments.first()
        }

        if (isVirtualVisit()) {
            return View.GONE
        }

        if (departments != null) {
            // With no street lines the comparison value is empty, so only a location address whose
            // streetAddress1 is empty can match.
            val lines = if (!departments.department?.departmentAddress?.streetAddress.isNullOrEmpty()) {
                (departments.department?.departmentAddress?.streetAddress)!!.first().lowercase()
            } else {
                ""
            }

            val street = (departments.department?.departmentAddress?.city ?: "").lowercase()

            if (!location?.parkingLocations.isNullOrEmpty()) {
                location?.addresses?.let { addresses ->
                    for (address in addresses) {
                        if (address.streetAddress1.lowercase() == lines) {
                            if (address.city.lowercase() == street) {
                                return View.VISIBLE
                            }
                        }
                    }
                }
            }
        }

        return View.GONE
    }

    /**
     * Food nearby needs an in-person visit and a location record; only then is the food list
     * looked at.
     */
    fun getFoodOptionsVisibility(): Int {
        var foodOptions: List<LocationFromRushInfo.FoodOptions>? = null
        if (!isVirtualVisit()) {
            location?.let {
                foodOptions = it.foodOptions
                // -- Only an explicitly empty list hides the button.
                if (foodOptions?.isEmpty() != true) {
                    return View.VISIBLE
                }
            }
        }
        return View.GONE
    }

    /**
     * Same rule as getMapsVisibility: ride requests are hidden for virtual visits.
     */
    fun getRideVisibility(): Int {
        return if (isVirtualVisit()) View.GONE else View.VISIBLE
    }

    /**
     * Opens the Lyft app for a standard ride to the department address, sending the encoded client
     * id as partner. The address is built as in requestUberRide: street lines each followed by a
     * comma, then city, state abbreviation and postal code. Without a handler for the lyft scheme
     * it opens the Lyft signup page in a browser with the same client id, and shows the error
     * dialog only when that also fails.
     */
    fun requestLyftRide(department: Department?) {

        val clientId: String = URLEncoder.encode(getString(R.string.lyft_client_id), "UTF-8")
        var dropoff_formatted_address: String = ""
        department?.departmentAddress?.let {

            it.streetAddress?.let { lines ->
                for (line in lines) {
                    dropoff_formatted_address += "$line,"
                }
            }

            val street: String? = it.city
            val city: String? = it.state?.abbreviation
            val zip: String? = it.postalCode

            dropoff_formatted_address = "${dropoff_formatted_address}${street}, ${city} ${zip}"
        }

        val endpoint =
            "lyft://ridetype?" +
                    "id=${RideTypeEnum.STANDARD.rideTypeKey}" +
                    "&destination[address]=${
                        URLEncoder.encode(
                            dropoff_formatted_address,
                            "UTF-8"
                        )
                    }" +
                    "&partner=${clientId}"


        val errMsg = getString(R.string.cannot_start_lfyt)
        try {
            // -- Attempt to open Lyft via deep link
            openDeepLink(endpoint)
        } catch (anf: ActivityNotFoundException) {
            val signupUrl = "https://www.lyft.com/signup/SDKSIGNUP?clientId=${clientId}&sdkName=android&sdkVersion=4.3.0"
            val uri = Uri.parse(signupUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {

                // -- Open the Lyft signup page.
                startActivity(intent)
            } catch (ex: Exception) {
                val okText = getString(R.string.ok)
                DialogHelper.showSimpleDialog(this, errMsg, okText) { }
            }

        }
    }

    /**
     * Starts a view intent for the given URI in a new task and lets ActivityNotFoundException
     * propagate, so the Uber and Lyft methods can catch it and fall back.
     */
    fun openDeepLink(deepLink: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(deepLink)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Builds the WPAPIActivity scheduling deep link and starts its screen, marking the session
     * active first; a null intent shows the err_scheduling_appt dialog instead.
     */
    fun openSchedulingActivity() {

        // -- make deepLinkURL for activity.
        val scheduling = WPAPIActivityIdentifier.Scheduling()
        val finalURL = scheduling.deepLinkUrl()

        // -- make intent for that activity.
        val intentToStartActivity = WPAPIActivity.makeIntentForActivity(finalURL!!, this)
        if (intentToStartActivity == null) {

            // -- Show the error dialog
            val errMsg = getString(R.string.err_scheduling_appt)
            val okText = getString(R.string.ok)
            DialogHelper.showSimpleDialog(this, errMsg, okText, null)
            return
        }

        RushApplication.instance.setSessionActive(true)
        startActivity(intentToStartActivity)
    }

    fun scheduleAppointment() {
        openSchedulingActivity()
    }

    /**
     * Pops up the request_a_ride menu anchored on the tapped view. The Uber and Lyft items both
     * pass the first department and return true to mark the tap handled; any other item returns
     * false.
     */
    fun showRideMenu(anchorView: View) {

        val popup = PopupMenu(this, anchorView)
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.uber -> {
                    requestUberRide(getDepartment())
                    return@setOnMenuItemClickListener true
                }
                R.id.lyft -> {
                    requestLyftRide(getDepartment())
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }

        }

        popup.inflate(R.menu.request_a_ride)

        popup.show()
    }

    /**
     * Each button maps to one method, and the parking and food handlers build their intents only
     * from location.
     */
    fun setClickListeners() {

        this.binding.btnAddToCalendar.setOnClickListener { v: View? ->
            addToCalendar()
        }

        this.binding.btnCheckIn.setOnClickListener { v: View? ->
            checkIn()
        }

        this.binding.btnDirections.setOnClickListener { v: View? ->
            openMaps()
        }

        this.binding.btnParking.setOnClickListener { v: View? ->
            val intent = location?.let {
                // Passes the location's name, common parking map URL and parking list to the
                // parking screen.
                ParkingLocationsIntents.createIntent(
                    this,
                    it.name,
                    it.commonParkingMapUrl,
                    it.parkingLocations
                )
            }
            // The bound startActivity reference runs only when an intent was built.
            intent?.let(::startActivity)
        }

        this.binding.btnFoodNearby.setOnClickListener {
            val intent = location?.let { it1 -> createFoodOptionsIntent(it1) }
            intent?.let(::startActivity)
        }

        this.binding.btnRequestARide.setOnClickListener {
            showRideMenu(it)
        }

        this.binding.btnScheduleAppt.setOnClickListener {
            scheduleAppointment()
        }
    }

}
