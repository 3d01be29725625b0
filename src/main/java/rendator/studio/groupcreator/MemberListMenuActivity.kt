/*
 * Shows departments from a local database in a RecyclerView, with a floating action menu for
 * adding, searching and reloading. The saved language is applied in attachBaseContext, which runs
 * before onCreate. The main button calls fabAction to open or close the three sub-buttons, and
 * each sub-button also calls fabAction before doing its own work. Adding a department saves it
 * with zero members and then redraws the list with an empty search string. Searching redraws the
 * list for the typed term and shows a toast when nothing matches.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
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
import helper.DBHandler
import helper.DepartmentAdapter
import helper.DepartmentsModel
import helper.MyContextWrapper
import helper.MyPreference
import kotlinx.android.synthetic.main.add_department.view.*
import kotlinx.android.synthetic.main.search_department.view.*

class MemberListMenuActivity: AppCompatActivity() {
    companion object{
        /**
         * Kept in the companion, so it is shared by every instance and replaced each time onCreate
         * runs; viewDepartments and searchDepartments read it, so it must be assigned before
         * either is called.
         */
        lateinit var dbHandler: DBHandler
    }

    lateinit var fab_add: FloatingActionButton
    lateinit var fab_main : FloatingActionButton
    lateinit var fab_close: Animation
    lateinit var fab_open: Animation
    lateinit var fab_clock: Animation
    lateinit var fab_anticlock: Animation
    lateinit var textview_add: TextView
    lateinit var fab_reload: FloatingActionButton
    lateinit var textview_reload: TextView

    lateinit var fab_search: FloatingActionButton
    lateinit var textview_search: TextView

    // fabAction reads this flag to choose between opening and closing the menu, then flips it.
    var isOpen = false

    lateinit var mAdView: AdView

    lateinit var context : Context

    lateinit var myPreference : MyPreference
    // Set in attachBaseContext and used again later to pick the wording of the add-success toast.
    private var lang = ""
    // Runs before onCreate, so the preference is read here and the wrapped context makes resources
    // load in the saved language; newBase!! throws if the framework passes null.
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_list_menu)

        // Created before the first viewDepartments call, because that method queries through
        // dbHandler.
        dbHandler = DBHandler(applicationContext, null, null, 1)

        // The first display uses an empty search string.
        viewDepartments(this, "")

        MobileAds.initialize(this) {}

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        fab_main=findViewById(R.id.fab_ml)
        fab_add=findViewById(R.id.fab_ml_add)
        fab_search=findViewById(R.id.fab_ml_search)
        fab_reload=findViewById(R.id.fab_ml_reload)

        fab_close=AnimationUtils.loadAnimation(applicationContext,R.anim.fab_close)
        fab_open=AnimationUtils.loadAnimation(applicationContext,R.anim.fab_open)
        fab_clock=AnimationUtils.loadAnimation(applicationContext,R.anim.fab_rotate_clock)
        fab_anticlock=AnimationUtils.loadAnimation(applicationContext,R.anim.fab_rotate_anticlock)

        textview_add=findViewById(R.id.tv_ml_add)
        textview_search=findViewById(R.id.tv_ml_search)
        textview_reload=findViewById(R.id.tv_ml_reload)

        fab_main.setOnClickListener {
            fabAction()
        }
        fab_add.setOnClickListener {
            // Toggles the menu first, so it closes if it was open.
            fabAction()
            val dialogView = LayoutInflater.from(this).inflate(R.layout.add_department, null)
            val dialogBox = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(R.string.add_dept)
                .setIcon(R.drawable.icon_department_black)
                .show()

            dialogView.btnAddDept.setOnClickListener {
                // An empty name keeps the dialog open and moves focus back to the field. Only the
                // length is checked, so a name made only of spaces is accepted.
                if (dialogView.etDepartmentName.text.length == 0){
                    Toast.makeText(this, R.string.add_dept_alert, Toast.LENGTH_SHORT).show()
                    dialogView.etDepartmentName.requestFocus()
                }
                else{
                    val departmentsModel = DepartmentsModel()
                    val sDepartmentName = dialogView.etDepartmentName.text.toString()
                    val sDepartmentDesc = if (dialogView.etDepartmentDesc.text.length == 0) ""
                    else dialogView.etDepartmentDesc.text.toString()

                    departmentsModel.departmentName = sDepartmentName
                    departmentsModel.departmentDesc = sDepartmentDesc
                    // Every new department starts with zero members.
                    departmentsModel.numberOfMember = 0
                    dbHandler.addDepartment(this, departmentsModel)

                    // Redraws the list so the new row is shown before the dialog is dismissed.
                    viewDepartments(this, "")

                    // This text is built in code, not loaded from resources: lang "in" picks the
                    // Indonesian sentence, and any other value picks English.
                    Toast.makeText(this, if (lang == "in")"Berhasil menambahkan kelompok : $sDepartmentName" else "Successfully added department : $sDepartmentName", Toast.LENGTH_SHORT).show()

                    dialogBox.dismiss()
                }
            }

            dialogView.btnCancelDept.setOnClickListener {
                dialogBox.dismiss()
            }
        }
        fab_search.setOnClickListener {
            fabAction()
            var dialogView = LayoutInflater.from(this).inflate(R.layout.search_department, null)
            var dialogBox = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(R.string.search_class)
                .setIcon(R.drawable.icon_search)
                .show()

            dialogView.btn_sd_search.setOnClickListener{
                // A blank field searches with an empty string.
                var search = if (TextUtils.isEmpty(dialogView.et_sd_DepartmentName.text.toString())) ""
                else dialogView.et_sd_DepartmentName.text.toString()

                // Unlike viewDepartments, this call also shows a toast when no rows match.
                searchDepartments(this, search)

                dialogBox.dismiss()
            }

            dialogView.btn_sd_cancel.setOnClickListener{
                dialogBox.dismiss()
            }
        }

        // Reloading searches with an empty string, which replaces any filtered list now shown.
        fab_reload.setOnClickListener {
            fabAction()
            viewDepartments(this, "")
        }

    }

    // Each call reverses the menu state. Closing hides the three labels, plays the close animation
    // on the sub-buttons, rotates the main button anticlockwise and makes the sub-buttons
    // unclickable. Opening does the reverse.
    fun fabAction() {
        if (isOpen){
            textview_add.visibility=View.INVISIBLE
            textview_search.visibility=View.INVISIBLE
            textview_reload.visibility=View.INVISIBLE

            fab_add.startAnimation(fab_close)
            fab_search.startAnimation(fab_close)
            fab_reload.startAnimation(fab_close)

            fab_main.startAnimation(fab_anticlock)

            // Animations do not change how clicks are handled, so the sub-buttons are made
            // unclickable here to ignore taps while the menu is closed.
            fab_add.isClickable=false
            fab_search.isClickable=false
            fab_reload.isClickable=false

            isOpen=false
        }
        else{

            textview_add.visibility=View.VISIBLE
            textview_search.visibility=View.VISIBLE
            textview_reload.visibility=View.VISIBLE

            fab_add.startAnimation(fab_open)
            fab_search.startAnimation(fab_open)
            fab_reload.startAnimation(fab_open)

            fab_main.startAnimation(fab_clock)

            fab_add.isClickable=true
            fab_search.isClickable=true
            fab_reload.isClickable=true

            isOpen=true
        }
    }

    // Each call runs a fresh query and sets a new adapter and layout manager on the RecyclerView,
    // replacing the previous ones; nothing is updated in place.
    fun viewDepartments(context: Context, search: String){

        val departments: ArrayList<DepartmentsModel> = dbHandler.getDepartment(context, search)
        val departmentAdapter = DepartmentAdapter(context, departments)

        val recyclerView: RecyclerView = findViewById(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = departmentAdapter
    }

    // Builds the list the same way as viewDepartments, then checks whether the query returned any
    // rows.
    fun searchDepartments(context: Context, search: String){

        val departments: ArrayList<DepartmentsModel> = dbHandler.getDepartment(context, search)
        val departmentAdapter = DepartmentAdapter(context, departments)

        val recyclerView: RecyclerView = findViewById(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = departmentAdapter
        // An empty result still sets an empty adapter, so the list is cleared and the toast
        // explains why.
        if (departments.size == 0)
            Toast.makeText(this, getString(R.string.error10), Toast.LENGTH_SHORT).show()
    }
}
