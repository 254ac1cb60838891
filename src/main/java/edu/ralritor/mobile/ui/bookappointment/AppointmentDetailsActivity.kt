/*
 * Reads the chosen schedule and visit type from the launching intent and fills a collapsible
 * calendar with the days that have slots. Choosing a day rebuilds the slot list, and choosing a
 * time enables booking. selectedDate and selectedTime are the shared state: a new day clears the
 * time and disables the button, so a day must be picked before a time. book() sends date, time and
 * external department and visit type ids to BookAppointmentViewModel, and its bookingResult drives
 * the progress bar and dialogs.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.github.branetec.collapsible.calendar.CollapsibleCalendarView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.ActivityAppointmentDetailsBinding
import edu.ralritor.mobile.domain.model.BookedAppointmentInfo
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.covidquestions.BookAppointmentTypes
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import java.util.Calendar
import java.util.Locale

/**
 * Confirm and book: the calendar marks the days of the chosen department and visit type that
 * have open slots; picking a day lists its times by part of day; picking a time enables booking.
 * A booked appointment is confirmed in a dialog that offers to add it to the device calendar.
 */
class AppointmentDetailsActivity : BaseInjectionActivity(), AppointmentSlotAdapter.SlotClickListener {

    /**
     * Read in onCreate right after super.onCreate; if it is still unset then, lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appointmentViewModelFactory: ViewModelProvider.Factory
    lateinit var preferences: SharedPreferences

    private lateinit var binding: ActivityAppointmentDetailsBinding
    private lateinit var appointmentModel: AppointmentModel
    private lateinit var bookAppointmentViewModel: BookAppointmentViewModel
    private var visitType: BookAppointmentTypes = BookAppointmentTypes.InPerson
    /**
     * Null means not chosen yet; book() returns silently while either value is null.
     */
    private var selectedDate: String? = null
    private var selectedTime: String? = null

