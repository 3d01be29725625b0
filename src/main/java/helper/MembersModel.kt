package helper

/**
 * One member row; departmentId links it to its department.
 */
class MembersModel {
    /**
     * memberId stays 0 when a row is built only for adding; the tests set just departmentId and
     * memberName.
     */
    var memberId = 0
    var departmentId = 0
    var memberName = ""
}
