/*
 * Shows members as numbered rows, each with a checkbox. The selection is stored in the MembersData
 * items themselves, so the members list is the record of which members are chosen. Binding reads
 * the stored flag and clicks write it back.
 */
package helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import rendator.studio.groupcreator.R

class ChooseMemberAdapter(val mCtx : Context, val members : ArrayList<MembersData>) : RecyclerView.Adapter<ChooseMemberAdapter.ViewHolder>() {
    lateinit var myPreference: MyPreference

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_member,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = members[position]
        // Numbering is one-based: the row at position 0 shows "1".
        holder.memberNo.text = (position+1).toString()
        holder.memberName.text = data.memberName
        // Rows are recycled, so the tick must be restored from the item here, or a reused row
        // would keep the previous member's state.
        holder.isChoose.isChecked = data.isChecked

        // A click listener is used because setting isChecked during binding does not fire it, so
        // binding never writes back into the data.
        holder.isChoose.setOnClickListener {
            Toast.makeText(mCtx,position.toString(),Toast.LENGTH_SHORT).show()

            // By the time the click is handled the checkbox has already toggled, so isChecked is
            // the new state copied into the item.
            if(holder.isChoose.isChecked){
                members[position].isChecked = true
            }else{
                members[position].isChecked = false
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val memberNo : TextView = itemView.findViewById(R.id.tv_icm_no)
        val memberName : TextView = itemView.findViewById(R.id.tv_icm_memberName)
        val isChoose : CheckBox = itemView.findViewById(R.id.cb_icm)
    }

}
