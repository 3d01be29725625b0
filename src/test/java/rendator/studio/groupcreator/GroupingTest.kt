/*
 * Robolectric tests of the three ways to create groups and of the result screen. They check the
 * chooser's styled button texts, the simple form with plain counts, and the group-size and
 * group-count forms with typed members and their validation toasts. They also cover regrouping,
 * sharing, saving once and leaving the result. Each test starts at the launcher through AppHost;
 * createNamed and addMembers chain the taps a user makes. groups() parses
 * GroupResultActivity.result, so sizes and membership can be checked without depending on which
 * group each member lands in.
 */
package rendator.studio.groupcreator

import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.Button
import helper.DBHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@RunWith(RobolectricTestRunner::class)
class GroupingTest {
    private val host = AppHost().launch()
    private val names = listOf("Ann", "Bob", "Cy", "Di", "Ed")

    private fun s(id: Int) = host.app.getString(id)

    /** The members of each group on the result screen. */
    private fun groups() = (host.top as GroupResultActivity).result.map { group ->
        group.substringAfter('\n').split('\n', '\t').filter { it.isNotEmpty() && !it.endsWith(".") }
    }

    private fun addMembers(vararg members: String) {
        host.tap("fab_cgam").tap("fab_cgam_add")
        // Names are typed and added one by one, then the floating menu's done action hands them
        // back to the form.
        for (name in members) host.type("et_cgam_memberName", name).tap("btn_cgam_addGroup")
        host.tap("fab_cgam").tap("fab_cgam_done")
    }

    /** Creates a grouping by group size (3) or by number of groups (4) and confirms it. */
    private fun createNamed(screen: Int, name: String, number: String) {
        // btnGroup2 leads to screen 3 and btnGroup3 to screen 4, hence screen - 1; the name is
        // typed before members are added.
        host.tap("btnMenu1").tap("btnGroup${screen - 1}").type("et_cg${screen}_groupName", name).tap("btn_cg${screen}_AddMember")
        addMembers(*names.toTypedArray())
        // The number means the group size on screen 3 and the number of groups on screen 4. The
        // create tap opens a confirmation dialog, which callers answer with yes.
        host.type(if (screen == 3) "et_cg3_numMember" else "et_cg4_numGroup", number).tap("btn_cg${screen}_CreateGroup")
    }

    @Test
    fun chooseTypeShowsTitleAndDescriptionAndOpensTheThreeForms() {
        host.tap("btnMenu1")
        for ((i, screen) in listOf(CreateGroup2Activity::class.java, CreateGroup3Activity::class.java, CreateGroup4Activity::class.java).withIndex()) {
            val title = s(listOf(R.string.simple_group, R.string.member_group, R.string.group_group)[i])
            val text = (host.view("btnGroup${i + 1}") as Button).text as Spanned
            assertTrue(text.toString().startsWith("$title\n"))
            // The title is the first line and carries a 1.5x RelativeSizeSpan that ends exactly
            // where the title ends; for a 12-character title the span end is 12.
            val big = text.getSpans(0, text.length, RelativeSizeSpan::class.java).first { it.sizeChange == 1.5f }
            assertEquals(title.length, text.getSpanEnd(big))
            host.tap("btnGroup${i + 1}")
            assertEquals(screen, host.top.javaClass)
            // Back returns to the chooser before the next button is checked.
            host.back()
        }
    }

    @Test
    fun simpleGroupingNumbersTheMembersAndSpreadsThem() {
        // There are 10 numbered members in 3 groups: 10 / 3 = 3 each with one member left over, so
        // the sizes are 3, 3 and 4.
        host.tap("btnMenu1").tap("btnGroup1").type("etSimpleGroup", "3").type("etSimpleMember", "10").tap("btnCreateGroup")
        assertEquals(GroupResultActivity::class.java, host.top.javaClass)
        assertEquals((1..10).map { "$it" }, groups().flatten().sortedBy { it.toInt() })
        assertEquals(listOf(3, 3, 4), groups().map { it.size }.sorted())
        assertTrue(host.texts().contains(s(R.string.share)))
        assertFalse(host.texts().contains(s(R.string.save)))
        // The simple result offers share but no save, so fab_gr_save can't be tapped and
        // AppHost.tap throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { host.tap("fab_gr_save") }
    }

    @Test
    fun simpleGroupingRejectsMissingOrTooFewNumbers() {
        // The checks run in order: a missing group count gives error1, a missing member count
        // gives error2, and 2 members for 3 groups gives error3.
        host.tap("btnMenu1").tap("btnGroup1").tap("btnCreateGroup")
        assertEquals(s(R.string.error1), host.toast())
        host.type("etSimpleGroup", "3").tap("btnCreateGroup")
        assertEquals(s(R.string.error2), host.toast())
        host.type("etSimpleMember", "2").tap("btnCreateGroup")
        assertEquals(s(R.string.error3), host.toast())
        // A count above the Int range, such as 99999999999, is refused like a missing one, with
        // error1.
        host.type("etSimpleGroup", "99999999999").tap("btnCreateGroup")
        assertEquals(s(R.string.error1), host.toast())
        assertEquals(CreateGroup2Activity::class.java, host.top.javaClass)
    }

    @Test
    fun groupingByGroupSizeSaysHowManyGroupsAndPlacesEveryMember() {
        // Five members in groups of 2 make two full groups plus one leftover group, so the dialog
        // announces 3 groups and the sizes are 1, 2 and 2.
        createNamed(3, "Team", "2")
        assertTrue(host.texts().any { it.startsWith("3 groups") })
        host.yes()
        assertTrue(host.texts().contains("Team"))
        assertEquals(names, groups().flatten().sorted())
        assertEquals(listOf(1, 2, 2), groups().map { it.size }.sorted())
    }

