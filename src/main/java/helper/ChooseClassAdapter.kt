/*
 * Lists departments in a RecyclerView, one row each with its name and member count. Each row's
 * choose button opens CreateGroupChooseMemberActivity for that department. The intent also carries
 * the group settings that were given to the adapter. The current screen then finishes.
 */
package helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import rendator.studio.groupcreator.CreateGroupChooseMemberActivity
import rendator.studio.groupcreator.R

/**
 * The member list, group name, maximum and group type are never shown in rows; each click forwards
 * them unchanged in its intent.
 */
class ChooseClassAdapter(val mCtx : Context, val classes : ArrayList<DepartmentsModel>, val memberList : ArrayList<String>, val groupName : String, val maxMember : Int, val groupType : Int) : RecyclerView.Adapter<ChooseClassAdapter.ViewHolder>() {
    lateinit var myPreference: MyPreference

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_class,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return classes.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val department = classes[position]
        holder.className.text = department.departmentName
        // The count is turned into a String so that setText shows the number and does not treat
        // the Int as a resource id.
        holder.numberOfMember.text = department.numberOfMember.toString()
        holder.btnChoose.setOnClickListener {
            val intent = Intent(mCtx,CreateGroupChooseMemberActivity::class.java)
            // These extra keys must match the names the receiving activity reads, or its lookups
            // come back empty or default.
            intent.putExtra("DEPT_ID", department.departmentId)
            intent.putStringArrayListExtra("MEMBERS",memberList)
            intent.putExtra("GROUP_NAME",groupName)
            intent.putExtra("MAX_MEMBER",maxMember)
            intent.putExtra("GROUP_TYPE",groupType)
            mCtx.startActivity(intent)
            (mCtx as Activity).finish()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val className : TextView = itemView.findViewById(R.id.tv_icc_className)
        val numberOfMember : TextView = itemView.findViewById(R.id.tv_icc_numOfMember)
        val btnChoose : Button = itemView.findViewById(R.id.btn_icc_choose)
    }

}
