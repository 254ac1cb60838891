package edu.ralritor.mobile

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Find a doctor from the guest home grid: search by name and by specialty, the screening before booking (gateway stand-in data). */
@RunWith(PhoneRunner::class)
class FindDoctorJobsTest {
    private fun search(): AppDriver = AppDriver().start().settle().tap("I agree").settle().tap("OK").settle()
        .tap("Continue as a guest").settle().tap("OK").settle().tap("Find a Doctor").settle()

    /** Searches and closes the help overlay shown over the first results. */
    private fun results(d: AppDriver): String = d.tap("#button_search_doc_tab_search").back().screen()

    @Test fun searchByNameListsOnlyThatDoctor() {
        val screen = results(search().type("#autocomplete_search_by_name_or_keyword", "Diaz"))
        assertTrue(screen, screen.contains("Carmen Diaz, MD"))
        assertFalse(screen, screen.contains("Amelia Hart, MD"))
    }

    @Test fun searchBySpecialtyListsItsDoctors() {
        val screen = results(search().tap("#autocomplete_clinical_area").tap("Cardiology"))
        assertTrue(screen, screen.contains("Amelia Hart, MD") && screen.contains("Benjamin Okafor, MD"))
        assertFalse(screen, screen.contains("Carmen Diaz, MD"))
    }

    @Test fun tappingADoctorOpensTheirDetails() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("Amelia Hart, MD")
        if (d.activity.javaClass.simpleName == "HelpOverlayActivity") d.back()
        assertTrue(d.screen(), d.activity.javaClass.simpleName == "SearchDocDetailsActivity" && d.screen().contains("Amelia Hart, MD"))
    }

    @Test fun aNameNoDoctorHasShowsTheNoDoctorMessage() {
        val screen = search().type("#autocomplete_search_by_name_or_keyword", "Nobody").tap("#button_search_doc_tab_search").screen()
        assertTrue(screen, screen.contains("No doc found"))
    }

    @Test fun bookingAsksTheScreeningThenOffersTheDoctorsDepartment() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart")
        results(d)
        d.tap("#textView_doc_search_result_book_appointment")
        assertTrue(d.screen(), d.screen().contains("have you tested positive for COVID-19?"))
        d.tap("No").tap("No").tap("Schedule in person appointment").back()
        val screen = d.screen()
        assertTrue(screen, screen.contains("Heart Center"))
    }
}