    @Test
    fun groupingByGroupSizeRejectsEachMissingOrWrongInput() {
        // The order of checks here is: name (error5), then members (error7), then group size
        // (error6).
        host.tap("btnMenu1").tap("btnGroup2").tap("btn_cg3_CreateGroup")
        assertEquals(s(R.string.error5), host.toast())
        host.type("et_cg3_groupName", "Team").tap("btn_cg3_CreateGroup")
        assertEquals(s(R.string.error7), host.toast())
        host.tap("btn_cg3_AddMember")
        addMembers("Ann", "Bob")
        assertEquals("2", host.texts()[2])
        host.tap("btn_cg3_CreateGroup")
        assertEquals(s(R.string.error6), host.toast())
        host.type("et_cg3_numMember", "3").tap("btn_cg3_CreateGroup")
        // A size of 3 above the 2 members gives error8 followed by the member count.
        assertEquals(s(R.string.error8) + 2, host.toast())
        // A size beyond the Int range counts as missing and gives error6 again.
        host.type("et_cg3_numMember", "99999999999").tap("btn_cg3_CreateGroup")
        assertEquals(s(R.string.error6), host.toast())
    }

    @Test
    fun groupingByNumberOfGroupsGivesTheSizePerGroupAndPlacesEveryMember() {
        // Five members in 2 groups: 5 / 2 = 2 with one left over, so the dialog says 2 - 3
        // participants and the sizes are 2 and 3.
        createNamed(4, "Team", "2")
        assertTrue(host.texts().any { it.startsWith("Every group will contains 2 - 3 participants") })
        host.yes()
        assertEquals(names, groups().flatten().sorted())
        assertEquals(listOf(2, 3), groups().map { it.size }.sorted())
    }

    @Test
    fun groupingByNumberOfGroupsRejectsEachMissingOrWrongInput() {
        // Unlike the group-size form, the group count (error1) is checked here before the members
        // (error7).
        host.tap("btnMenu1").tap("btnGroup3").tap("btn_cg4_CreateGroup")
        assertEquals(s(R.string.error5), host.toast())
        host.type("et_cg4_groupName", "Team").tap("btn_cg4_CreateGroup")
        assertEquals(s(R.string.error1), host.toast())
        host.type("et_cg4_numGroup", "3").tap("btn_cg4_CreateGroup")
        assertEquals(s(R.string.error7), host.toast())
        host.tap("btn_cg4_AddMember")
        addMembers("Ann", "Bob")
        host.tap("btn_cg4_CreateGroup")
        // Three groups for 2 members gives error9 followed by the member count; an out-of-range
        // count then falls back to error1.
        assertEquals(s(R.string.error9) + 2, host.toast())
        host.type("et_cg4_numGroup", "99999999999").tap("btn_cg4_CreateGroup")
        assertEquals(s(R.string.error1), host.toast())
    }

    @Test
    fun resultShowsRegroupsSharesAndSavesEachGroupingOnce() {
        createNamed(3, "Team", "2")
        host.yes()
        // The result shows the current date in the locale's long format.
        val date = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        assertEquals(listOf("Team", date), host.texts().take(2))
        // Regrouping keeps every member.
        host.tap("fab_gr_regroup")
        assertEquals(names, groups().flatten().sorted())
        host.tap("fab_gr").tap("fab_gr_share")
        val result = (host.top as GroupResultActivity).result
        // The shared text is the date, the name and a blank line, then each group followed by a
        // line break.
        assertEquals("$date\nTeam\n\n" + result.joinToString("") { "$it\n" }, host.shared.single())

        host.tap("fab_gr").tap("fab_gr_save")
        assertEquals(s(R.string.save_succes_conf), host.toast())
        // A second save of the same grouping is refused with saved_conf.
        host.tap("fab_gr_save")
        assertEquals(s(R.string.saved_conf), host.toast())
        val db = DBHandler(host.app, null, null, 1)
        val history = db.getHistory(host.app, "").single()
        // The history row holds the name, the date, 3 groups and 5 members; its detail rows hold
        // the group texts in the same order.
        assertEquals(listOf("Team", date, "3", "5"), listOf(history.groupDesc, history.date, "${history.numberOfGroup}", "${history.numberOfMember}"))
        assertEquals(result, db.getHistoryDetail(host.app, history.historyId).map { it.groups })
        // After a regroup the result can be saved again. Back from a saved result then lands on
        // the chooser without a prompt.
        host.tap("fab_gr_regroup").tap("fab_gr").tap("fab_gr_save")
        assertEquals(s(R.string.save_succes_conf), host.toast())
        host.back()
        assertEquals(CreateGroup1Activity::class.java, host.top.javaClass)
    }

    @Test
    fun backOnAnUnsavedResultAsksWhetherToSave() {
        val db = DBHandler(host.app, null, null, 1)
        createNamed(4, "First", "2")
        host.yes().back()
        // Back on an unsaved result asks conf_result; answering no leaves without writing history.
        assertEquals(s(R.string.conf_result), host.texts()[1])
        host.no()
        assertEquals(CreateGroup1Activity::class.java, host.top.javaClass)
        assertTrue(db.getHistory(host.app, "").isEmpty())

        host.back().back()
        createNamed(4, "Second", "2")
        // Answering yes on the prompt saves before leaving, so only Second is recorded.
        host.yes().back().yes()
        assertEquals(CreateGroup1Activity::class.java, host.top.javaClass)
        assertEquals("Second", db.getHistory(host.app, "").single().groupDesc)
    }
}
