/*
 * Shows the members of one department in a list and adds new members to it through a dialog. The
 * department comes from the "DEPT_ID" intent extra, and members are read from and written to a
 * DBHandler kept in the companion object. attachBaseContext runs before onCreate: it reads the
 * stored language into lang, wraps the context with it, and lang later picks the language of the
 * success toast. Each successful add rebuilds the list with viewMembers. Back navigation opens
 * MemberListMenuActivity and finishes this screen.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

import helper.DBHandler
import helper.MemberAdapter
import helper.MembersModel
import helper.MyContextWrapper
import helper.MyPreference

class MemberListAddMemberActivity : AppCompatActivity() {
    var dept_id = 0
    lateinit var context: Context
    lateinit var myPreference: MyPreference
    private var lang = ""

    companion object{
        /**
         * Shared by every instance and replaced on each onCreate; reading it before any onCreate
         * has run throws UninitializedPropertyAccessException.
         */
        lateinit var dbHandler: DBHandler
    }
    lateinit var mAdView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_list_add_member)
        // Falls back to 0 when the extra is missing.
        dept_id = intent.getIntExtra("DEPT_ID", 0)
        dbHandler = DBHandler(applicationContext, null, null, 1)
        // Must come after dbHandler is assigned on the line above, because viewMembers reads from
        // it.
        viewMembers(this)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView2)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val btnAddMember = findViewById<FloatingActionButton>(R.id.fab2)
        btnAddMember.setOnClickListener {
            val mDialogView = LayoutInflater.from(this).inflate(R.layout.add_member,null)
            val mBuilder =
                AlertDialog.Builder(this)
                    .setView(mDialogView)
                    .setTitle(R.string.add_members)
                    .setIcon(R.drawable.icon_add_member)
            // show() returns the dialog so the Add and Cancel handlers can dismiss it.
            val mAlertDialog = mBuilder.show()

            val myBtnAdd = mDialogView.findViewById<Button>(R.id.btnAddMember)
            myBtnAdd.setOnClickListener {
                val memberName:String = mDialogView.findViewById<EditText>(R.id.etMemberName).text.toString()
                // Only an empty string is rejected, so a name of spaces such as "  " is accepted.
                if(memberName.isEmpty()){
                    Toast.makeText(this, R.string.add_members_alert, Toast.LENGTH_SHORT).show()
                    mDialogView.findViewById<EditText>(R.id.etMemberName).requestFocus()
                }else {
                    val memberModel = MembersModel()
                    memberModel.departmentId = dept_id
                    memberModel.memberName = memberName
                    // the member is only stored when the department update succeeds
                    if (dbHandler.updateDepartment(dept_id.toString(), false)){
                        dbHandler.addMember(this, memberModel)
                        viewMembers(this)
                        // Only the code "in" gives the Indonesian text; any other stored language
                        // gives English.
                        val message = if (lang == "in"){"Berhasil menambahkan member : "} else{"Successfully added member : "}
                        Toast.makeText(this, "$message$memberName", Toast.LENGTH_SHORT).show()
                    }
                    mAlertDialog.dismiss()
                }
            }
            mDialogView.findViewById<Button>(R.id.btnCancelMember).setOnClickListener {
                mAlertDialog.dismiss()
            }
        }
    }

    /**
     * Builds a new adapter and layout manager on each call, so the whole list is replaced rather
     * than updated in place.
     */
    fun viewMembers(ctx: Context){
        val memberList = dbHandler.getMember(ctx, dept_id)
        val memberAdapter = MemberAdapter(ctx, memberList, true)
        val recList = findViewById<RecyclerView>(R.id.rv2)
        recList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        recList.adapter = memberAdapter
    }

    override fun attachBaseContext(newBase: Context?) {
        // Throws if the system passes a null context.
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
    override fun onBackPressed() {
        // Opens a new menu screen instead of returning to the previous one, and finish() removes
        // this screen from the back stack.
        val homeActivity = Intent(this, MemberListMenuActivity::class.java)
        startActivity(homeActivity)
        finish()
    }
}
