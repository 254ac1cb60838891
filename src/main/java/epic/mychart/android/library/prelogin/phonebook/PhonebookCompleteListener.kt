/*
 * Resumes the suspended requestPhonebook coroutine with the web service's response, which may be
 * null.
 */
package epic.mychart.android.library.prelogin.phonebook

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PhonebookCompleteListener(
    private val continuation: Continuation<GetPhonebookResponse?>
) : OnWebServiceCompleteListener<GetPhonebookResponse> {

    override fun onWebServiceComplete(response: GetPhonebookResponse?) {
        resumeWithResponse(response as GetPhonebookResponse?)
    }

    private fun resumeWithResponse(response: GetPhonebookResponse?) {
        // A second resume throws IllegalStateException, so this may fire at most once per request.
        continuation.resume(response)
    }
}
