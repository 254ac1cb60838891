/*
 * Turns failures from network calls into ERROR Resources posted to a LiveData. postError picks the
 * message by exception type. Only for an HTTP error does it read the error body: it passes the
 * body through parseErrorMessage and adds the status code. parseErrorMessage first looks for an
 * error object with a code and message, maps known codes to fixed text and otherwise uses the
 * server's message. It then falls back to a top-level detail field, then to a fixed text.
 */
package edu.ralritor.mobile.ui.base

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.data.remote.api.AuthInterceptor
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Converts API network/HTTP errors into an error Resource and posts it to a LiveData.
 */
open class ApiErrorMapper {

    /**
     * Example: {"error":{"code":"NO-DATE","message":"m"}} gives "Required input not provided". An
     * unlisted code with message "m" gives "m". {"detail":"d"} gives "d", and text that is not
     * JSON gives "No error message".
     */
    fun parseErrorMessage(body: ResponseBody): String {
        var errorMessage = "INVALID-PROVIDER"

        // string() consumes the body, so it is read once here and the same text is reused by both
        // parse attempts below.
        val json = body.string()
        try {
            val jsonObj = JSONObject(json)
            // Throws when there is no error object, which sends control to the detail fallback
            // below.
            val errorJson = jsonObj.getJSONObject("error")
            // Fails when the error carries no message
            errorJson.getString("message")
            // A missing code throws too, so a body with an error message but no code ends in the
            // detail fallback rather than using that message.
            val code = errorJson.getString("code")
            // Several codes share the same generic text, and INVALID-PROVIDER and
            // SYSTEM-NOT-ENABLED return the code itself; any code not listed returns the server's
            // message unchanged.
            errorMessage = when (code) {
                "INVALID-PROVIDER" -> "INVALID-PROVIDER"
                "MAKE-ERROR" -> "There was an error when attempting to make the appointment. See details for more information. These errors are ones that are expected."
                "MAKE-FAIL" -> "There was a failure to schedule the appointment. See details for more information. These failures are ones that are accounted for and should not be considered issues with the system, just cases where things are working as expected, but the attempt failed."
                "INVALID-TIME-OR-LENGTH" -> "Time or length of appointment is not valid. See details for more information."
                "NO-PATIENT-ID-TYPE" -> "Required input not provided"
                "NO-PATIENT-ID" -> "Required input not provided"
                "NO-PAYOR-ID-TYPE" -> "Required input not provided. The PayorIDType input is only required if PayorID is provided."
                "NO-PROVIDER-ID" -> "Required input not provided"
                "NO-VISIT-TYPE-ID" -> "Required input not provided"
                "NO-INSURANCE-NAME" -> "Required input not provided. The InsuranceName input is only required if PayorID is provided and set to “-2” (other insurance)."
                "NO-DEPARTMENT-ID-TYPE" -> "Required input not provided"
                "NO-PROVIDER-ID-TYPE" -> "Required input not provided"
                "NO-VISIT-TYPE-ID-TYPE" -> "Required input not provided"
                "NO-DATE" -> "Required input not provided"
                "NO-DEPARTMENT-ID" -> "Required input not provided"
                "NO-TIME" -> "Required input not provided"
                "INVALID-COMMENTS" -> "Total length of comments is greater than 500 characters"
                "INVALID-VISIT-TYPE" -> "Visit type is not enabled for open scheduling"
                "INVALID-DATE" -> "Could not get a date from the input"
                "INVALID-TIME" -> "Could not get a time from the input"
                "INVALID-INSURANCE" -> "Insurance information is provided without a payor"
                "NO-DEPARTMENT-FOUND" -> "Could not find a department record"
                "INVALID-USER" -> "Could not find the user record from the header"
                "NO-LICENSE" -> "MyChart is not licensed"
                "SYSTEM-NOT-ENABLED" -> "SYSTEM-NOT-ENABLED"
                "NO-PATIENT-FOUND" -> "Could not find a patient record"
                "NO-PROVIDER-FOUND" -> "The given provider id did not result in a valid record"
                "NO-PAYOR-FOUND" -> "Could not find a payor record"
                "INVALID-PAYOR-ID-TYPE" -> "PayorIDType is provided either without a PayorID or with one of the payor ID special codes"
                "NO-VISIT-TYPE-FOUND" -> "Could not find a visit type record"
                "BotError" -> "There is a temporary problem in bot. Please try again after some time"
                "INVALID-PATIENT" -> "The patient is not up to date. Occurs only in a community setting."
                "NOT-ALLOWED" -> "The given provider, department, visit type, or date is not allowed for open scheduling."
                "SEARCH-FAILED" -> "The search for slots encountered an error, see details"
                "TEMP-DATA-ERROR" -> "Error creating temporary storage on server"
                else -> errorJson.getString("message")
            }
        } catch (e: Exception) {
            // Reached for any failure above, including malformed JSON; the body text is parsed
            // again to look for a top-level detail string.
            try {
                val jsonObj = JSONObject(json)
                errorMessage = jsonObj.getString("detail")
            } catch (e2: Exception) {
                // Used when the body is not JSON or has neither usable shape.
                errorMessage = "No error message"
            }
        }
        return errorMessage
    }

    /**
     * Every branch posts an ERROR Resource with null data; postValue lets this be called from a
     * background thread, with observers getting the value on the main thread.
     */
    fun postError(e: Throwable, errorLiveData: MutableLiveData<out Resource<*>>) {
        // An error Resource carries no data, so it fits a live data of any Resource type.
        @Suppress("UNCHECKED_CAST")
        val liveData = errorLiveData as MutableLiveData<Resource<*>>
        // The when takes the first branch whose type matches, so SocketTimeoutException is tested
        // before its supertype IOException, and the three AuthInterceptor exceptions are tested
        // before the general IOException branch.
        when (e) {
            is HttpException -> {
                val responseCode = e.code()
                // The error body is what parseErrorMessage reads; the HTTP status is passed on as
                // the Resource's last argument.
                val body = e.response()?.errorBody()!!
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        parseErrorMessage(body),
                        responseCode
                    )
                )
            }
            is AuthInterceptor.NoNetworkException -> {
                // The three AuthInterceptor exceptions pass their own message through unchanged.
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        e.message
                    )
                )
            }
            is AuthInterceptor.MultiplePatientException -> {
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        e.message
                    )
                )
            }
            is AuthInterceptor.RefreshTokenException -> {
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        e.message
                    )
                )
            }
            is SocketTimeoutException -> {
                // A timeout and any other I/O failure both get the same connection advice instead
                // of the exception text.
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        "Please check your WiFi or Data connection"
                    )
                )
            }
            is IOException -> {
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        "Please check your WiFi or Data connection"
                    )
                )
            }
            else -> {
                // Anything else passes its message through, which may be null.
                liveData.postValue(
                    Resource(
                        ResourceState.ERROR,
                        null,
                        e.message
                    )
                )
            }
        }
    }
}
