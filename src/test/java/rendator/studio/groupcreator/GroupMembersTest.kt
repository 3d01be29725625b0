/*
 * Robolectric tests of the add-members screen opened from the group-size and group-count forms.
 * They cover typing and deleting names, loading ticked members from a class written straight into
 * DBHandler, refusing an empty name, the save prompt on back, class search, and select-all. Each
 * test drives the app through AppHost from the launcher, so every tap follows real navigation. The
 * result is then read from the form's memberList after the floating menu's done action hands the
 * list back.
 */
package rendator.studio.groupcreator

import android.widget.Button
import android.widget.CheckBox
import helper.DBHandler
import helper.DepartmentsModel
import helper.MembersModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupMembersTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts on a freshly launched
     * launcher activity.
     */
    private val host = AppHost().launch()

    private fun s(id: Int) = host.app.getString(id)

    private fun add(vararg names: String) {
        // Each name is typed and then confirmed with the add button before the next one.
        for (name in names) host.type("et_cgam_memberName", name).tap("btn_cgam_addGroup")
    }

    /** Opens the add-members screen from the form by group size (3) or by number of groups (4). */
    private fun openAddMembers(screen: Int) {
        // btnGroup2 opens the group-size form (screen 3) and btnGroup3 opens the group-count form
        // (screen 4), hence screen - 1. Each fab_cgam tap opens the floating menu before one of
        // its actions is picked.
        host.tap("btnMenu1").tap("btnGroup${screen - 1}").tap("btn_cg${screen}_AddMember").tap("fab_cgam").tap("fab_cgam_add")
    }

    /**
     * Writes the class and its members through DBHandler without the UI. The id is read back by
     * name, and single() fails unless exactly one class comes back.
     */
    private fun saveClass(name: String, vararg members: String) {
        val db = DBHandler(host.app, null, null, 1)
        db.addDepartment(host.app, DepartmentsModel().apply { departmentName = name })
        val id = db.getDepartment(host.app, name).single().departmentId
        for (member in members) db.addMember(host.app, MembersModel().apply { departmentId = id; memberName = member })
    }

    /**
     * Tick states of the first three member checkboxes, in screen order.
     */
    private fun checks() = (0 until 3).map { (host.view("cb_icm", it) as CheckBox).isChecked }

    @Test
    fun typedMembersAreAddedDeletedAndHandedBackToTheForm() {
        openAddMembers(3)
        add("Ann", "Bob")
        // Deleting the first row and confirming with yes removes Ann, so only Bob reaches the
        // form.
        host.tap("btnMemberDelete").yes().tap("fab_cgam").tap("fab_cgam_done")
        assertEquals(CreateGroup3Activity::class.java, host.top.javaClass)
        assertEquals(listOf("Bob"), (host.top as CreateGroup3Activity).memberList)
        // On the form, the third visible text is the member count.
        assertEquals("1", host.texts()[2])
    }

    @Test
    fun tickedMembersOfASavedClassAreAddedToTheList() {
        saveClass("Class A", "Ann", "Bob", "Cy")
        openAddMembers(4)
        add("Zed")
        // btn_icc_choose on the only saved class opens that class's member checklist.
        host.tap("fab_cgam").tap("fab_cgam_load").tap("btn_icc_choose")
        assertEquals(CreateGroupChooseMemberActivity::class.java, host.top.javaClass)
        host.tap("cb_icm", 0).tap("cb_icm", 2).tap("btn_cgcm_next").tap("fab_cgam").tap("fab_cgam_done")
        assertEquals(CreateGroup4Activity::class.java, host.top.javaClass)
        // Rows 0 and 2 are Ann and Cy. The expected order puts Zed after them, even though Zed was
        // typed first.
        assertEquals(listOf("Ann", "Cy", "Zed"), (host.top as CreateGroup4Activity).memberList)
    }

    @Test
    fun anEmptyNameIsRefused() {
        openAddMembers(3)
        host.tap("btn_cgam_addGroup")
        // An empty name only shows the error4 toast and adds nothing to the list.
        assertEquals(s(R.string.error4), host.toast())
        host.tap("fab_cgam").tap("fab_cgam_done")
        assertEquals(emptyList<String>(), (host.top as CreateGroup3Activity).memberList)
    }

    @Test
    fun backKeepsTheAddedMembersOnYesAndDropsThemOnNo() {
        openAddMembers(3)
        add("Ann")
        host.back()
        // Back with unconfirmed additions opens a dialog whose second text is the saved_member
        // question; yes hands Ann back to the form.
        assertEquals(s(R.string.saved_member), host.texts()[1])
        host.yes()
        assertEquals(listOf("Ann"), (host.top as CreateGroup3Activity).memberList)
        host.tap("btn_cg3_AddMember").tap("fab_cgam").tap("fab_cgam_add")
        add("Bob")
        // Answering no drops Bob, while Ann, handed back earlier, stays on the form.
        host.back().no()
        assertEquals(CreateGroup3Activity::class.java, host.top.javaClass)
        assertEquals(listOf("Ann"), (host.top as CreateGroup3Activity).memberList)
    }

    @Test
    fun classSearchWithNoMatchSaysSoAndReloadListsAgain() {
        saveClass("Class A")
        openAddMembers(3)
        // The search for zz matches no class, so error10 is shown and the list empties until
        // reload lists Class A again.
        host.tap("fab_cgam").tap("fab_cgam_load").tap("fab_rcgc").tap("fab_rcgc_search").type("et_sd_DepartmentName", "zz").tap("btn_sd_search")
        assertEquals(s(R.string.error10), host.toast())
        assertEquals(0, host.texts().count { it == "Class A" })
        host.tap("fab_rcgc").tap("fab_rcgc_reload")
        assertEquals(1, host.texts().count { it == "Class A" })
    }

    @Test
    fun selectAllTicksEveryMemberAndDeselectAllClearsThem() {
        saveClass("Class A", "Ann", "Bob", "Cy")
        openAddMembers(3)
        host.tap("fab_cgam").tap("fab_cgam_load").tap("btn_icc_choose").tap("btn_cgcm_selectAll")
        assertEquals(listOf(true, true, true), checks())
        // One button toggles the selection: its label becomes deselect_all once everything is
        // ticked and returns to choose_all after clearing.
        assertEquals(s(R.string.deselect_all), (host.view("btn_cgcm_selectAll") as Button).text)
        host.tap("btn_cgcm_selectAll")
        assertEquals(listOf(false, false, false), checks())
        assertEquals(s(R.string.choose_all), (host.view("btn_cgcm_selectAll") as Button).text)
        host.tap("btn_cgcm_next").tap("fab_cgam").tap("fab_cgam_done")
        // With nothing ticked, next adds nobody.
        assertEquals(emptyList<String>(), (host.top as CreateGroup3Activity).memberList)
    }
}
