package epic.mychart.android.library.general

import android.content.Context
import android.graphics.Bitmap

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.images.IImageLoaderListener
import com.brivitra.patientengagement.core.images.ImageLoader
import com.brivitra.patientengagement.core.images.PersonPhotoDataSource
import com.brivitra.patientengagement.core.session.IPEPatient
import com.brivitra.patientengagement.core.utilities.DateUtil
import com.brivitra.patientengagement.core.utilities.guard

import epic.mychart.android.library.alerts.AlertManager
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.interfaces.IWPPatient
import epic.mychart.android.library.api.interfaces.IWPPersonPhotoListener

import kotlin.math.max

/**
 * An implementation of [IWPPatient] that determines various properties of a patient.
 */
class WPPatient : MyChartPatient(), IWPPatient {
    companion object {
        /** How many days before its end proxy access counts as expiring soon. */
        const val EXPIRING_SOON_DAYS = 30

        @JvmStatic
        fun indexInPatients(patient: IPEPatient): Int {
            // indexOf gives -1 for a patient not in the list. The max makes that 0, so a missing
            // patient reports the same index as the first.
            return max(0, getPatients().indexOf(patient))
        }

        /**
         * The user's patients (their own record and their proxy subjects) as the library's
         * patients, in session order.
         */
        @JvmStatic
        fun getUserPatients(): List<WPPatient> = getPatients().filterIsInstance<WPPatient>()

        /**
         * The patient's index among the user's patients; 0 for one not among them (like
         * [indexInPatients]).
         */
        @JvmStatic
        fun indexOfPatient(patient: Any?): Int = if (patient is IPEPatient) indexInPatients(patient) else 0

        /** The session's patient at the index as a [WPPatient]; null when there is none. */
        @JvmStatic
        fun getPatient(index: Int): WPPatient? = SessionContext.currentUser?.getPatientAt(index) as? WPPatient

        @JvmStatic
        fun getPatients(): List<IPEPatient> {
            // List of all patients for the current user.
            return SessionContext.currentUser?.patientList ?: emptyList()
        }
    }

    /**
     * Retrieves the patient's photo if available, and returns the photo as a bitmap.
     * @param context The context.
     * @param forceReload whether or not to force reload
     * @param listener listener for success/failure method
     * @return bitmap for image
     */
    override fun getPhoto(
        context: Context?,
        forceReload: Boolean,
        listener: IWPPersonPhotoListener?,
    ): Bitmap? {
        return PatientColors.getPhoto(context, this, forceReload, listener)
    }

    fun getPhoto(
        context: Context?,
        forceRefresh: Boolean,
        listener: IImageLoaderListener?,
    ): Bitmap? {
        return PatientColors.getPhoto(context, this, forceRefresh, listener)
    }

    /**
     * Retrieves the status of the Patient's featuredLoadStatus.
     *
     * @param useLocalStatus Whether to override the featureLoadStatus using the local patient instance status.
     * @return The [FeatureLoadStatus] for the patient by account id.
     */
    fun getLoadStatus(useLocalStatus: Boolean): IAuthenticationComponentAPI.FeatureLoadStatus? {
        // True reads the status held on this instance. False looks it up in the session by
        // accountId.
        return if (useLocalStatus) super.getFeatureLoadStatus() else SessionContext.getFeatureLoadStatus(
            accountId,
        )
    }

    fun asPatient(): WPPatient {
        return this
    }

    /**
     * A patient never also acts as a user.
     */
    fun asUser(): Nothing? {
        return null
    }

    /**
     * The state of the user's access to this record as its [AccessStatus] name: none for the
     * user's own record or access without an end, else expired, expiring soon (within
     * [EXPIRING_SOON_DAYS] days) or active.
     */
    fun getProxyRelationshipStatusString(): String? {
        val expiration = accessExpirationDate ?: return null
        if (!isProxySubject()) return null
        val millisLeft = expiration.time - System.currentTimeMillis()
        return when {
            millisLeft <= 0 -> AccessStatus.EXPIRED.name
            millisLeft <= EXPIRING_SOON_DAYS * 24L * 60 * 60 * 1000 -> AccessStatus.EXPIRING_SOON.name
            else -> AccessStatus.ACTIVE.name
        }
    }

    fun getAccessExpirationText(): String {
        return DateUtil.getDateString(accessExpirationDate, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR)
    }

    override fun getAccountId(): String {
        return accountId
    }

    override fun getAlerts(): List<IWPAlert> {
        return AlertManager.getInstance().getAlerts(this)
    }

    override fun getColor(context: Context): Int {
        return super.getColor(context)
    }

    override fun getFeatureLoadStatus(): IAuthenticationComponentAPI.FeatureLoadStatus? {
        return SessionContext.getFeatureLoadStatus(accountId)
    }

    override fun getPatientIndex(): Int {
        // A missing user or missing patientData yields 0.
        return SessionContext.currentUser?.patientData?.indexOf(this) ?: 0
    }

    override fun getTextColor(context: Context): Int {
        return super.getTextColor(context)
    }

    fun hasAllowedServiceAreas(): Boolean {
        return allowedServiceAreas.isNotEmpty()
    }

    override fun isProxySubject(): Boolean {
        val user = SessionContext.currentUser

        // With no current user, every patient counts as a proxy subject, so the user-sync steps
        // below are skipped.
        return user?.accountId != accountId
    }

    override fun updateColorIndex(colorIndex: Int) {
        // Leaves without any update when the index is unchanged, so the user is not re-synced
        // needlessly.
        guard(colorIndex != this.colorIndex)?.let { return }
        super.updateColorIndex(colorIndex)

        // If there is a current user and we are not a proxy, then the user's color should be updated to match the patient's.
        if (!isProxySubject()) {
            // Runs only when this patient is the signed-in user's own account.
            SessionContext.currentUser?.updateColorIndex(colorIndex)
        }
    }

    override fun updateNickname(newNickname: String?) {
        // Leaves without any update when the nickname is unchanged.
        guard(newNickname != nickname)?.let { return }
        super.updateNickname(newNickname)

        // If there is a current user and we are not a proxy, then the user's nickname should be updated to match the patient's.
        if (!isProxySubject()) {
            SessionContext.currentUser?.updateNickname(newNickname)
        }
    }

    override fun updatePhoto(newPhoto: Bitmap?) {
        super.updatePhoto(newPhoto)

        // Updating the photo and invalidating its cache
        ImageLoader.invalidateCache(PersonPhotoDataSource(this, null, null))
    }

    /**
     * Equals any IPEPatient with the same identifier, whatever its implementing class.
     */
    override fun equals(other: Any?): Boolean {
        return other is IPEPatient && identifier == other.identifier
    }

    override fun hashCode(): Int {
        return accountId.hashCode()
    }
}
