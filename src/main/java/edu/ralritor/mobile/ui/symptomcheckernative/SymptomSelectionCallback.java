/*
 * Delivers symptom names, concept ids and previous-tab entries as three string ArrayLists in one
 * call.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import java.util.ArrayList;

public interface SymptomSelectionCallback {

    void onSymptomsSelected(
            ArrayList<String> symptomNames,
            ArrayList<String> conceptIds,
            ArrayList<String> previousTab);
}
