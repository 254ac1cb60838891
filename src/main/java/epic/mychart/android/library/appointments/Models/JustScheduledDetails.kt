/*
 * Turns the query parameters of a scheduling deep link into a small Parcelable. It records whether
 * an appointment was rescheduled, whether it awaits review, and its CSN. fromQueryParameters
 * returns null unless a scheduled or rescheduled flag is set. The Parcel constructor and
 * writeToParcel keep the same field order.
 */
package epic.mychart.android.library.appointments.Models

import android.os.Parcel
import android.os.Parcelable
import epic.mychart.android.library.webapp.Parameter

/**
 * What the scheduling workflow reports back after it booked (or rebooked) an appointment, shown
 * once to the patient on the appointment screens.
 */
class JustScheduledDetails(
    val csn: String?,
    val isRescheduled: Boolean,
    val isPendingReview: Boolean,
) : Parcelable {

    /**
     * Reads the CSN, then the two flags stored as 1 or 0, matching writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(csn)
        dest.writeInt(if (isRescheduled) 1 else 0)
        dest.writeInt(if (isPendingReview) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JustScheduledDetails> = object : Parcelable.Creator<JustScheduledDetails> {
            override fun createFromParcel(parcel: Parcel): JustScheduledDetails = JustScheduledDetails(parcel)
            override fun newArray(size: Int): Array<JustScheduledDetails?> = arrayOfNulls(size)
        }

        /**
         * Reads the deep link's query parameters. Null unless they say an appointment was just
         * scheduled or rescheduled.
         */
        fun fromQueryParameters(parameters: List<*>?): JustScheduledDetails? {
            if (parameters == null) {
                return null
            }
            var scheduled = false
            var rescheduled = false
            var pendingReview = false
            var csn: String? = null
            for (item in parameters) {
                // Items that are not Parameter objects are skipped.
                val parameter = item as? Parameter ?: continue
                val value = parameter.value
                // Names are lower-cased, and each flag accepts true in any case or 1. For example,
                // justScheduled=1 sets scheduled, while yes leaves it false. A repeated name keeps
                // its last value.
                when (parameter.name?.lowercase()) {
                    "justscheduled" -> scheduled = value.toBoolean() || value == "1"
                    "justrescheduled", "rescheduled" -> rescheduled = value.toBoolean() || value == "1"
                    "pendingreview", "needsreview" -> pendingReview = value.toBoolean() || value == "1"
                    "csn", "ecsn" -> csn = value
                }
            }
            if (!scheduled && !rescheduled) {
                return null
            }
            // The scheduled flag itself is not stored. A link with only justrescheduled=true still
            // yields an object whose isRescheduled is true.
            return JustScheduledDetails(csn, rescheduled, pendingReview)
        }
    }
}
