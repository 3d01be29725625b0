/*
 * Shows saved history records as list rows with date, description, group count and member count,
 * each row with a delete and a detail button. Delete vibrates the device, then asks for
 * confirmation in a dialog. On yes it removes the record and its detail rows through
 * HistoryActivity.dbHandler, drops the item from the shared histories list, refreshes the list,
 * and shows a toast in Indonesian or English. Detail starts HistoryDetailActivity with the
 * record's description, date and id as extras.
 */
package helper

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
import rendator.studio.groupcreator.HistoryActivity
import rendator.studio.groupcreator.HistoryDetailActivity
import rendator.studio.groupcreator.R

/**
 * The histories list is changed in place on delete, so any other holder of the same list reference
 * also sees the removal.
 */
class HistoryAdapter(val mCtx: Context, val histories: ArrayList<HistoryModel>) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

  /**
   * Set only inside the delete click handler, which makes a new MyPreference on each click.
   */
  lateinit var myPreference: MyPreference

  /**
   * Looks up the six row views once for each inflated row, so binding only sets text and
   * listeners.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val date = itemView.findViewById<TextView>(R.id.tv_ih_date)
    val groupDesc = itemView.findViewById<TextView>(R.id.tv_ih_groupDesc)
    val numberOfMember = itemView.findViewById<TextView>(R.id.tv_ih_numOfMember)
    val numberOfGroup =itemView.findViewById<TextView>(R.id.tv_ih_numOfGroup)
    val btnDelete = itemView.findViewById<Button>(R.id.btn_ih_delete)
    val btnDetail = itemView.findViewById<Button>(R.id.btn_ih_detail)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.item_history, parent, false)
    )
  }

  override fun getItemCount(): Int {
    return histories.size
  }

  /**
   * Listeners are set again on every bind, which replaces the ones a recycled holder had for an
   * earlier row.
   */
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val history = histories[position]
    holder.date.text = history.date
    holder.groupDesc.text = history.groupDesc
    holder.numberOfGroup.text = history.numberOfGroup.toString()
    holder.numberOfMember.text = history.numberOfMember.toString()

    holder.btnDelete.setOnClickListener(object: View.OnClickListener {
      override fun onClick(p0: View?) {
        myPreference = MyPreference(mCtx)
        val lan = myPreference.language
        val msg = mCtx.getString(R.string.delete_history_conf)
        val ttl = mCtx.getString(R.string.conf)
        val yes = mCtx.getString(R.string.yes)
        val no = mCtx.getString(R.string.no)
        // A language value of exactly "in" gives the Indonesian text; any other value, including
        // null, gives English.
        val suc =
          if (lan == "in") "Kelompok berhasil dihapus"
          else "Group success deleted"
        val err =
          if (lan == "in") "Kelompok gagal dihapus"
          else "Error when delete group"

        vibrate()
        AlertDialog.Builder(mCtx)
          .setTitle(ttl)
          .setMessage(msg)
          .setIcon(R.drawable.icon_alert)
          .setPositiveButton(yes,
            object : DialogInterface.OnClickListener {
              override fun onClick(p0: DialogInterface?, p1: Int) {
                // With &&, the detail rows are deleted only if deleting the history row returns
                // true. If either call returns false, the error toast shows and the list stays as
                // it was.
                if (
                  HistoryActivity.dbHandler.deleteHistory(history.historyId)
                  && HistoryActivity.dbHandler.deleteHistoryDetail(history.historyId)) {
                  // position is the value captured when this row was bound.
                  histories.removeAt(position)
                  notifyItemRemoved(position)
                  notifyItemRangeChanged(position, histories.size)
                  notifyDataSetChanged()
                  Toast.makeText(mCtx, suc, Toast.LENGTH_SHORT).show()
                } else {
                  Toast.makeText(mCtx, err, Toast.LENGTH_SHORT).show()
                }

              }
            })
          .setNegativeButton(no,
            object : DialogInterface.OnClickListener {
              override fun onClick(p0: DialogInterface?, p1: Int) {

              }
            })
          .show()

      }
    })

    holder.btnDetail.setOnClickListener(object: View.OnClickListener {
      override fun onClick(p0: View?) {
         // The extras use plain string keys, so the receiving side must use the same spelling to
         // read them.
         val intent = Intent(mCtx, HistoryDetailActivity::class.java)
        intent.putExtra("GROUP_NAME", history.groupDesc)
        intent.putExtra("DATE", history.date)
        intent.putExtra("ID_HIST", history.historyId)
        mCtx.startActivity(intent)
      }
    })

  }


  fun vibrate() {
    val vibr = mCtx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // VibrationEffect needs API 26 (O) or higher. Older devices use the plain millisecond
    // overload, so both paths vibrate for 200 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibr.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
      vibr.vibrate(200)
    }
  }

}
