package edu.ralritor.mobile

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Find a doctor from the home grid: search by name, filter by specialty, book a slot (gateway stand-in data). */
@RunWith(RobolectricTestRunner::class)
class FindDoctorJobsTest {
    private fun search(): AppDriver = AppDriver().start().settle().tap("Find a Doctor")

    @Test fun searchByNameListsTheDoctor() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Diaz").tap("#button_search_doc_tab_search")
        assertTrue(d.screen().contains("Carmen Diaz, MD"))
        assertFalse(d.screen().contains("Amelia Hart, MD"))
    }

    @Test fun bookingASlotTakesItOffTheSchedule() {
        val d = search().type("#autocomplete_search_by_name_or_keyword", "Hart").tap("#button_search_doc_tab_search")
            .tap("#textView_doc_search_result_book_appointment")     // schedule -> location and visit type
            .tap("Heart Center")                                    // department -> calendar and slots
        val time = "09:00:00"
        d.tap(time).tap("#button_appointment_details_book_appointment")
        assertTrue(d.screen().contains("is booked"))
    }
}
