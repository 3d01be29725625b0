/*
 * Holds one stored detail row: its own id, its parent history id, and its groups text.
 */
package helper

class HistoryDetailModel {
  var historyDetailId = 0
  var historyId = 0
  var groups = ""
}
