/*
 * Reports progress as an int for the named symptom, in one call.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

public interface SymptomProgressCallback {

    void onProgress(String symptomName, int progress);
}
