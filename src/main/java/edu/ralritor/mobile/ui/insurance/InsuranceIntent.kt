package edu.ralritor.mobile.ui.insurance

import android.content.Context
import android.content.Intent

/**
 * The "insurance_list" key must match the one InsuranceDetailsActivity reads.
 */
fun Context.createIntent(insuranceModel: InsuranceModel): Intent {
    val intent = Intent(this, InsuranceDetailsActivity::class.java)
    intent.putExtra("insurance_list", insuranceModel)
    return intent
}
