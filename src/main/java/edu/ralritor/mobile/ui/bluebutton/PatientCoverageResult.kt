/*
 * Holds mapped coverage data: its meta info and the list of coverage entries.
 */
package edu.ralritor.mobile.ui.bluebutton

class PatientCoverageResult(
    val meta: Meta,
    val entry: List<Entry>
)
