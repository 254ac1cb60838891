package edu.ralritor.mobile

import java.io.File
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the app as the phone would, prints each screen and saves a screenshot.
 * mvn -q test -Dtest=LaunchApp -Dlaunch=true [-Dactions="tap:Accept;type:#username=pat;back"] [-Dlocation=41.8781,-87.6298]
 */
@RunWith(PhoneRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a common phone's screen (Robolectric's own is 320 by 470 dp)
class LaunchApp {
    @Test fun launch() {
        assumeTrue(System.getProperty("launch") != null)
        val driver = AppDriver().start().settle()
        show(driver, 0)
        System.getProperty("actions").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, action ->
                println(">> $action")
                driver.act(action)
                show(driver, i + 1)
            }
    }

    private fun show(driver: AppDriver, step: Int) {
        println(driver.screen())
        println("screenshot: " + driver.screenshot(File("target/screens/screen-$step.png")).absolutePath)
    }
}
