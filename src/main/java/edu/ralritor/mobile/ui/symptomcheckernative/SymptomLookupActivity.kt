/*
 * Shows the symptom lookup layout under a fixed "Symptoms" toolbar title, then calls the inherited
 * setupHandler once the content view is set.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.os.Bundle
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseActivity

class SymptomLookupActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_symptom_lookup)

        setToolbarTitle("Symptoms", true)

        setupHandler()
    }

}
