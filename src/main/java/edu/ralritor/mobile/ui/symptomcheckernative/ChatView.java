/*
 * Chat screen contract: the caller pushes title and visibility changes, two string lists, single
 * messages tagged with an int sender type, and a clear signal.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import java.util.ArrayList;

public interface ChatView {

    void onTitleChanged(String title);

    void onVisibilityChanged(boolean visible);

    void onListsUpdated(
            ArrayList<String> previousTab,
            ArrayList<String> symptomName);

    void onItemAdded(String message, int senderType);

    void onClear();
}
