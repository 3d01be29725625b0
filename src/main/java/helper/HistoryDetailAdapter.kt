/*
 * Shows each HistoryDetailModel as one row of the item_result layout, with only its groups text.
 * The caller supplies the list, and rows are read from it by position.
 */
package helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import rendator.studio.groupcreator.R

class HistoryDetailAdapter(val mCtx: Context, val details: ArrayList<HistoryDetailModel>) :
  RecyclerView.Adapter<HistoryDetailAdapter.ViewHolder>() {

  lateinit var myPreference: MyPreference

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val groupResult = itemView.findViewById<TextView>(R.id.tvGroupResult)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.item_result, parent, false
      ))
  }

  override fun getItemCount(): Int {
    return details.size
  }

  /**
   * position indexes details directly, and getItemCount returns details.size, so every position
   * the adapter binds is a valid index.
   */
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    val detail = details[position]
    holder.groupResult.text = detail.groups

  }



}
