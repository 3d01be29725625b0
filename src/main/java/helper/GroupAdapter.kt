/*
 * Shows each string of a list in its own RecyclerView row, in a single TextView. Binding only
 * copies the string, so the list's order is the order on screen. Rows are recycled, and each bind
 * simply overwrites the text.
 */
package helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import rendator.studio.groupcreator.R

class GroupAdapter(val mCtx: Context, val groups: ArrayList<String>) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {

    lateinit var myPreference: MyPreference

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_result, parent, false))

    override fun getItemCount() = groups.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]

        holder.groupResult.text = group
    }

    /**
     * Looks up the result TextView once per inflated row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupResult = itemView.findViewById<TextView>(R.id.tvGroupResult)
    }
}
