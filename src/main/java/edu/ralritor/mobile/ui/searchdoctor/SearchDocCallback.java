/*
 * Single no-argument notification, onSearchComplete, with no result value passed back.
 */
package edu.ralritor.mobile.ui.searchdoctor;

public interface SearchDocCallback {

    void onSearchComplete();
}
