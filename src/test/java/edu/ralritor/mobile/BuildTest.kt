package edu.ralritor.mobile

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.RuntimeEnvironment

@RunWith(PhoneRunner::class)
class BuildTest {
    /** Ids that the first commit's R files give keep their values in the R that aapt makes (res/values/public.xml). */
    @Test fun resourceIdsKeepTheFirstCommitsValues() {
        assertEquals(0x7f120000, R.string.AboutUs)
        assertEquals(0x7f130008, R.style.AppTheme)
        assertEquals(0x7f0d006f, com.github.branetec.collapsible.calendar.R.layout.calendar_layout)
        assertEquals(R.string.AboutUs, epic.mychart.android.library.R.string.AboutUs)
        assertEquals("edu.ralritor.mobile.ui.splash.SplashActivity",
            RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("edu.ralritor.mobile")!!.component!!.className)
    }
}
