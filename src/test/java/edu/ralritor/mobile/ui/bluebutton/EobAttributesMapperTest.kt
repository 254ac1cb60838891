/*
 * Parses a sample explanation-of-benefit bundle with Gson, then passes it through the data mapper
 * and the UI mapper, and checks which fields remain in the final model.
 */
package edu.ralritor.mobile.ui.bluebutton

import com.google.gson.Gson
import edu.ralritor.mobile.data.remote.model.bluebutton.EOBAttributesEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import edu.ralritor.mobile.data.mapper.bluebutton.EobAttributesMapper as DataEobMapper

/**
 * The explanation-of-benefit bundle as the Blue Button server sends it, through the data and UI
 * mappers: only active claims are listed, the paging links and the server's total are kept.
 */
@RunWith(PhoneRunner::class)
class EobAttributesMapperTest {
    /**
     * The three entries have the statuses active, cancelled and Active. The expected ids show that
     * the capitalised status is kept and the cancelled entry is dropped.
     */
    private val bundle = """{"total": 3, "link": [{"relation": "next", "url": "http://127.0.0.1/eob?startIndex=2"}],
      "entry": [
        {"fullUrl": "eob/1", "resource": {"id": "carrier-1", "status": "active",
          "type": {"coding": [{"code": "71", "system": "nch_clm_type_cd"}]},
          "billablePeriod": {"start": "2025-01-14", "end": "2025-01-14"},
          "payment": {"amount": {"value": 84.12, "code": "USD"}},
          "item": [{"sequence": 1, "adjudication": [{"amount": {"value": 84.12}}]}]}},
        {"fullUrl": "eob/2", "resource": {"id": "hospice-1", "status": "cancelled"}},
        {"fullUrl": "eob/3", "resource": {"id": "pde-1", "status": "Active"}}
      ]}"""

    @Test fun onlyActiveClaimsAreListedAndPagingIsKept() {
        val entity = Gson().fromJson(bundle, EOBAttributesEntity::class.java)
        // The UI mapper's toModel takes the data mapper's output, so both mappers apply, in that
        // order.
        val model = EobAttributesMapper().toModel(DataEobMapper().mapEobAttributes(entity))

        assertEquals(listOf("carrier-1", "pde-1"), model.entry!!.map { it.resource!!.id })
        // This is the server's total of three, even though only two entries remain after
        // filtering.
        assertEquals(3, model.totalRecords)
        assertEquals("next", model.link!![0].relation)
        // The claim type coding of the first kept entry is carried through both mappers unchanged.
        assertEquals("71", model.entry!![0].resource!!.type!!.coding!![0].code)
    }
}
