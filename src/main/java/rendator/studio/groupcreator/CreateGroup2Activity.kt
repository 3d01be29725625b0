/*
 * Turns a group count and a member count typed by the user into a grouping result and opens the
 * result screen. The create button parses and validates both counts, builds group and member lists
 * with GroupingController, splits the members by integer division and generates the result. The
 * result and lists are kept in fields because the hand-off happens in one of two places: directly
 * from the click, or from onAdClosed after an interstitial ad is shown. attachBaseContext runs
 * first and supplies the context used for strings.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError

import helper.GroupingController
import helper.MyContextWrapper
import helper.MyPreference

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_create_group2.*

class CreateGroup2Activity : AppCompatActivity() {
    private lateinit var interstitialAd: InterstitialAd

    var numOfGroup: Int = 0
    var numOfMember: Int = 0
    var groupList: ArrayList<String> = ArrayList<String>()
    var groupSend: ArrayList<String?> = ArrayList<String?>()
    var memberList: ArrayList<String> = ArrayList<String>()
    var memberSend: ArrayList<String?> = ArrayList<String?>()
    var resultList: ArrayList<String> = ArrayList<String>()

    private var lang = ""
    companion object {
        /**
         * Shared by all instances of this activity and replaced by a new controller on each
         * onCreate. It is only used after onCreate has set it.
         */
        lateinit var grouping: GroupingController
    }
    var numMember = 0

    lateinit var myPreference: MyPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group2)

        grouping = GroupingController()
        interstitialAd()
    }

    private fun interstitialAd() {
        // finish() closes this screen after starting GroupResultActivity, so going back skips the
        // entry form.
        fun nextActivity(resultList: ArrayList<String>, groupSend: ArrayList<String?>, memberSend: ArrayList<String?>, numMember: Int) {
            val intent = Intent(this, GroupResultActivity::class.java)
            intent.putStringArrayListExtra("RESULT", resultList)
            intent.putStringArrayListExtra("GROUP", groupSend)
            intent.putStringArrayListExtra("MEMBER", memberSend)
            intent.putExtra("GROUP_NAME", "RESULT")
            intent.putExtra("NUM_MEMBER", numMember)
            intent.putExtra("IS_SIMPLE", true)
            startActivity(intent)
            finish()
        }

        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        interstitialAd.loadAd(AdRequest.Builder().build())

        btnCreateGroup.setOnClickListener {
            // Empty or non-numeric input becomes 0, which validate then rejects.
            numOfGroup = etSimpleGroup.text.toString().toIntOrNull() ?: 0
            numOfMember = etSimpleMember.text.toString().toIntOrNull() ?: 0

            var message = validate(numOfGroup, numOfMember)
            if (message == "") {
                try {
                    groupList = grouping.createGrup(numOfGroup)
                    memberList = grouping.createMember(numOfMember)
                    groupSend.addAll(groupList)
                    memberSend.addAll(memberList)
                    // Integer division. validate has ensured numOfGroup is above 0 and not above
                    // numOfMember, so the quotient is at least 1; for example, 10 members in 3
                    // groups gives 3.
                    numMember = numOfMember / numOfGroup
                    resultList = grouping.generateGroup(groupList, memberList, numMember, true)

                    // shows the interstitial on about a third of the clicks
                    val chance = Random.nextInt(0, 9)
                    // nextInt's upper bound is exclusive, so chance is 0 to 8 and only 0, 3 and 6
                    // pass. If the ad has not loaded yet, the user always goes straight on.
                    if (interstitialAd.isLoaded() && chance % 3 == 0) {
                        interstitialAd.show()
                    } else {
                        nextActivity(resultList, groupSend, memberSend, numMember)
                    }
                } catch (e: Exception) {
                    // Any exception from the grouping calls is shown as a toast, and the user
                    // stays on this screen.
                    Toast.makeText(this, "error : " + e.message, Toast.LENGTH_SHORT)
                            .show()
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }

        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(adError: LoadAdError?) {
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

            override fun onAdClosed() {
                // Loads a fresh ad, then continues with the values the click handler stored before
                // calling show().
                interstitialAd.loadAd(AdRequest.Builder().build())
                nextActivity(resultList, groupSend, memberSend, numMember)
            }
        }
    }

    // The checks run in order and the first failure's message is returned. A valid pair returns
    // the empty string that the click handler tests for.
    private fun validate(numOfGroup: Int, numOfMember: Int): String {
        if (numOfGroup <= 0) {
            return getString(R.string.error1)
        } else if (numOfMember <= 0) {
            return getString(R.string.error2)
        } else if (numOfMember < numOfGroup) {
            return getString(R.string.error3)
        }
        return ""
    }

    // Same language setup as in CreateGroup1Activity: it runs before onCreate and throws if
    // newBase is null.
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
