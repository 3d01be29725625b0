/*
 * Shows each department in a RecyclerView row with its name, description and member count, and
 * wires two row buttons. The add button opens the member-adding screen for that department and
 * finishes the current screen. The delete button vibrates and asks for confirmation. On consent it
 * deletes the department and its members through MemberListMenuActivity's shared dbHandler, then
 * drops the row. Dialog and toast text follow the language stored in MyPreference.
 */
package helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import rendator.studio.groupcreator.MemberListAddMemberActivity
import rendator.studio.groupcreator.MemberListMenuActivity
import rendator.studio.groupcreator.R

/**
 * The caller's list is changed in place on delete; mCtx must be an Activity, because the add
 * button casts it.
 */
class DepartmentAdapter(val mCtx: Context, val departments: ArrayList<DepartmentsModel>) : RecyclerView.Adapter<DepartmentAdapter.ViewHolder>() {

    lateinit var myPreference: MyPreference

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_department, parent, false))

    override fun getItemCount() = departments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val department = departments[position]

        holder.departmentName.text = department.departmentName
        holder.departmentDesc.text = department.departmentDesc
        holder.numberOfMember.text = department.numberOfMember.toString()

        holder.btnAdd.setOnClickListener {
            val intent = Intent(mCtx, MemberListAddMemberActivity::class.java)
            // The listener captures this row's department, and each bind sets it again; the id
            // travels under the key DEPT_ID.
            intent.putExtra("DEPT_ID", department.departmentId)
            mCtx.startActivity(intent)
            (mCtx as Activity).finish()
        }

        holder.btnDelete.setOnClickListener {
            myPreference = MyPreference(mCtx)
            val language = myPreference.language
            val departmentName = department.departmentName

            // Any language value other than "in" falls back to English text.
            val confMsg = if(language == "in") "Anda yakin menghapus kelas: $departmentName beserta seluruh anggotanya ?"
                          else "Are you sure to delete class: $departmentName with all member ?"

            val confTitle = mCtx.getString(R.string.conf)
            val yesText = mCtx.getString(R.string.yes)
            val noText = mCtx.getString(R.string.no)

            // Both result messages are built at tap time from the captured name and are shown only
            // after the dialog is answered.
            val successMsg = if (language == "in") "Kelas $departmentName dihapus" else "Class $departmentName Deleted"
            val failedMsg = if(language == "in") "Kelas $departmentName gagal dihapus" else "Error when delete class $departmentName"

            vibrate()

            AlertDialog.Builder(mCtx).setTitle(confTitle)
                .setMessage(confMsg)
                .setIcon(R.drawable.icon_alert)
                .setPositiveButton(yesText, object: DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // Because && short-circuits, members are deleted only after the department
                        // deletion returns true. The row leaves the list only when both calls
                        // return true; otherwise the failure toast shows.
                        if(MemberListMenuActivity.dbHandler.deleteDepartment(department.departmentId)
                            && MemberListMenuActivity.dbHandler.deleteMemberFromDepartment(department.departmentId))
                        {
                            departments.removeAt(position)

                            // notifyItemRemoved animates the removal. The range change rebinds the
                            // later rows so their listeners capture their shifted positions.
                            // notifyDataSetChanged then rebinds every row.
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, departments.size)
                            notifyDataSetChanged()

                            Toast.makeText(mCtx, successMsg, Toast.LENGTH_SHORT).show()
                        } else Toast.makeText(mCtx, failedMsg, Toast.LENGTH_SHORT).show()

                    }
                })
                .setNegativeButton(noText, object: DialogInterface.OnClickListener {
                    // Declining does nothing more; the dialog closes by itself after any button
                    // click.
                    override fun onClick(p0: DialogInterface?, p1: Int) {

                    }
                })
                .show()
        }

    }

    /**
     * Buzzes for 200 ms: API 26 and later use a one-shot VibrationEffect at default strength,
     * older versions the millisecond overload.
     */
    fun vibrate() {
        val vibrator = mCtx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(200,VibrationEffect.DEFAULT_AMPLITUDE))
        }else{
            vibrator.vibrate(200)
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val departmentName = itemView.findViewById<TextView>(R.id.tvDep1)
        val departmentDesc = itemView.findViewById<TextView>(R.id.tvDep2)
        val numberOfMember = itemView.findViewById<TextView>(R.id.tvDep3)
        val btnDelete = itemView.findViewById<Button>(R.id.btnDeleteDep)
        val btnAdd = itemView.findViewById<Button>(R.id.btnAddMember)
    }
}
