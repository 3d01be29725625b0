/*
 * Shows a list of MembersModel entries as numbered rows, each with a name and a delete button, and
 * removes entries after the user confirms. Pressing delete vibrates and opens a confirmation
 * dialog, with wording chosen by the language saved in MyPreference. When isMemberList is true, a
 * confirmed delete first calls MemberListAddMemberActivity.dbHandler and removes the row only if
 * both database calls succeed. Otherwise only the in-memory list is changed. The adapter edits the
 * members list it was given, so the caller sees every removal in that same list.
 */
package helper

import android.content.Context
import android.content.DialogInterface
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
import rendator.studio.groupcreator.R

class MemberAdapter(
    val mCtx: Context,
    val members: ArrayList<MembersModel>,
    val isMemberList: Boolean
) : RecyclerView.Adapter<MemberAdapter.ViewHolder>() {

    /**
     * Assigned only inside the delete click handler, so reading it before any delete button is
     * pressed throws UninitializedPropertyAccessException.
     */
    lateinit var myPreference: MyPreference
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = members[position]
        // Numbers come from the row position rather than the model, so the first row shows "1" and
        // the numbers shift whenever a row above is removed.
        holder.memberNo.text = (position + 1).toString()
        holder.memberName.text = model.memberName

        holder.btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // The two branches build the same dialog and differ only in whether the database
                // is touched before the row is removed.
                if(isMemberList){
                    myPreference = MyPreference(mCtx)
                    val lang = myPreference.language
                    val memberName = model.memberName

                    // Only "in" selects the Indonesian wording; any other value, including the
                    // "en" default from MyPreference, gives English.
                    val message = if(lang == "in"){
                        "Anda yakin menghapus anggota: $memberName ?"
                    }else{
                        "Are you sure to delete member: $memberName"
                    }

                    val title = mCtx.getString(R.string.conf)
                    val yes = mCtx.getString(R.string.yes)
                    val no = mCtx.getString(R.string.no)
                    val pesan_success = if(lang == "in"){
                        "Anggota $memberName dihapus"
                    }else{
                        "Member ${memberName} Deleted"
                    }
                    val pesan_error = if(lang == "in"){
                        "Gagal menghapus"
                    }else{
                        "Error Deleting"
                    }

                    vibrate()
                    AlertDialog.Builder(mCtx)
                        .setTitle(title)
                        .setMessage(message)
                        .setIcon(R.drawable.icon_alert)
                        .setPositiveButton(
                            yes, object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    // The && short-circuits, so updateDepartment runs only after
                                    // deleteMember returns true, and the row stays unless both
                                    // calls return true.
                                    if(MemberListAddMemberActivity.dbHandler.deleteMember(model.memberId) &&
                                        MemberListAddMemberActivity.dbHandler.updateDepartment(model.departmentId.toString(), true)){
                                        // The item is taken out of the backing list before the
                                        // notifications, so getItemCount already reports the new
                                        // size when the RecyclerView asks.
                                        members.removeAt(position)
                                        notifyItemRemoved(position)
                                        // Rows after the removed one must rebind because their
                                        // displayed number is position + 1; for example, deleting
                                        // row 2 of 5 makes the old row 3 show "2".
                                        notifyItemRangeChanged(position, members.size)
                                        notifyDataSetChanged()
                                        Toast.makeText(mCtx, pesan_success, Toast.LENGTH_SHORT).show()
                                    }else{
                                        Toast.makeText(mCtx, pesan_error, Toast.LENGTH_SHORT).show()
                                    }
                                }

                            }
                        )
                        .setNegativeButton(no, object :DialogInterface.OnClickListener{
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                            }
                        })
                        .show()

                }else{
                    // In this mode nothing is written to storage, so a removed member exists again
                    // once the list is rebuilt from its source.
                    myPreference = MyPreference(mCtx)
                    val lang = myPreference.language
                    val memberName = model.memberName

                    val message = if(lang == "in"){
                        "Anda yakin menghapus anggota: $memberName ?"
                    }else{
                        "Are you sure to delete member: $memberName"
                    }

                    val title = mCtx.getString(R.string.conf)
                    val yes = mCtx.getString(R.string.yes)
                    val no = mCtx.getString(R.string.no)
                    val pesan_success = if(lang == "in"){
                        "Anggota $memberName dihapus"
                    }else{
                        "Member ${memberName} Deleted"
                    }

                    vibrate()
                    AlertDialog.Builder(mCtx)
                        .setTitle(title)
                        .setMessage(message)
                        .setIcon(R.drawable.icon_alert)
                        .setPositiveButton(
                            yes, object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    members.removeAt(position)
                                    notifyItemRemoved(position)
                                    notifyItemRangeChanged(position, members.size)
                                    notifyDataSetChanged()
                                    Toast.makeText(mCtx, pesan_success, Toast.LENGTH_SHORT).show()
                                }

                            }
                        )
                        .setNegativeButton(no, object :DialogInterface.OnClickListener{
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                            }
                        })
                        .show()

                }
            }
        })
    }

    /**
     * Vibrates for 200 ms. From API 26 it uses a one-shot VibrationEffect at the default strength,
     * and on older versions it uses the duration-only overload.
     */
    fun vibrate() {
        val vibrator = mCtx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else{
            vibrator.vibrate(200)
        }
    }

    /**
     * Looks up the three row views once when a row is inflated, so binding only sets text and
     * listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val memberNo = itemView.findViewById<TextView>(R.id.tvMemberNo)
        val memberName = itemView.findViewById<TextView>(R.id.tvMemberName)
        val btnDelete = itemView.findViewById<Button>(R.id.btnMemberDelete)
    }

}
