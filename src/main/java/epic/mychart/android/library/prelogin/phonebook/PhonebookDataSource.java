package epic.mychart.android.library.prelogin.phonebook;

import kotlin.coroutines.Continuation;

/**
 * This interface can be used to load and save phonebook data from various
 * sources.
 */
public interface PhonebookDataSource {
    /**
     * Suspend-style like PhonebookService: the return is either the section or the coroutine
     * suspension marker.
     */
    Object loadPhonebookSection(int pageNumber, Continuation<? super PhonebookSection> continuation);

    Object savePhonebookSection(PhonebookSection phonebookSection, Continuation<? super PhonebookSection> continuation);
}
