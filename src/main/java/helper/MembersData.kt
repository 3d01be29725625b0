/*
 * Pairs a member name with a mutable checked flag.
 */
package helper

data class MembersData (
    var memberName: String,
    var isChecked: Boolean
)
