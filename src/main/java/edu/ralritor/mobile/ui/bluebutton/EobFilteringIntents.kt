/*
 * Builds the Intent that opens EOBFilteringActivity, attaching the header list and claim-type map
 * as Serializable extras under fixed keys that the receiving screen must read back.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent
import java.util.ArrayList
import java.util.HashMap

fun Context.eobFilteringIntent(headerValueArray: ArrayList<*>, claimTypeArray: HashMap<*, *>): Intent {
	val intent = Intent(this, EOBFilteringActivity::class.java).apply {
		putExtra("header_value_id", headerValueArray)
		putExtra("claim_type_id", claimTypeArray)
	}
	return intent
}
