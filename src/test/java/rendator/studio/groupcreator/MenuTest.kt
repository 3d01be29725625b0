/*
 * Tests the main menu's navigation and its exit rule: a first back only shows a toast, and the app
 * closes on a second back within two seconds. The guide menu's three screens are tested the same
 * way.
 */
package rendator.studio.groupcreator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun mainMenuOpensItsScreensAndLeavesOnASecondBackWithinTwoSeconds() {
        val host = AppHost().launch()
        for ((button, screen) in listOf("btnMenu1" to CreateGroup1Activity::class.java, "btnMenu2" to MemberListMenuActivity::class.java,
                "btnMenu3" to HistoryActivity::class.java, "btnMenu4" to SettingActivity::class.java, "btnMenu5" to GuidlineMenuActivity::class.java)) {
            host.tap(button)
            assertEquals(screen, host.top.javaClass)
            host.back()
            assertEquals(MainActivity::class.java, host.top.javaClass)
        }
        val exit = host.app.getString(R.string.exit_conf)
        host.back()
        assertEquals(exit, host.toast())
        // After more than two seconds, the next back counts as a first press again and only shows
        // the toast; the back after it closes the app.
        Thread.sleep(2100)
        host.back()
        assertEquals(exit, host.toast())
        assertFalse(host.closed)
        host.back()
        assertTrue(host.closed)
    }

    @Test
    fun guideMenuOpensItsThreeGuides() {
        val host = AppHost().launch().tap("btnMenu5")
        // Each guide button opens a screen showing its guide text, and back returns to the guide
        // menu.
        for ((button, text) in listOf("btn_gm1" to R.string.guide1_text, "btn_gm2" to R.string.guide2_text, "btn_gm3" to R.string.guide3_text)) {
            host.tap(button)
            assertTrue(host.texts().contains(host.app.getString(text)))
            host.back()
        }
        assertEquals(GuidlineMenuActivity::class.java, host.top.javaClass)
    }
}
