/*
 * Plain mutable record for one department, defaulting to zero and empty text.
 */
package helper

class DepartmentsModel {
    var departmentId = 0
    var numberOfMember = 0
    var departmentName = ""
    var departmentDesc = ""
}
