package edu.ralritor.mobile.ui.symptomcheckernative;

import java.util.ArrayList;

public interface SymptomSelectionCallback {

    /**
     * Raw ArrayLists, so element types are not checked at compile time.
     */
    void onSymptomsSelected(
            ArrayList symptomNames,
            ArrayList conceptIds,
            ArrayList previousTab);
}
