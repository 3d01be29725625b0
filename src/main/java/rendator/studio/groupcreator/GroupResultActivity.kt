/*
 * Shows a grouping result passed in through the launching Intent and lets the user reshuffle it,
 * share it as plain text, or store it in the history database. onCreate reads the extras, fills
 * the RecyclerView, loads a banner ad and wires the floating action buttons. regroup builds a
 * fresh result from copies of the original group and member lists. The isSaved flag is shared by
 * the save button, regroup and onBackPressed: saving sets it, regrouping clears it, and leaving
 * asks whether to save only while it is false and the result is not simple. The companion fields
 * are shared by every instance and replaced each time onCreate or regroup runs.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import helper.DBHandler
import helper.GroupAdapter
import helper.GroupingController
import helper.HistoryDetailModel
import helper.HistoryModel
import helper.MyContextWrapper
import helper.MyPreference
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.android.synthetic.main.activity_group_result.*

class GroupResultActivity : AppCompatActivity() {

    lateinit var mAdView : AdView
    // Rows shown in the list, one string per group; regroup swaps in a new list, and save and
    // share read whichever list is current.
    lateinit var result: ArrayList<String>
    // Original inputs, never modified here, so every regroup starts from the same groups and
    // members.
    lateinit var group_list: ArrayList<String>
    lateinit var member_list: ArrayList<String>
    lateinit var groupName: String
    lateinit var fab_main : FloatingActionButton
    lateinit var fab_regroup : FloatingActionButton
    lateinit var fab_share : FloatingActionButton
    lateinit var fab_save : FloatingActionButton
    lateinit var fab_open : Animation
    lateinit var fab_close : Animation
    lateinit var fab_clock : Animation
    lateinit var fab_anticlock : Animation
    private lateinit var interstitialAd: InterstitialAd

    lateinit var myPreference: MyPreference
    // Filled in attachBaseContext, which runs before onCreate.
    private var lang: String = ""
    lateinit var textview_regroup: TextView
    lateinit var textview_share: TextView
    lateinit var textview_save: TextView

    // Companion fields outlive a single screen; each new instance overwrites dbHandler, and each
    // regroup overwrites grouping.
    companion object{
        lateinit var dbHandler: DBHandler
        lateinit var grouping : GroupingController
    }

    // Whether the action buttons are expanded; only fabAction flips it.
    var isOpen = false
    var isSaved: Boolean = false
    // A simple result never shows or enables the save button and skips the exit prompt.
    var isSimple: Boolean = false
    // Passed unchanged to generateGroup on every regroup.
    var numMember : Int = 0
    // Localized long date, used as the heading, in shared text and as the history entry's date.
    var dateGroup: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_result)

        // A missing list extra makes these casts throw, so the caller must supply RESULT, GROUP
        // and MEMBER.
        result = intent.getStringArrayListExtra("RESULT") as ArrayList<String>
        group_list = intent.getStringArrayListExtra("GROUP") as ArrayList<String>
        member_list = intent.getStringArrayListExtra("MEMBER") as ArrayList<String>
        // If the extra is absent, toString on the null value yields the text "null" rather than
        // failing.
        groupName = intent.getStringExtra("GROUP_NAME").toString()
        isSimple = intent.getBooleanExtra("IS_SIMPLE", false)
        numMember = intent.getIntExtra("NUM_MEMBER", 0)
        dbHandler = DBHandler(applicationContext, null, null, 1)

        // Must follow the assignment of result, because the adapter is built from it.
        loadResult()

        dateGroup = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        tv_gr_1.text = groupName
        tv_gr_2.text = dateGroup

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView_gr)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        fab_main = findViewById(R.id.fab_gr)
        fab_regroup = findViewById(R.id.fab_gr_regroup)
        fab_share = findViewById(R.id.fab_gr_share)
        fab_save = findViewById(R.id.fab_gr_save)
        fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fab_clock = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        fab_anticlock = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)

        textview_regroup = findViewById(R.id.tv_gr_regroup)
        textview_share = findViewById(R.id.tv_gr_share)
        textview_save = findViewById(R.id.tv_gr_save)

        // Must run after fab_regroup is looked up, since it installs that button's click listener.
        interstitialAd()

        fab_main.setOnClickListener {
            fabAction()
        }

        fab_share.setOnClickListener{
            fabAction()
            // Shared text is the date, the group name, a blank line, then one line per group.
            val text = parsingListGrup(result)
            val title = getString(R.string.share_title)
            var tempResult = dateGroup + "\n" + groupName + "\n\n"
            tempResult += text

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, tempResult)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            startActivity(Intent.createChooser(shareIntent, title))
        }

        // Writes one history row, then one detail row per result entry, all tagged with the id
        // that getHistoryID returns right after addHistory; isSaved keeps repeated taps from
        // writing duplicates.
        fab_save.setOnClickListener {
            if(!isSaved){
                val modelHist = HistoryModel()
                modelHist.date = dateGroup
                modelHist.numberOfMember = member_list.size
                modelHist.numberOfGroup = group_list.size
                modelHist.groupDesc = groupName
                dbHandler.addHistory(this, modelHist)
                val id = dbHandler.getHistoryID()

                for (i in 0..result.size-1){
                    val modelHistDetail = HistoryDetailModel()
                    modelHistDetail.historyId = id
                    modelHistDetail.groups = result[i]
                    dbHandler.addHistoryDetail(this, modelHistDetail)
                }
                isSaved = true
                Toast.makeText(this, getString(R.string.save_succes_conf), Toast.LENGTH_SHORT)
                    .show()
            }
            else{
                Toast.makeText(this, getString(R.string.saved_conf), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // isOpen starts false, so this call takes the expand branch and the screen opens with the
        // action buttons shown and clickable.
        fabAction()
    }

    private fun loadResult(){
        val adapter = GroupAdapter(this, result)
        val rv_gr = findViewById<RecyclerView>(R.id.rv_gr)
        rv_gr.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_gr.adapter = adapter
    }

    // Appends each entry followed by a newline, e.g. ["A", "B"] gives "A\nB\n"; an empty list
    // gives an empty string.
    private fun parsingListGrup(data : ArrayList<String>) : String{
        var result = ""
        if(data.size > 0) {
            for (i in 0..data.size-1) {
                result += data[i] + "\n"
            }
        }

        return result
    }

    // Replaces the shown result with a new random grouping and marks it unsaved, so it can be
    // saved again and the exit prompt returns.
    private fun regroup(){
        result.clear()
        isSaved = false
        grouping = GroupingController()
        val group_list_temp : ArrayList<String> = ArrayList()
        val member_list_temp : ArrayList<String> = ArrayList()

        // Copies are passed so group_list and member_list stay as received, whatever generateGroup
        // does with its arguments.
        group_list_temp.addAll(group_list)
        member_list_temp.addAll(member_list)
        result = grouping.generateGroup(group_list_temp, member_list_temp, numMember, isSimple)

        // A new adapter is needed because result now refers to a different list than the one the
        // old adapter holds.
        val adapter = GroupAdapter(this, result)
        val rv_gr = findViewById<RecyclerView>(R.id.rv_gr)
        rv_gr.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_gr.adapter = adapter
    }

    // Toggles the action menu. Collapsing hides all three labels and disables all three buttons.
    // Expanding leaves the save label and button untouched when isSimple is true.
    private fun fabAction(){
        if (isOpen) {
            textview_regroup.setVisibility(View.INVISIBLE)
            textview_share.setVisibility(View.INVISIBLE)
            textview_save.setVisibility(View.INVISIBLE)

            fab_share.startAnimation(fab_close)
            fab_regroup.startAnimation(fab_close)
            fab_save.startAnimation(fab_close)
            fab_main.startAnimation(fab_anticlock)

            fab_share.isClickable = false
            fab_save.isClickable = false
            fab_regroup.isClickable = false
            isOpen = false
        } else {
            textview_regroup.setVisibility(View.VISIBLE)
            textview_share.setVisibility(View.VISIBLE)
            if(!isSimple)
                textview_save.setVisibility(View.VISIBLE)

            fab_share.startAnimation(fab_open)
            if (!isSimple)
                fab_save.startAnimation(fab_open)
            fab_regroup.startAnimation(fab_open)
            fab_main.startAnimation(fab_clock)

            fab_share.isClickable = true
            if (!isSimple)
                fab_save.isClickable = true
            fab_regroup.isClickable = true
            isOpen = true
        }
    }

    // Runs before onCreate, so wrapping the base context here applies the stored language to every
    // resource this screen loads; a null newBase throws on the non-null assertion.
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

    // A regroup tap collapses the menu first. If an interstitial is loaded, it is shown and the
    // regroup waits for onAdClosed; otherwise the regroup happens at once, so a failed ad load
    // never blocks regrouping.
    private fun interstitialAd() {
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        interstitialAd.loadAd(AdRequest.Builder().build())
        fab_regroup.setOnClickListener {
            fabAction()
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
            } else {
                regroup()
            }
        }
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                interstitialAd.loadAd(AdRequest.Builder().build())
                regroup()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // Code to be executed when an ad request fails.
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                // Code to be executed when the user has left the app.
            }

            override fun onAdOpened() {
                super.onAdOpened()
                // Code to be executed when the ad is displayed.
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdClicked() {
                super.onAdClicked()
                // Code to be executed when the user clicks on an ad.
            }
        }
    }

    // Leaves directly when the result is already saved or is simple; otherwise asks whether to
    // save first.
    override fun onBackPressed() {
        if(isSaved || isSimple)
            super.onBackPressed()
        else {
            // Ask whether to save the unsaved result before leaving.
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.conf))
                .setMessage(getString(R.string.conf_result))
                .setIcon(R.drawable.icon_alert)
                .setPositiveButton(getString(R.string.yes),
                    object : DialogInterface.OnClickListener {
                        // Repeats the save button's writes, then closes the screen.
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            val modelHist = HistoryModel()
                            modelHist.date = dateGroup
                            modelHist.numberOfMember = member_list.size
                            modelHist.numberOfGroup = group_list.size
                            modelHist.groupDesc = groupName
                            dbHandler.addHistory(this@GroupResultActivity, modelHist)
                            val id = dbHandler.getHistoryID()

                            for (i in 0..result.size - 1) {
                                val modelHistDetail = HistoryDetailModel()
                                modelHistDetail.historyId = id
                                modelHistDetail.groups = result[i]
                                dbHandler.addHistoryDetail(this@GroupResultActivity, modelHistDetail)
                            }
                            isSaved = true
                            Toast.makeText(
                                this@GroupResultActivity,
                                getString(R.string.save_succes_conf),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    })
                .setNegativeButton(getString(R.string.no),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Closes without writing anything, so the unsaved result is discarded.
                            finish()
                        }
                    })
                .show()
        }
    }
}
