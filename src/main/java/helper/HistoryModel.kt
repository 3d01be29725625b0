/*
 * Holds one saved history record: its id, group and member counts, description, and date text.
 */
package helper

class HistoryModel() {
  var historyId = 0
  var numberOfGroup = 0
  var numberOfMember = 0
  var groupDesc = ""
  var date = ""
}
