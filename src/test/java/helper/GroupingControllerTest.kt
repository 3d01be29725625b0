/*
 * Plain JUnit tests of GroupingController with no Android runtime: how group names are built, and
 * how generateGroup turns a member list into one string per group, made of a header line followed
 * by numbered members.
 */
package helper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GroupingControllerTest {
    private val grouping = GroupingController()

    /**
     * Takes the text after the header line, splits it on line breaks and tabs, and drops the
     * numbering tokens that end in a dot; for example "Group 1 \n1.\tm3\n2.\tm7" gives [m3, m7].
     */
    private fun members(group: String) =
        group.substringAfter('\n').split('\n', '\t').filter { it.isNotEmpty() && !it.endsWith(".") }

    @Test
    fun groupNamesAreZeroPaddedSoThatTheirSortKeepsNumericOrder() {
        val names = grouping.createGrup(12)
        assertEquals("Group 01", names.first())
        assertEquals("Group 12", names.last())
        // With 12 groups the names are padded to two digits, so "Group 02" sorts before "Group
        // 10"; with 4 groups they stay "Group 1" to "Group 4", as the next test expects.
        assertEquals(names, names.sorted())
    }

    @Test
    fun everyMemberIsPlacedOnceAndLeftoversAreSpreadOverDistinctGroups() {
        val names = (1..11).map { "m$it" }
        // There are 11 members over 4 groups with a base size of 11 / 4 = 2, so 3 members are left
        // over; each of them goes to a different group, which gives sizes 2, 3, 3, 3.
        val result = grouping.generateGroup(grouping.createGrup(4), ArrayList(names), 11 / 4, false)
        assertEquals(listOf("Group 1", "Group 2", "Group 3", "Group 4"), result.map { it.substringBefore(" \n") })
        val placed = result.map { members(it) }
        assertEquals(names.sorted(), placed.flatten().sorted())
        assertEquals(listOf(2, 3, 3, 3), placed.map { it.size }.sorted())
        // members are numbered in each group; a leftover takes the next number
        placed.forEachIndexed { i, group -> group.forEachIndexed { n, name -> assertTrue(result[i].contains("${n + 1}.\t$name")) } }
    }

    @Test
    fun simpleModeListsTheNumberedMembersOnOneLine() {
        // In simple mode the members are the numbers "1" to "5" from createMember, and each group
        // lists them after its header with no further line break.
        val result = grouping.generateGroup(grouping.createGrup(2), grouping.createMember(5), 2, true)
        assertEquals(listOf("1", "2", "3", "4", "5"), result.flatMap { members(it) }.sortedBy { it.toInt() })
        assertTrue(result.all { it.substringAfter('\n').none { c -> c == '\n' } })
    }
}
