/*
 * Checks that the settings screen switches the app's texts to Indonesian and back to English.
 * Applying returns to MainActivity with translated menu labels, the guide menu follows the same
 * language, and the chosen radio button is still checked when settings reopen.
 */
package rendator.studio.groupcreator

import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @Test
    fun settingsSwitchesEveryScreenBetweenIndonesianAndEnglish() {
        val host = AppHost().launch().tap("btnMenu4").tap("rbIndonesian").tap("btnSetApply")
        assertEquals(MainActivity::class.java, host.top.javaClass)
        assertEquals(listOf("Buat grup", "Daftar anggota", "Riwayat", "Pengaturan", "Panduan"), host.texts().take(5))
        host.tap("btnMenu5")
        assertEquals(listOf("Membuat grup", "Kelas dan anggota", "Riwayat"), host.texts().take(3))
        host.back().tap("btnMenu4")
        assertTrue((host.view("rbIndonesian") as RadioButton).isChecked)
        host.tap("rbEnglish").tap("btnSetApply")
        assertEquals(listOf("Create group", "Member list", "History", "Settings", "Guides"), host.texts().take(5))
    }
}
