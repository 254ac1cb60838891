/*
 * Builds the Intent that opens InsuranceDetailsActivity, storing the model under the same
 * "insurance_list" key the activity reads.
 */
package edu.ralritor.mobile.ui.insurance

import android.content.Context
import android.content.Intent

fun createIntent(context: Context, insuranceModel: InsuranceModel): Intent {
    val intent = Intent(context, InsuranceDetailsActivity::class.java)
    intent.putExtra("insurance_list", insuranceModel)
    return intent
}
