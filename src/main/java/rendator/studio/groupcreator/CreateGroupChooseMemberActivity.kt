/*
 * Lets the user pick members of one department from a list and passes the picked names on to the
 * add-member screen. onCreate reads the department id, earlier member names, group name, maximum
 * size and type from the launching Intent. It then creates the database handler and fills the
 * RecyclerView through viewMembers. The select-all button toggles between reloading the list with
 * getChooseMember's flag false or true. The next button gathers the checked names from the shared
 * memberList, appends the incoming names, forwards the other extras and closes this screen.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import helper.ChooseMemberAdapter
import helper.DBHandler
import helper.MembersData
import helper.MyContextWrapper
import helper.MyPreference

class CreateGroupChooseMemberActivity : AppCompatActivity() {

    /**
     * Records which load ran last: false after the plain load, true after the load passing true.
     * It picks the branch and button label on the next click.
     */
    var isSelect = false
    var dept_id:Int = 0
    lateinit var groupName:String
    var maxMember:Int = 0
    var groupType:Int = 0
    lateinit var memberListIntent:ArrayList<String>

    lateinit var myPreference: MyPreference
    private var lang: String = ""

    /**
     * Class-level state: memberList is replaced on every reload, and the next button reads
     * whichever list was loaded last.
     */
    companion object{
        lateinit var dbHandler: DBHandler
        lateinit var memberList: ArrayList<MembersData>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_choose_member)

        dept_id = intent.getIntExtra("DEPT_ID", 0)
        // The !! throws if the caller sent no "MEMBERS" extra, so callers must always include the
        // list, even when it is empty.
        memberListIntent = intent.getStringArrayListExtra("MEMBERS")!!
        // A missing extra turns into the text "null" here instead of failing.
        groupName = intent.getStringExtra("GROUP_NAME").toString()
        maxMember = intent.getIntExtra("MAX_MEMBER", 0)
        groupType = intent.getIntExtra("GROUP_TYPE", 0)

        // This must be set before viewMembers, which reads it straight away.
        dbHandler = DBHandler(applicationContext, null, null, 1)
        //GET DEPT MEMBERS
        viewMembers(this)

        findViewById<Button>(R.id.btn_cgcm_selectAll).setOnClickListener {
            if(!isSelect){
                viewMembers_selected(this)
                findViewById<Button>(R.id.btn_cgcm_selectAll).text = getString(R.string.deselect_all)
                isSelect = true
            }else{
                viewMembers(this)
                findViewById<Button>(R.id.btn_cgcm_selectAll).text = getString(R.string.choose_all)
                isSelect = false
            }
        }

        //SEND MEMBER TO ADD_MEMBERS
        findViewById<Button>(R.id.btn_cgcm_next).setOnClickListener {
            val members = ArrayList<String>()
            // Checked names come first, then incoming ones, and nothing removes duplicates. For
            // example, a name both checked here and passed in appears twice.
            members.addAll(getDataSelected(memberList))

            if(memberListIntent.size > 0){
                members.addAll(memberListIntent)
            }

            val intent = Intent(this, CreateGroupAddMemberActivity::class.java)
            intent.putStringArrayListExtra("MEMBERS", members)
            intent.putExtra("GROUP_NAME", groupName)
            intent.putExtra("MAX_MEMBER", maxMember)
            intent.putExtra("GROUP_TYPE", groupType)
            startActivity(intent)
            // Finishing keeps back navigation from the next screen from returning here.
            finish()
        }

    }

    /**
     * Each call loads a fresh list and a new adapter. Checks made before a toggle are not carried
     * into the new list.
     */
    private fun viewMembers(ctx: Context){
        memberList = dbHandler.getChooseMember(ctx, dept_id, false)
        val memberAdapter = ChooseMemberAdapter(ctx, memberList)
        val rv_cgcm = findViewById<RecyclerView>(R.id.rv_cgcm)
        rv_cgcm.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv_cgcm.adapter = memberAdapter
    }

    private fun viewMembers_selected(ctx: Context){
        memberList = dbHandler.getChooseMember(ctx, dept_id, true)
        val memberAdapter = ChooseMemberAdapter(ctx, memberList)
        val rv_cgcm = findViewById<RecyclerView>(R.id.rv_cgcm)
        rv_cgcm.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv_cgcm.adapter = memberAdapter
    }

    /**
     * Keeps only entries whose isChecked is set. For example, three entries with only the second
     * checked give a one-name list, and empty input gives an empty list.
     */
    private fun getDataSelected(data: ArrayList<MembersData>): ArrayList<String>{
        val students: ArrayList<String> = ArrayList()
        if(data.size > 0){
            for(i in 0 until data.size){
                if(data[i].isChecked){
                    students.add(data[i].memberName)
                }
            }
        }

        return students
    }

    /**
     * Rebuilds the class-choice screen with the original extras, including the unchanged incoming
     * names, so checks made here are dropped.
     */
    override fun onBackPressed() {
        val intent = Intent(this, CreateGroupChooseClassActivity::class.java)
        intent.putExtra("GROUP_NAME", groupName)
        intent.putExtra("MAX_MEMBER", maxMember)
        intent.putExtra("GROUP_TYPE", groupType)
        intent.putExtra("MEMBERS", memberListIntent)
        startActivity(intent)
        finish()
    }

    /**
     * Runs before onCreate, so every resource this screen loads resolves in the stored language.
     * The !! throws on a null base.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
