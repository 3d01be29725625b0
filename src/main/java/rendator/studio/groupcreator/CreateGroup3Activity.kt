/*
 * Lets the user build groups from a member list received through the intent, using a group name
 * and a maximum group size typed into the screen. The add-member button sends the current inputs
 * to the member screen and closes this one. The create button validates the inputs, works out how
 * many groups are needed and how large each one is, and asks `GroupingController` to build the
 * result. After the user confirms, the result goes to `GroupResultActivity`, either right away or
 * after an interstitial ad closes. The ad listener also starts that navigation, using the values
 * stored in the fields.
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

import kotlinx.android.synthetic.main.activity_create_group3.*

import kotlin.random.Random

class CreateGroup3Activity : AppCompatActivity(){

    private lateinit var interstitialAd: InterstitialAd
    lateinit var memberList:ArrayList<String>
    lateinit var groupName: String
    private var lang: String = ""
    lateinit var myPreference: MyPreference
    var maxMember = 0
    var numOfMember = 0

    var groupList:ArrayList<String> = ArrayList()
    var groupSend:ArrayList<String> = ArrayList()
    var memberSend:ArrayList<String> = ArrayList()

    var resultList:ArrayList<String> = ArrayList()
    var groupResult: ArrayList<String> = ArrayList()
    var memberResult: ArrayList<String> = ArrayList()

    companion object{
        lateinit var  grouping : GroupingController
    }

    /**
     * This runs before `onCreate`, so `lang` is already set when the confirmation message is
     * chosen. The language also decides the locale of the wrapped context, so resources load in
     * that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group3)

        memberList = intent.getStringArrayListExtra("MEMBERS") as ArrayList<String>
        groupName = intent.getStringExtra("GROUP_NAME").toString()
        maxMember = intent.getIntExtra("MAX_MEMBER",0)

        if(groupName!=""){
            et_cg3_groupName.setText(groupName)
        }

        if(maxMember>0){
            et_cg3_numMember.setText(maxMember.toString())
        }

        tv_cg3_Member.text = memberList.size.toString()

        btn_cg3_AddMember.setOnClickListener {
            val intent = Intent(this@CreateGroup3Activity,CreateGroupAddMemberActivity::class.java)
            // The screen is about to finish, so the typed values are read now to carry them into
            // the member screen and back. Text that is not a number becomes 0.
            maxMember = et_cg3_numMember.text.toString().toIntOrNull() ?: 0
            groupName = et_cg3_groupName.text.toString()

            intent.putStringArrayListExtra("MEMBERS",memberList)
            intent.putExtra("GROUP_NAME",groupName)
            intent.putExtra("MAX_MEMBER",maxMember)
            intent.putExtra("GROUP_TYPE",2)
            startActivity(intent)
            finish()
        }

        // This is stored in the companion object, so every instance shares it, and each `onCreate`
        // replaces it.
        grouping = GroupingController()
        interstitialAd()
    }

    /**
     * Checks run in order and the first failure wins, so an empty name is reported before any
     * count problem. An empty string means the inputs are valid. For example, a max of 5 with 3
     * members returns `error8` followed by "3".
     */
    fun validate(maxMember:Int,groupName:String,numMember:Int):String{
        when {
            TextUtils.isEmpty(groupName) -> {
                return getString(R.string.error5)
            }
            numMember<=0 -> {
                return getString(R.string.error7)
            }
            maxMember<=0 -> {
                return getString(R.string.error6)
            }
            maxMember>numMember -> {
                return getString(R.string.error8)+numMember
            }
            else -> return ""
        }

    }

    /**
     * `NUM_MEMBER` comes from the field, not the parameter. After the create button runs, the
     * field holds the rebalanced group size.
     */
    private fun nextActivity(resultList:ArrayList<String>,groupList:ArrayList<String>,memberList:ArrayList<String>,maxMember:Int){
        val intent = Intent(this@CreateGroup3Activity,GroupResultActivity::class.java)
        intent.putStringArrayListExtra("RESULT",resultList)
        intent.putStringArrayListExtra("GROUP",groupList)
        intent.putStringArrayListExtra("MEMBER",memberList)
        intent.putExtra("GROUP_NAME",groupName)
        intent.putExtra("NUM_MEMBER",this.maxMember)
        startActivity(intent)
        finish()
    }

    /**
     * The first load starts here, before the listener is attached. The create button's handler is
     * also set up here, since it needs the ad.
     */
    private fun interstitialAd(){
        this.interstitialAd = InterstitialAd(this)
        this.interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        interstitialAd.loadAd(AdRequest.Builder().build())

        btn_cg3_CreateGroup.setOnClickListener {
            numOfMember = memberList.size
            maxMember = et_cg3_numMember.text.toString().toIntOrNull() ?: 0
            groupName = et_cg3_groupName.text.toString()
            val validate = validate(maxMember,groupName,numOfMember)
           when {
               validate == "" -> {
                   try {
                       // This is rounding-up division; validation has already ruled out a max of
                       // 0. For example, 10 members with a max of 4 gives 2, plus 1 for the
                       // remainder, so 3 groups.
                       var numgroup = this.memberList.size/maxMember
                       if(this.memberList.size%this.maxMember>0){
                           numgroup +=1
                       }

                       // The size is spread over the groups and rounded down. In the example, 10 /
                       // 3 gives 3.
                       maxMember = this.memberList.size/numgroup
                       groupList = grouping.createGrup(numgroup)
                       groupSend.addAll(groupList)
                       memberSend.addAll(memberList)

                       // The grouping is built before the dialog appears. Confirming only decides
                       // whether and when to navigate, and cancelling just drops the result.
                       resultList = grouping.generateGroup(groupSend,memberSend,maxMember,false)

                       // Only the language code "in" picks the Indonesian text. Every other
                       // language gets English.
                       val message = if(lang == "in"){
                           "$numgroup group akan terbentuk, lanjutkan buat grup?"
                       }else{
                           "$numgroup groups will be created, are you sure to generate group"
                       }

                       AlertDialog.Builder(this)
                               .setTitle(getString(R.string.conf))
                               .setMessage(message)
                               .setIcon(R.drawable.icon_alert)
                               .setNegativeButton(getString(R.string.no)) { _: DialogInterface, _: Int -> }
                               .setPositiveButton(getString(R.string.yes)) { _: DialogInterface, _: Int ->
                                   // the ad is shown on about one in three confirmations
                                   val showAd = Random.nextInt(0,9) % 3
                                   // If the ad is shown, navigation waits for `onAdClosed`. If the
                                   // ad is not loaded or was not picked, navigation happens right
                                   // away.
                                   if (interstitialAd.isLoaded && showAd == 0) {
                                       interstitialAd.show()
                                   } else {
                                       nextActivity(resultList,groupList,memberList,maxMember)
                                   }

                               }.show()

                   }catch (e:Exception){
                       // Any exception from the grouping shows a toast with its message, and the
                       // screen stays open.
                       Toast.makeText(this@CreateGroup3Activity,"error : ${e.message}",Toast.LENGTH_SHORT).show()
                   }
               }
               else -> {
                   Toast.makeText(this@CreateGroup3Activity,validate,Toast.LENGTH_SHORT).show()
               }
           }
        }

        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() { }
            override fun onAdClosed() {
                // A new ad is requested before leaving, so a later confirmation can show an ad
                // again.
                interstitialAd.loadAd(AdRequest.Builder().build())
                nextActivity(resultList,groupList,memberList,maxMember)
            }
            override fun onAdFailedToLoad(errorCode: LoadAdError?) { }
            override fun onAdOpened() { }
            override fun onAdLeftApplication() { }
            override fun onAdClicked() { }
        }
    }
}
