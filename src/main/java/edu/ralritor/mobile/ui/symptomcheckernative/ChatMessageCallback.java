/*
 * One callback carrying a tab name, a symptom name and a refresh flag together.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

public interface ChatMessageCallback {

    void onChatAction(String tabName, String symptomName, boolean refresh);
}
