package edu.ralritor.mobile.ui.goodRx

import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.StandIns
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 8, GoodRx: the price comparison of one medication lists the pharmacies cheapest first, and
 * the coupon of the cheapest price opens with that pharmacy's price.
 */
@RunWith(RobolectricTestRunner::class)
class GoodRxPricesTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test fun pricesAreListedCheapestFirstAndTheCouponShowsThePrice() {
        StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        val prices = Robolectric.buildActivity(MedicationsPricesActivity::class.java,
            app.createMedicationsPricesIntent("00093111101")).setup().get()
        val list = prices.findViewById<RecyclerView>(R.id.recycler_view_activity_medication)
        waitFor("the prices") { (list.adapter?.itemCount ?: 0) > 0 }
        val shown = prices.medicationPricesAdapter.medicationPrices
        assertEquals(5, shown.size)
        assertEquals("Jewel-Osco", shown[0].pharmacy)
        assertTrue(shown.zipWithNext().all { (a, b) -> (a.price ?: 0.0) <= (b.price ?: 0.0) })

        prices.onItemClick(list, 0)
        val next = shadowOf(prices).nextStartedActivity
        val coupon = Robolectric.buildActivity(CouponActivity::class.java, next).setup().get()
        val web = coupon.findViewById<WebView>(R.id.coupon_webView)
        waitFor("the coupon") { shadowOf(web).lastLoadedData != null }
        val html = shadowOf(web).lastLoadedData.data
        assertTrue(html, html.contains("Jewel-Osco: $" + String.format("%.2f", shown[0].price)))
    }
}
