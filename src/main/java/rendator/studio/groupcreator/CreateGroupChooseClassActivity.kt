/*
 * Lets the user pick a class for a group under construction, showing in a RecyclerView the entries
 * returned by dbHandler.getDepartment and passing each ChooseClassAdapter the members, group name,
 * maximum member count and group type read from the starting intent. A floating action menu offers
 * reload, which refills the list unfiltered, and search, which opens a dialog and refills the list
 * filtered by the typed text. Back returns to CreateGroupAddMemberActivity with the same four
 * extras. The base context is wrapped with the stored language before onCreate runs.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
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

import com.google.android.material.floatingactionbutton.FloatingActionButton

import helper.ChooseClassAdapter
import helper.DBHandler
import helper.MyContextWrapper
import helper.MyPreference

class CreateGroupChooseClassActivity : AppCompatActivity() {

    companion object {
        /**
         * Held in the companion, so it is shared by every instance of this activity and reassigned
         * on each onCreate; it must be set before viewClass or searchClass read it, or access
         * throws UninitializedPropertyAccessException.
         */
        lateinit var dbHandler: DBHandler
    }

    /**
     * Starts false, so the first tap on the main button opens the menu; only fabAction flips it.
     */
    var isOpen = false
    lateinit var myPreference: MyPreference
    lateinit var fab_main: FloatingActionButton
    lateinit var fab_search: FloatingActionButton
    lateinit var fab_reload: FloatingActionButton
    lateinit var fab_open: Animation
    lateinit var fab_close: Animation
    lateinit var fab_clock: Animation
    lateinit var fab_anticlock: Animation
    lateinit var textview_search: TextView
    /**
     * Filled in attachBaseContext, which runs before onCreate.
     */
    private var lang: String = ""
    lateinit var textview_reload: TextView
    /**
     * These four values come from the intent and go unchanged into every adapter and back out in
     * onBackPressed.
     */
    lateinit var memberListIntent: ArrayList<String>
    lateinit var groupName: String
     var maxMember: Int = 0
    var groupType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_choose_class)

        // The caller must supply MEMBERS; getStringArrayListExtra returns null when it is absent,
        // and the cast to a non-null ArrayList then throws.
        memberListIntent = intent.getStringArrayListExtra("MEMBERS") as ArrayList<String>

        groupName = intent.getStringExtra("GROUP_NAME").toString()

        // Both fall back to 0 when the extra is missing.
        maxMember = intent.getIntExtra("MAX_MEMBER",0)
        groupType = intent.getIntExtra("GROUP_TYPE",0)

        // Created before viewClass on the next line, which reads it.
        dbHandler = DBHandler(applicationContext, null, null, 1)

        viewClass(this)

        fab_main = findViewById(R.id.fab_rcgc)
        fab_search = findViewById(R.id.fab_rcgc_search)
        fab_reload = findViewById(R.id.fab_rcgc_reload)

        fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fab_clock = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        fab_anticlock = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)
        textview_search = findViewById(R.id.tv_rcgc_search)
        textview_reload = findViewById(R.id.tv_rcgc_reload)

        fab_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fabAction()
            }
        })

        // The reload button is only clickable while the menu is open, so fabAction here closes the
        // menu before the list is rebuilt.
        fab_reload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fabAction()

                // Rebuilds the list with an empty filter, discarding any earlier search result.
                viewClass(this@CreateGroupChooseClassActivity)
            }

        })

        fab_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fabAction()

                // The search dialog's view is inflated fresh on each tap, so the text field starts
                // empty every time.
                val view = LayoutInflater.from(this@CreateGroupChooseClassActivity).inflate(R.layout.search_department, null)
                val dialog = AlertDialog.Builder(this@CreateGroupChooseClassActivity)
                    .setView(view)
                    .setTitle(R.string.search_class)
                    .setIcon(R.drawable.icon_search)
                    .show()

                view.findViewById<Button>(R.id.btn_sd_search).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var search = view.findViewById<EditText>(R.id.et_sd_DepartmentName)
                        // Blank input becomes "", so a blank search lists every entry like reload
                        // but still goes through searchClass's empty-result toast.
                        var searchClass = if (TextUtils.isEmpty(search.text.toString())) {
                            ""
                        } else {
                            view.findViewById<EditText>(R.id.et_sd_DepartmentName).text.toString()
                        }

                        searchClass(this@CreateGroupChooseClassActivity, searchClass)

                        // The dialog closes only after the list has been replaced.
                        dialog.dismiss()
                    }

                })

                view.findViewById<Button>(R.id.btn_sd_cancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }

                })

            }

        })
    }

    // Toggles the floating action menu between open and closed
    fun fabAction() {
        if (isOpen) {
            textview_search.visibility = View.INVISIBLE
            textview_reload.visibility = View.INVISIBLE
            fab_search.startAnimation(fab_close)
            fab_reload.startAnimation(fab_close)
            fab_main.startAnimation(fab_anticlock)
            // Clickability is cleared so the collapsed actions don't respond to taps while closed.
            fab_search.isClickable = false
            fab_reload.isClickable = false
            isOpen = false
        } else {
            textview_search.visibility = View.VISIBLE
            textview_reload.visibility = View.VISIBLE
            fab_search.startAnimation(fab_open)
            fab_reload.startAnimation(fab_open)
            fab_main.startAnimation(fab_clock)
            fab_search.isClickable = true
            fab_reload.isClickable = true
            isOpen = true
        }
    }

    /**
     * Builds a new adapter and layout manager on every call rather than updating the old adapter,
     * using "" as the filter.
     */
    private fun viewClass(ctx: Context) {

        var listOfClass = dbHandler.getDepartment(ctx, "")

        var adapter =
            ChooseClassAdapter(ctx, listOfClass ,memberListIntent,groupName,maxMember,groupType)

        var rv = findViewById<RecyclerView>(R.id.rv_cgcc)
        rv.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
    }

    /**
     * Same rebuild as viewClass but filtered by search; the list is replaced even when no rows
     * match.
     */
    fun searchClass(ctx: Context, search: String) {

        var listOfClass = dbHandler.getDepartment(ctx, search)

        var adapter = ChooseClassAdapter(ctx, listOfClass ,memberListIntent,groupName,maxMember,groupType)

        var rv = findViewById<RecyclerView>(R.id.rv_cgcc)
        rv.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter

        // An empty result shows the error10 toast, leaving an empty list on screen.
        if (listOfClass.size == 0) {
            Toast.makeText(this, getString(R.string.error10), Toast.LENGTH_SHORT).show()
        }

    }

    override fun onBackPressed() {
        // Passing the four values back lets the member screen rebuild its state, since this screen
        // is finished instead of popped.
        var i  = Intent(this,CreateGroupAddMemberActivity::class.java)
        i.putStringArrayListExtra("MEMBERS",memberListIntent)
        i.putExtra("GROUP_NAME",groupName)
        i.putExtra("MAX_MEMBER",maxMember)
        i.putExtra("GROUP_TYPE",groupType)

        startActivity(i)
        finish()
    }

    override fun attachBaseContext(newBase: Context?) {
        // Runs before onCreate; newBase must be non-null or !! throws, and the language is read
        // here because the wrapped context must be attached before any resources load.
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
