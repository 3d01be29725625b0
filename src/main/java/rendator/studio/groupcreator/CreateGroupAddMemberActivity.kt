/*
 * Lets the user build and edit the member names of a group being created. The group name, member
 * limit, group type and names arrive as intent extras, and the names are turned into MembersModel
 * items shown in a RecyclerView. New names typed into a hidden input are appended to that list. A
 * floating action button opens or closes a small menu through fabAction, which tracks its state in
 * isOpen. The menu and the back dialog send the names onward as plain strings: to
 * CreateGroupChooseClassActivity, or to CreateGroup3Activity when groupType is 2 and
 * CreateGroup4Activity otherwise. attachBaseContext runs before onCreate and sets the language
 * that the add message reads.
 */
package rendator.studio.groupcreator

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

import helper.MemberAdapter
import helper.MembersModel
import helper.MyContextWrapper
import helper.MyPreference

class CreateGroupAddMemberActivity : AppCompatActivity() {

    //NEED THIS DATA
    var groupType : Int = 0
    /**
     * Taken from the GROUP_NAME extra and passed unchanged to whichever screen comes next.
     */
    lateinit var groupName : String
    /**
     * The editable list shown in the RecyclerView; each added member is appended here, and every
     * forward path sends its names, not the original extra.
     */
    lateinit var memberList : ArrayList<MembersModel>
    /**
     * The names as received, kept untouched so that answering No in the back dialog can send the
     * list back without this screen's additions.
     */
    lateinit var memberListIntent : ArrayList<String>
    /**
     * Read from MAX_MEMBER and only passed along; nothing here checks the list size against it.
     */
    var maxMember : Int = 0

    //FOR ANIMATION
    var isOpen     = false

