/*
 * Turns any web service failure into a null result for requestPhonebook, which downloadPhonebook
 * treats as a cue to fetch the server list directly.
 */
package epic.mychart.android.library.prelogin.phonebook

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PhonebookErrorListener(
  private val continuation: Continuation<GetPhonebookResponse?>
) : OnWebServiceErrorListener {

  override fun onWebServiceError(e: WebServiceFailedException) {
    continuation.resume(null)
  }
}
