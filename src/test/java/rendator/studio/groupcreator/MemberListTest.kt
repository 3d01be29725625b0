/*
 * Robolectric tests of the class and member list. Classes are added through the floating menu,
 * then searched and deleted along with their members. Members are added and deleted with
 * confirmation, and empty names are refused. Every test starts on MemberListMenuActivity, and a
 * DBHandler on the same database confirms that the stored member counts keep in step with the
 * rows.
 */
package rendator.studio.groupcreator

import helper.DBHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberListTest {
    /**
     * btnMenu2 is tapped in the initializer, so every test starts on the member list.
     */
    private val host = AppHost().launch().tap("btnMenu2")
    private val db = DBHandler(host.app, null, null, 1)

    private fun s(id: Int) = host.app.getString(id)

    private fun addClass(name: String) = host.tap("fab_ml").tap("fab_ml_add").type("etDepartmentName", name).tap("btnAddDept")

    private fun addMember(name: String) = host.tap("fab2").type("etMemberName", name).tap("btnAddMember")

    /** Names of the listed classes with their member counts. */
    private fun classes() = host.texts().zipWithNext().filter { it.second.toIntOrNull() != null }

    @Test
    fun classesAreAddedSearchedAndDeletedWithTheirMembers() {
        addClass("Class A")
        addClass("Class B")
        // Index 1 is the add-member button of the second row, Class B.
        host.tap("btnAddMember", 1)
        addMember("Ann")
        host.back()
        assertEquals(listOf("Class A" to "0", "Class B" to "1"), classes())
        host.tap("fab_ml").tap("fab_ml_search").type("et_sd_DepartmentName", "b").tap("btn_sd_search")
        assertEquals(listOf("Class B" to "1"), classes())
        // Deleting the only match empties the filtered list, and reload brings back Class A alone.
        host.tap("btnDeleteDep").yes()
        assertEquals(emptyList<Pair<String, String>>(), classes())
        host.tap("fab_ml").tap("fab_ml_reload")
        assertEquals(listOf("Class A" to "0"), classes())
        // The test takes Class B's id to be 2; its members are gone along with it.
        assertTrue(db.getMember(host.app, 2).isEmpty())
    }

    @Test
    fun membersAreAddedAndDeletedWithTheClassCountKeptInStep() {
        addClass("Class A")
        host.tap("btnAddMember")
        assertEquals(MemberListAddMemberActivity::class.java, host.top.javaClass)
        addMember("Ann")
        addMember("Bob")
        // Rows are numbered from 1, and each one has its own Delete button.
        assertEquals(listOf("1", "Ann", "Delete", "2", "Bob", "Delete"), host.texts().take(6))
        // The member count is stored on the class row and follows every add and delete.
        assertEquals(2, db.getDepartment(host.app, "").single().numberOfMember)
        host.tap("btnMemberDelete").no()
        assertEquals(2, db.getMember(host.app, 1).size)
        host.tap("btnMemberDelete").yes()
        assertEquals(listOf("Bob"), db.getMember(host.app, 1).map { it.memberName })
        assertEquals(1, db.getDepartment(host.app, "").single().numberOfMember)
        host.back()
        assertEquals(MemberListMenuActivity::class.java, host.top.javaClass)
        assertEquals(listOf("Class A" to "1"), classes())
    }

    @Test
    fun emptyNamesAndSearchesWithoutMatchAreRefused() {
        // Empty names only show a toast: add_dept_alert for a class and add_members_alert for a
        // member, and the count stays 0.
        host.tap("fab_ml").tap("fab_ml_add").tap("btnAddDept")
        assertEquals(s(R.string.add_dept_alert), host.toast())
        host.type("etDepartmentName", "Class A").tap("btnAddDept")
        host.tap("btnAddMember").tap("fab2").tap("btnAddMember")
        assertEquals(s(R.string.add_members_alert), host.toast())
        assertEquals(0, db.getDepartment(host.app, "").single().numberOfMember)
        host.back().back()
        host.tap("fab_ml").tap("fab_ml_search").type("et_sd_DepartmentName", "zz").tap("btn_sd_search")
        assertEquals(s(R.string.error10), host.toast())
    }
}
