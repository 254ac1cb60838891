/*
 * Declares phonebook operations in continuation-passing form: each method takes a Kotlin
 * Continuation for its result type and returns Object rather than the typed result.
 */
package epic.mychart.android.library.prelogin.phonebook;

import kotlin.coroutines.Continuation;

/**
 * This interface defines the API for interacting with a phonebook service.
 */
public interface PhonebookService {
    Object fetchPhonebookPage(int pageNumber, Continuation<? super PhonebookSection> continuation);

    Object fetchPhonebookEntry(int entryId, Continuation<? super PhonebookEntry> continuation);

    /**
     * Saving and deleting both take a SymptomsList; the delete reports an ApiResponse instead of
     * returning the list.
     */
    Object savePhonebookEntry(SymptomsList symptomsList, Continuation<? super SymptomsList> continuation);

    Object searchPhonebook(String searchString, Continuation<? super PhonebookSection> continuation);

    Object deletePhonebookEntry(SymptomsList symptomsList, Continuation<? super ApiResponse> continuation);
}
