/*
 * Collects a group name and a number of groups for a member list passed in by intent, checks them,
 * and turns them into grouped results sent on to GroupResultActivity. The create-button handler
 * reads the form, derives the per-group size and remainder, builds a confirmation text, and fills
 * the activity's list fields through the shared GroupingController. On confirmation, navigation
 * happens either at once or only after an interstitial ad closes. Because of this, the ad listener
 * depends on those fields having been filled earlier by the click handler. The language read from
 * preferences in attachBaseContext, before onCreate runs, selects the wording of the confirmation
 * text.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import helper.GroupingController
import helper.MyContextWrapper
import helper.MyPreference
import kotlinx.android.synthetic.main.activity_create_group4.*
import kotlin.random.Random

class CreateGroup4Activity : AppCompatActivity() {
    lateinit var memberList: ArrayList<String>
    lateinit var myPreference: MyPreference
    var maxMember: Int = 0
    var numOfMember : Int = 0
    var numGroup: Int = 0
    var groupList: ArrayList<String> = ArrayList()
    var groupSend : ArrayList<String> = ArrayList()
    var memberSend : ArrayList<String> = ArrayList()
    var resultList: ArrayList<String> = ArrayList()
    lateinit var groupName: String
    private lateinit var interstitialAd: InterstitialAd
    private var lang : String = ""

    /**
     * Held in the companion, so it is shared by every instance; each onCreate replaces it with a
     * new GroupingController.
     */
    companion object {
        lateinit var grouping : GroupingController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group4)
        // The "MAX_MEMBER" extra read below carries the number of groups, not a per-group size,
        // matching what the add-member button sends.
        memberList = intent.getStringArrayListExtra("MEMBERS") as ArrayList<String>
        groupName = intent.getStringExtra("GROUP_NAME").toString()
        numGroup = intent.getIntExtra("MAX_MEMBER", 0)
        if(groupName != ""){
            et_cg4_groupName.setText(groupName)
        }
        if(numGroup > 0){
            et_cg4_numGroup.setText(numGroup.toString())
        }
        tv_cg4_Member.setText(memberList.size.toString())

        // Saves the half-filled form into the intent so the add-member screen can hand it back,
        // then finishes this screen.
        btn_cg4_AddMember.setOnClickListener{
            numGroup = et_cg4_numGroup.text.toString().toIntOrNull() ?: 0
            groupName = et_cg4_groupName.text.toString()
            val intent = Intent(this, CreateGroupAddMemberActivity::class.java)
            intent.putStringArrayListExtra("MEMBERS", memberList)
            intent.putExtra("GROUP_NAME", groupName)
            intent.putExtra("MAX_MEMBER", numGroup)
            intent.putExtra("GROUP_TYPE", 3)
            startActivity(intent)
            finish()
        }
        grouping = GroupingController()

        interstitialAd()
    }

    /**
     * Returns an empty string when all checks pass, and otherwise the message for the first
     * failing check, tested in order. For example, 5 groups with 3 members fails the last check,
     * and the member count is appended to that message.
     */
    fun validate(numGroup: Int, groupName : String, numMember : Int) : String {
        if(TextUtils.isEmpty(groupName)) return getString(R.string.error5)
        if(numGroup <= 0) return getString(R.string.error1)
        if(numMember <= 0) return getString(R.string.error7)
        if(numGroup > numMember) return getString(R.string.error9) + "$numMember"

        return ""
    }

    private fun interstitialAd(){

        fun nextActivity(resultList: ArrayList<String>, groupList: ArrayList<String>, memberList: ArrayList<String>, maxMember : Int){
            val intent = Intent(this, GroupResultActivity::class.java)
            intent.putStringArrayListExtra("RESULT", resultList)
            intent.putStringArrayListExtra("GROUP", groupList)
            intent.putStringArrayListExtra("MEMBER", memberList)
            intent.putExtra("GROUP_NAME", groupName)
            intent.putExtra("NUM_MEMBER", this.maxMember)
            startActivity(intent)
            finish()
        }

        // The ad is requested while the screen opens, so it may already be loaded by the time the
        // user confirms.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        interstitialAd.loadAd(AdRequest.Builder().build())

        btn_cg4_CreateGroup.setOnClickListener {

            //maximal per grup
            numOfMember = memberList.size
            numGroup = et_cg4_numGroup.text.toString().toIntOrNull() ?: 0
            // Integer division gives the base group size, and the remainder tells whether some
            // groups get one extra member. With 10 members and 3 groups, maxMember is 3 and the
            // remainder is 1, so the text reads "3 - 4".
            maxMember = if(numGroup > 0) numOfMember/numGroup else 0
            var remainder = if(numGroup > 0) numOfMember.rem(numGroup) else 0
            groupName = et_cg4_groupName.text.toString()
            val infoText: String
            if(lang == "in"){
                infoText = if(remainder > 0){
                    "Tiap grup akan berisi $maxMember - ${maxMember+1} peserta, lanjutkan buat grup ?"
                } else {
                    "Tiap grup akan berisi $maxMember peserta, lanjutkan buat grup ?"
                }
            } else {
                infoText = if(remainder > 0){
                    "Every group will contains $maxMember - ${maxMember+1} participants, are you sure to generate group ?"
                } else {
                    "Every group will contains $maxMember participants, are you sure to generate group ?"
                }
            }

            val msgAlert = validate(numGroup, groupName, numOfMember)
            if(msgAlert == ""){
                try{


                    // The result is computed before the dialog appears. Pressing "yes" therefore
                    // only navigates, and the lists it sends are the ones built here.
                    groupList = grouping.createGrup(numGroup)
                    groupSend.addAll(groupList)
                    memberSend.addAll(memberList)
                    //Lakukan Pengacakan dan masukkan data
                    resultList = grouping.generateGroup(groupSend, memberSend, maxMember, false)

                    // When the ad is shown, navigation is deferred to onAdClosed, which reads the
                    // same resultList, groupList and maxMember fields set above.
                    fun check(){
                        // the ad is shown on roughly one in three confirmations
                        val activate = Random.nextInt(0, 9)
                        // nextInt(0, 9) yields 0 to 8, and only 0, 3 and 6 pass this test.
                        val showAd = activate.rem(3) == 0
                        if(interstitialAd.isLoaded && showAd){
                            interstitialAd.show()
                        } else {
                            nextActivity(resultList, groupList, memberList, maxMember)
                        }
                    }

                    // The negative button does nothing, so the user stays on the form with its
                    // values intact.
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.conf))
                        .setMessage(infoText)
                        .setIcon(R.drawable.icon_alert)
                        .setNegativeButton(getString(R.string.no), { _: DialogInterface, _: Int ->

                        })
                        .setPositiveButton(getString(R.string.yes), { _: DialogInterface, _: Int ->
                            check()
                        })
                        .show()
                } catch (e: Exception){
                    // This catches exceptions thrown while building the lists or the dialog, not
                    // those raised later from the dialog's buttons.
                    Toast.makeText(this, "error : ${e.message}",Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, msgAlert,Toast.LENGTH_SHORT).show()
            }
        }

        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
            }

            override fun onAdOpened() {
                super.onAdOpened()
            }

            override fun onAdClicked() {
                super.onAdClicked()
            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
            }

            // A fresh ad is requested before leaving, and then the result screen opens with the
            // lists built at confirmation.
            override fun onAdClosed() {
                interstitialAd.loadAd(AdRequest.Builder().build())
                nextActivity(resultList, groupList, memberList, maxMember)
            }
        }
    }

    /**
     * This runs before onCreate, so lang is already set when the click handler picks the message
     * text. The wrapped context applies that language to resources such as getString.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase,lang))
    }
}
