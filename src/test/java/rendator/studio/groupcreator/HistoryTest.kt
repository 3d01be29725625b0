/*
 * Robolectric tests of the history screens. Groupings saved through the real UI are listed,
 * searched, opened, shared and deleted. Results are checked both on screen and through a DBHandler
 * on the same application. saveGrouping always puts three members into two groups, so every row
 * shows 2 and 3.
 */
package rendator.studio.groupcreator

import helper.DBHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val host = AppHost().launch()
    private val db = DBHandler(host.app, null, null, 1)
    /**
     * Matches the date that the result screen stores when a grouping is saved.
     */
    private val date = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

    /** Groups three members into two groups and saves the result as a user does, then goes back to the main menu. */
    private fun saveGrouping(name: String) {
        // The members are added from the group-count form through its floating menu.
        host.tap("btnMenu1").tap("btnGroup3").type("et_cg4_groupName", name).type("et_cg4_numGroup", "2")
            .tap("btn_cg4_AddMember").tap("fab_cgam").tap("fab_cgam_add")
        for (member in listOf("Ann", "Bob", "Cy")) host.type("et_cgam_memberName", member).tap("btn_cgam_addGroup")
        // After saving, the first back leads to the chooser and the second to the main menu, ready
        // for btnMenu3.
        host.tap("fab_cgam").tap("fab_cgam_done").tap("btn_cg4_CreateGroup").yes().tap("fab_gr_save").back().back()
    }

    @Test
    fun savedGroupingsAreListedSearchedAndOpened() {
        saveGrouping("Alpha")
        saveGrouping("Beta")
        host.tap("btnMenu3")
        // Each row shows the date, the name, the group count and the member count, then its Delete
        // and Detail buttons; rows follow the order of saving.
        assertEquals(listOf(date, "Alpha", "2", "3", "Delete", "Detail", date, "Beta", "2", "3"), host.texts().take(10))
        // The search alp finds Alpha, so case is ignored; Beta is left out.
        host.tap("fab_ah").tap("fab_ah_search").type("et_sh_groupDesc", "alp").tap("btn_sh_search")
        assertEquals(listOf(date, "Alpha"), host.texts().take(2))
        assertEquals(1, host.texts().count { it == date })
        host.tap("fab_ah").tap("fab_ah_search").type("et_sh_groupDesc", "zz").tap("btn_sh_search")
        assertEquals(host.app.getString(R.string.error10), host.toast())
        // Reload lists both rows again, and the second Detail button opens Beta.
        host.tap("fab_ah").tap("fab_ah_reload").tap("btn_ih_detail", 1)
        assertEquals(HistoryDetailActivity::class.java, host.top.javaClass)
        assertEquals(listOf("Beta", date), host.texts().take(2))
    }

    @Test
    fun detailShowsAndSharesTheSavedGroups() {
        saveGrouping("Team")
        // Reads the detail rows of history 1 to compare them with the screen and the shared text.
        val groups = db.getHistoryDetail(host.app, 1).map { it.groups }
        assertEquals(2, groups.size)
        host.tap("btnMenu3").tap("btn_ih_detail")
        assertTrue(host.texts().containsAll(listOf("Team", date) + groups))
        host.tap("fab_hd_share")
        assertEquals("$date\nTeam\n\n" + groups.joinToString("") { "$it\n" }, host.shared.single())
    }

    @Test
    fun deleteAsksFirstThenRemovesTheHistoryAndItsDetail() {
        saveGrouping("Team")
        // Answering no keeps the row; yes removes both the row and its detail rows.
        host.tap("btnMenu3").tap("btn_ih_delete").no()
        assertEquals(1, db.getHistory(host.app, "").size)
        host.tap("btn_ih_delete").yes()
        assertEquals(0, host.texts().count { it == "Team" })
        assertTrue(db.getHistory(host.app, "").isEmpty())
        assertTrue(db.getHistoryDetail(host.app, 1).isEmpty())
    }
}