    /**
     * The main button plus the three menu buttons, each with its label, are bound in onCreate and
     * shown or hidden together by fabAction.
     */
    lateinit var fab_main           : FloatingActionButton
    lateinit var fab1_add           : FloatingActionButton
    lateinit var fab2_load          : FloatingActionButton
    lateinit var fab3_done          : FloatingActionButton
    /**
     * Open and close animate the three menu buttons; clock and anticlock rotate the main button
     * the matching way.
     */
    lateinit var fab_open           : Animation
    lateinit var fab_close          : Animation
    lateinit var fab_clock          : Animation
    lateinit var fab_anticlock      : Animation
    lateinit var textview_add       : TextView
    lateinit var textview_load      : TextView
    lateinit var textview_done      : TextView


    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_add_member)

        // If GROUP_NAME is missing, calling toString on the null result gives the text "null". A
        // missing MAX_MEMBER or GROUP_TYPE gives 0, which routes later navigation to
        // CreateGroup4Activity.
        memberListIntent  = intent.getStringArrayListExtra("MEMBERS") as ArrayList<String>
        groupName         = intent.getStringExtra("GROUP_NAME").toString()
        maxMember         = intent.getIntExtra("MAX_MEMBER",0)
        groupType         = intent.getIntExtra("GROUP_TYPE",0)

        MobileAds.initialize(this@CreateGroupAddMemberActivity) {}
        // Kept in the mAdView field declared near the end of the class.
        mAdView = this@CreateGroupAddMemberActivity.findViewById(R.id.adView_cgam)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Must run after memberListIntent is read, since the adapter is built from the converted
        // list.
        memberList        = parsingToModel(memberListIntent)
        val memberAdapter = MemberAdapter(
            this@CreateGroupAddMemberActivity, memberList,false)
        findViewById<RecyclerView>(R.id.rv_cgam).adapter = memberAdapter
        findViewById<RecyclerView>(R.id.rv_cgam).layoutManager = LinearLayoutManager(
            this@CreateGroupAddMemberActivity)

        findViewById<Button>(R.id.btn_cgam_addGroup).setOnClickListener {
            // Only a zero-length entry is refused; a name made only of spaces is still added.
            if(findViewById<EditText>(R.id.et_cgam_memberName).text.isEmpty()){
                Toast.makeText(this@CreateGroupAddMemberActivity,
                    getString(R.string.error4), Toast.LENGTH_SHORT).show()
                findViewById<EditText>(R.id.et_cgam_memberName).requestFocus()
            } else {
                val memberData = MembersModel()
                val memberName = findViewById<EditText>(R.id.et_cgam_memberName).text.toString()
                memberData.memberName = memberName
                // Every member gets id 1, the same value parsingToModel assigns.
                memberData.memberId = 1
                memberList.add(memberData)
                memberAdapter.notifyDataSetChanged()
                memberAdapter.notifyItemInserted(memberList.size-1)
                // lang is set in attachBaseContext before onCreate; the value "in" gives the
                // Indonesian message and any other value gives English.
                val text = if(lang=="in") {
                    "Berhasil menambahkan member : "
                } else {
                    "Successfully added member : "
                }
                Toast.makeText(this@CreateGroupAddMemberActivity,
                    "$text$memberName", Toast.LENGTH_SHORT).show()
                // Clearing and refocusing the field lets several names be entered one after
                // another.
                findViewById<EditText>(R.id.et_cgam_memberName).setText("")
                findViewById<EditText>(R.id.et_cgam_memberName).requestFocus()
            }
        }

        fab_main     = findViewById(R.id.fab_cgam)
        fab1_add     = findViewById(R.id.fab_cgam_add)
        fab2_load    = findViewById(R.id.fab_cgam_load)
        fab3_done    = findViewById(R.id.fab_cgam_done)
        fab_open     = AnimationUtils.loadAnimation(
            applicationContext, R.anim.fab_open)
        fab_close      = AnimationUtils.loadAnimation(
            applicationContext, R.anim.fab_close)
        fab_clock         = AnimationUtils.loadAnimation(
            applicationContext, R.anim.fab_rotate_clock)
        fab_anticlock  = AnimationUtils.loadAnimation(
            applicationContext, R.anim.fab_rotate_anticlock)
        textview_add   = findViewById(R.id.tv_cgam_add)
        textview_load  = findViewById(R.id.tv_cgam_load)
        textview_done  = findViewById(R.id.tv_cgam_done)

        // The name input and its button stay hidden until the add menu button is pressed.
        findViewById<EditText>(R.id.et_cgam_memberName).visibility = View.GONE
        findViewById<Button>(R.id.btn_cgam_addGroup).visibility = View.GONE

        fab_main.setOnClickListener {
            fabAction()
        }

        // Called while the menu is open, fabAction closes it before the name input is revealed.
        fab1_add.setOnClickListener {
            fabAction()
            findViewById<EditText>(R.id.et_cgam_memberName).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_cgam_addGroup).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_cgam_memberName).requestFocus()
        }

        // Sends the current names, including any just added, with name, limit and type, then
        // finishes this screen so it is not left on the back stack.
        fab2_load.setOnClickListener {
            fabAction()
            val listData = ArrayList<String>()
            val memberListData = parsingToArrayList(memberList)
            listData.addAll(memberListData)
            val i = Intent(
                this@CreateGroupAddMemberActivity,
                CreateGroupChooseClassActivity::class.java)
            i.putExtra("GROUP_NAME",groupName)
            i.putExtra("MAX_MEMBER",maxMember)
            i.putExtra("GROUP_TYPE",groupType)
            i.putExtra("MEMBERS",listData)
            startActivity(i)
            finish()
        }

        // Unlike the load button, this path does not call fabAction and does not send GROUP_TYPE;
        // the type only decides the next screen.
        fab3_done.setOnClickListener {
            val listData = ArrayList<String>()
            val memberListData = parsingToArrayList(memberList)
            listData.addAll(memberListData)
            if(groupType == 2){
                val i = Intent(
                    this@CreateGroupAddMemberActivity,
                    CreateGroup3Activity::class.java)
                i.putExtra("GROUP_NAME",groupName)
                i.putExtra("MAX_MEMBER",maxMember)
                i.putStringArrayListExtra("MEMBERS",listData)
                startActivity(i)
                finish()
            } else {
                val i = Intent(
                    this@CreateGroupAddMemberActivity,
                    CreateGroup4Activity::class.java)
                i.putExtra("GROUP_NAME",groupName)
                i.putExtra("MAX_MEMBER",maxMember)
                i.putStringArrayListExtra("MEMBERS",listData)
                startActivity(i)
                finish()
            }
        }

    }

    /**
     * Each call flips isOpen. Opening shows the labels, plays the open and clockwise animations
     * and makes the three menu buttons clickable; closing reverses every step.
     */
    private fun fabAction(){
        if (isOpen) {
            textview_add.visibility = View.INVISIBLE
            textview_load.visibility = View.INVISIBLE
            textview_done.visibility = View.INVISIBLE
            fab1_add.startAnimation(fab_close)
            fab2_load.startAnimation(fab_close)
            fab3_done.startAnimation(fab_close)
            fab_main.startAnimation(fab_anticlock)
            fab1_add.isClickable  = false
            fab2_load.isClickable = false
            fab3_done.isClickable = false
            isOpen = false
        } else {
            textview_add.visibility = View.VISIBLE
            textview_load.visibility = View.VISIBLE
            textview_done.visibility = View.VISIBLE
            fab1_add.startAnimation(fab_open)
            fab2_load.startAnimation(fab_open)
            fab3_done.startAnimation(fab_open)
            fab_main.startAnimation(fab_clock)

            fab1_add.isClickable  = true
            fab2_load.isClickable = true
            fab3_done.isClickable = true
            isOpen = true
        }
    }

    /**
     * Copies the names in list order; an empty input skips the loop and returns an empty list.
     * Example: two models named A and B give ["A", "B"].
     */
    private fun parsingToArrayList(data : ArrayList<MembersModel>) : ArrayList<String>{
        val listData = ArrayList<String>()
        if(data.size>0) {
            val lastIndex = data.size - 1
            for (i in 0..lastIndex) {
                val membersModel = data[i]
                listData.add(membersModel.memberName)
            }
            return listData
        }
        return listData
    }

    /**
     * Builds a model with id 1 for each name, in order; ["A", "B"] yields two models named A and
     * B.
     */
    private fun parsingToModel(data : ArrayList<String>) : ArrayList<MembersModel>{

        val listData = ArrayList<MembersModel>()
        if(data.size>0) {
            val lastIndex = data.size - 1
            for (i in 0..lastIndex) {
                val membersModel = MembersModel()
                membersModel.memberName = data[i]
                membersModel.memberId = 1
                listData.add(membersModel)
            }
            return listData
        }
        return listData

    }

    /**
     * Back does not call the default handler, so the screen only closes through the dialog
     * buttons. Yes sends the edited list and No sends the list as it arrived.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this@CreateGroupAddMemberActivity)
            .setTitle(getString(R.string.conf))
            .setMessage(getString(R.string.saved_member))
            .setIcon(R.drawable.icon_alert)
            .setPositiveButton(
                getString(R.string.yes)) { _, _ ->
                val listData = ArrayList<String>()
                // Converts the models back to strings, because the next screen receives the names
                // as a string array list extra.
                val memberListData = parsingToArrayList(memberList)
                listData.addAll(memberListData)
                if(groupType == 2){
                    val i = Intent(
                        this@CreateGroupAddMemberActivity,
                        CreateGroup3Activity::class.java)
                    i.putExtra("GROUP_NAME",groupName)
                    i.putExtra("MAX_MEMBER",maxMember)
                    i.putStringArrayListExtra("MEMBERS",listData)
                    startActivity(i)
                    finish()
                } else {
                val i = Intent(
                    this@CreateGroupAddMemberActivity,
                    CreateGroup4Activity::class.java)
                    i.putExtra("GROUP_NAME",groupName)
                    i.putExtra("MAX_MEMBER",maxMember)
                    i.putStringArrayListExtra("MEMBERS",listData)
                    startActivity(i)
                    finish()
                }
            }
            .setNegativeButton(
                getString(R.string.no)) {
                        _,_ ->
                if(groupType == 2){
                    val i = Intent(
                        this@CreateGroupAddMemberActivity,
                        CreateGroup3Activity::class.java)
                    i.putExtra("GROUP_NAME",groupName)
                    i.putExtra("MAX_MEMBER",maxMember)
                    // The original extra is sent here, so names added on this screen are dropped.
                    i.putStringArrayListExtra("MEMBERS",memberListIntent)
                    startActivity(i)
                    finish()
                } else {
                    val i = Intent(
                        this@CreateGroupAddMemberActivity,
                        CreateGroup4Activity::class.java)
                    i.putExtra("GROUP_NAME",groupName)
                    i.putExtra("MAX_MEMBER",maxMember)
                    i.putStringArrayListExtra("MEMBERS",memberListIntent)
                    startActivity(i)
                    finish()
                }
            }.show()
    }

    /** ADS */
         lateinit var mAdView : AdView
    /** MULTI-LANGUAGE */
        private var lang = ""
        /**
         * Runs before onCreate, which is why lang is ready when the add button builds its message.
         * The double-bang throws if the framework passes a null context.
         */
        override fun attachBaseContext(newBase: Context?) {
            myPreference   = MyPreference(newBase!!)
            lang           = myPreference.language
            val context = MyContextWrapper.wrap(newBase, lang)
            super.attachBaseContext(context)
        }
        /**
         * Assigned in attachBaseContext, so it holds a value before any other method of this
         * activity uses it.
         */
        lateinit var myPreference: MyPreference

}