    // The gateway's days (yyyy-MM-dd) and times (HH:mm:ss) are shown as the other booking screens show them.
    private val shownTimeFormat = DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.US)
    private fun shownDay(date: String) = LocalDate.parse(date).toString("EEEE, MMM dd, yyyy", Locale.US)
    /**
     * For example "14:30:00" shows as "02:30 PM"; onSlotSelected parses that text back with the
     * same formatter, so shown and stored times must keep this format.
     */
    private fun shownTime(time: String) = LocalTime.parse(time).toString(shownTimeFormat)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppointmentDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! makes the activity fail with a NullPointerException if it is opened without the
        // schedule extra.
        appointmentModel = intent.getParcelableExtra("selected_location_schedule")!!
        (intent.getSerializableExtra("booking_visit_type") as? BookAppointmentTypes)?.let { visitType = it }
        setToolbarTitle(appointmentModel.provider.displayName, true)
        setHomeVisible(true)
        binding.textViewAppointmentDetailsHospitalName.text = appointmentModel.departments.name

        // ViewModelProvider returns the same view model across configuration changes, and
        // observing with this activity stops updates once it is destroyed.
        bookAppointmentViewModel = ViewModelProvider(this, appointmentViewModelFactory)[BookAppointmentViewModel::class.java]
        bookAppointmentViewModel.bookingResult.observe(this) { onBookingResult(it) }

        binding.bookAppointmentButton.isEnabled = false
        binding.bookAppointmentButton.setOnClickListener { book() }
        binding.collapseExpandArrow.setOnClickListener { binding.calendarView.toggle() }
        binding.listViewAppointmentDetailsAvailSlots.adapter = AppointmentSlotAdapter(ArrayList(), this)

        // Days whose slot list is empty get no calendar mark.
        val days = appointmentModel.scheduleDays.filter { it.slots.isNotEmpty() }
        binding.calendarView.minDate = LocalDate.now()
        binding.calendarView.listener = object : CollapsibleCalendarView.Listener {
            override fun onDateSelected(date: LocalDate) = showSlots(date.toString())
        }
        binding.calendarView.setEvents(days.map { CalendarDayModel(it.date) })
        // Preselects the first day with slots in scheduleDays order, which need not be the
        // earliest; with no such day nothing is selected and the list stays empty.
        days.firstOrNull()?.let { binding.calendarView.select(LocalDate.parse(it.date)) }
    }

    /** Lists the open times of one day, grouped into morning, afternoon and evening. */
    private fun showSlots(date: String) {
        selectedDate = date
        selectedTime = null
        binding.bookAppointmentButton.isEnabled = false
        // Times from every entry for that day are merged, deduplicated and sorted as strings;
        // zero-padded HH:mm:ss sorts in clock order, so "09:00:00" comes before "13:15:00".
        val times = appointmentModel.scheduleDays.filter { it.date == date }
            .flatMap { day -> day.slots.map { it.time } }.distinct().sorted()
        val slots = ArrayList<SlotModel>()
        var lastPart: Int? = null
        for (time in times) {
            val hour = LocalTime.parse(time).hourOfDay
            // Hours 0 to 11 are morning, 12 to 16 afternoon and 17 or later evening; "11:59:00" is
            // morning and "17:00:00" evening.
            val part = when {
                hour < 12 -> R.string.morning
                hour < 17 -> R.string.finddoctor_afternoon
                else -> R.string.finddoctor_evening
            }
            // Because the times are sorted, each part of day gets a single header.
            if (part != lastPart) {
                slots.add(SlotHeaderModel(getString(R.string.icon_morning), getString(part)))
                lastPart = part
            }
            slots.add(SlotTimeModel(shownTime(time)))
        }
        binding.textViewAppointmentDetailsAvailSlotText.text =
            if (times.isEmpty()) getString(R.string.finddoctor_no_slots) else shownDay(date)
        binding.listViewAppointmentDetailsAvailSlots.adapter = AppointmentSlotAdapter(slots, this)
    }

    override fun onSlotSelected(slotTimeModel: SlotTimeModel) {
        // Turns the shown "02:30 PM" back into "14:30:00", the form the booking request carries.
        selectedTime = shownTimeFormat.parseLocalTime(slotTimeModel.time).toString("HH:mm:ss")
        binding.bookAppointmentButton.isEnabled = true
    }

    /**
     * Prefers the last id typed "External"; otherwise takes the first id, and an empty list throws
     * NoSuchElementException. For [("7","Internal"),("A1","External")] it returns "A1".
     */
    private fun externalId(ids: List<Pair<String, String>>): String =
        ids.lastOrNull { it.second == "External" }?.first ?: ids.first().first

    private fun book() {
        val date = selectedDate ?: return
        val time = selectedTime ?: return
        // A missing patient id is sent as an empty string, and the provider id is always the first
        // one, whatever its type.
        val info = AppointmentInfoModel(
            patientId = RushApplication.defaultConfig.patientId ?: "",
            departmentID = externalId(appointmentModel.departments.iDs.map { it.iD to it.type }),
            visitType = externalId(appointmentModel.visitTypes.iDs.map { it.iD to it.type }),
            date = date,
            comment = "",
            providerID = appointmentModel.provider.iDs.first().iD,
            time = time
        )
        bookAppointmentViewModel.bookAppointment(info)
    }

    private fun onBookingResult(resource: Resource<BookedAppointmentInfo>) {
        when (resource.status) {
            ResourceState.LOADING -> binding.progressBarAppointmentDetails.visibility = View.VISIBLE
            ResourceState.SUCCESS -> {
                binding.progressBarAppointmentDetails.visibility = View.GONE
                // A success with no appointment only hides the progress bar and shows no dialog.
                val appointment = resource.data?.appointment ?: return
                DialogHelper.showCancelableDialog(
                    this,
                    getString(R.string.finddoctor_booked, appointment.provider.displayName, shownDay(appointment.date), shownTime(appointment.time)),
                    false,
                    getString(R.string.add_to_calendar),
                    getString(R.string.ok),
                    View.OnClickListener { addToCalendar(appointment) },
                    View.OnClickListener { finish() }
                )
            }
            ResourceState.ERROR, ResourceState.LOADING_FAILED -> {
                binding.progressBarAppointmentDetails.visibility = View.GONE
                // Falls back to the no-slot text when the result carries no message.
                DialogHelper.showSimpleDialog(this, resource.message ?: getString(R.string.no_slot_available), getString(R.string.ok), null)
            }
            else -> binding.progressBarAppointmentDetails.visibility = View.GONE
        }
    }

    /** Hands the booked appointment to the device calendar. */
    private fun addToCalendar(appointment: BookedAppointmentInfo.Appointment) {
        // Joins day and time as local date-time and converts it in the device's default time zone.
        val start = LocalDate.parse(appointment.date).toLocalDateTime(LocalTime.parse(appointment.time)).toDate()
        val begin = Calendar.getInstance().apply { time = start }
        // Cloning keeps begin unchanged; a 14:30 start with durationInMinutes 45 ends at 15:15.
        val end = (begin.clone() as Calendar).apply { add(Calendar.MINUTE, appointment.durationInMinutes) }
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, getString(R.string.finddoctor_calendar_title, appointment.provider.displayName))
            .putExtra(CalendarContract.Events.EVENT_LOCATION, appointment.department.name)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.timeInMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.timeInMillis)
        startActivity(intent)
        // Finishing straight after the launch means that returning from the calendar does not come
        // back to this screen.
        finish()
    }
}
