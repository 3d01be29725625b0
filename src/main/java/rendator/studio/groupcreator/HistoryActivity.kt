/*
 * Shows the stored history entries from a database in a scrollable list, with a floating action
 * menu for reloading the full list or filtering it by a search string. Before onCreate runs,
 * attachBaseContext wraps the base context with the saved language. onCreate then stores a
 * database handler in a shared companion field, fills the list with an empty search, loads a
 * banner ad and wires the menu buttons. Both loading paths query that handler, build a fresh
 * adapter and layout manager, and attach them to the same RecyclerView. Whether the menu is open
 * is kept in isOpen, which fabAction toggles.
 */
package rendator.studio.groupcreator

import android.content.Context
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

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

import helper.DBHandler
import helper.HistoryAdapter
import helper.HistoryModel
import helper.MyContextWrapper
import helper.MyPreference

class HistoryActivity : AppCompatActivity() {
    lateinit var fab_main: FloatingActionButton
    lateinit var fab_reload: FloatingActionButton
    lateinit var fab_search: FloatingActionButton
    lateinit var fab_close: Animation
    lateinit var fab_open: Animation
    lateinit var fab_clock: Animation
    lateinit var fab_anticlock: Animation
    /**
     * Starts false, so the first tap on the main button opens the menu.
     */
    var isOpen = false
    lateinit var textview_reload: TextView
    lateinit var textview_search: TextView
    lateinit var context: Context
    lateinit var mAdView: AdView
    private var lang = ""
    lateinit var myPreference: MyPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        val context: Context = this
        // dbHandler is a companion lateinit, so it must be assigned here before viewHistory below
        // reads it; any earlier access throws.
        dbHandler = DBHandler(applicationContext, null, null, 1)

        // The empty search string is the same value the reload button uses for the unfiltered
        // list.
        viewHistory(context, "")

        MobileAds.initialize(context) {}
        mAdView = findViewById(R.id.adView_ah)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        fab_main = findViewById(R.id.fab_ah)
        fab_reload = findViewById(R.id.fab_ah_reload)
        fab_search = findViewById(R.id.fab_ah_search)
        fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fab_clock = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        fab_anticlock =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)
        textview_reload = findViewById(R.id.tv_ah_reload)
        textview_search = findViewById(R.id.tv_ah_search)
        fab_main.setOnClickListener {
            fabAction()
        }
        fab_search.setOnClickListener {
            // Toggles the menu before the dialog opens, so a tap while the menu is open also
            // closes it.
            fabAction()
            val searchView = LayoutInflater.from(this).inflate(R.layout.search_history, null)
            val searchAlertDialog = AlertDialog.Builder(this)

            searchAlertDialog.setView(searchView).setTitle(R.string.history_search)
                .setIcon(R.drawable.icon_search)
            val searchAlertDialogShow = searchAlertDialog.show()

            searchView.findViewById<Button>(R.id.btn_sh_search).setOnClickListener {
                // An empty field becomes the same empty search string used for the full list;
                // otherwise the typed text is passed through unchanged.
                val search = if (TextUtils.isEmpty(
                        searchView.findViewById<EditText>(R.id.et_sh_groupDesc).text.toString()
                    )
                ) {
                    ""
                } else {
                    searchView.findViewById<EditText>(R.id.et_sh_groupDesc).text.toString()
                }
                searchHistory(this, search)
                // Dismissed only after the list has been replaced, so results are already visible
                // when the dialog closes.
                searchAlertDialogShow.dismiss()
            }
            searchView.findViewById<Button>(R.id.btn_sh_cancel).setOnClickListener {
                searchAlertDialogShow.dismiss()
            }
        }
        fab_reload.setOnClickListener {
            fabAction()
            viewHistory(this, "")
        }

    }

    /**
     * Each branch sets label visibility, starts the matching animations, sets the clickability of
     * the two secondary buttons and then flips isOpen. For example, with isOpen false the labels
     * become visible, both buttons play the open animation, the main button rotates clockwise, and
     * isOpen becomes true.
     */
    fun fabAction() {
        if (isOpen) {
            textview_reload.visibility = View.INVISIBLE
            textview_search.visibility = View.INVISIBLE
            fab_reload.startAnimation(fab_close)
            fab_search.startAnimation(fab_close)
            fab_main.startAnimation(fab_anticlock)
            fab_reload.isClickable = false
            fab_search.isClickable = false
            isOpen = false
        } else {
            textview_reload.visibility = View.VISIBLE
            textview_search.visibility = View.VISIBLE
            fab_reload.startAnimation(fab_open)
            fab_search.startAnimation(fab_open)
            fab_main.startAnimation(fab_clock)
            fab_reload.isClickable = true
            fab_search.isClickable = true
            isOpen = true
        }
    }

    /**
     * Each call replaces both the adapter and the layout manager rather than updating the existing
     * adapter's data.
     */
    private fun viewHistory(ctx: Context, search: String) {
        val dataList: ArrayList<HistoryModel> = dbHandler.getHistory(ctx, search)
        val adapter = HistoryAdapter(ctx, dataList)
        val rv: RecyclerView = findViewById(R.id.rv_ah)
        val lm = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = lm
        rv.adapter = adapter
    }

    fun searchHistory(ctx: Context, search: String) {
        val dataList: ArrayList<HistoryModel> = dbHandler.getHistory(ctx, search)
        val adapter = HistoryAdapter(ctx, dataList)
        val rv: RecyclerView = findViewById(R.id.rv_ah)
        val lm = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = lm
        rv.adapter = adapter
        // Only the search path warns when nothing matches; viewHistory shows an empty list without
        // a message.
        if (dataList.size == 0)
            Toast.makeText(this, getString(R.string.error10), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance of this activity.
         */
        lateinit var dbHandler: DBHandler
    }


    /**
     * Runs before onCreate. It reads the preferred language and wraps the context so that
     * resources resolve in that language; the !! throws if newBase is null.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
