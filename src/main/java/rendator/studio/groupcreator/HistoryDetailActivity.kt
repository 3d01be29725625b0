/*
 * Shows one saved grouping result: the group name and date come from intent extras, and the stored
 * entries for the history id are read through DBHandler into a RecyclerView. A share button sends
 * everything as plain text. onCreate must call loadResult before the share listener can run,
 * because the listener reads result, which is only set there. The interface language is taken from
 * the stored preference in attachBaseContext, before any layout is inflated.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

import helper.DBHandler
import helper.HistoryDetailAdapter
import helper.HistoryDetailModel
import helper.MyContextWrapper
import helper.MyPreference

class HistoryDetailActivity : AppCompatActivity() {

    lateinit var groupName:String
    lateinit var date:String
    /**
     * Zero when the ID_HIST extra is absent; the value is passed straight to getHistoryDetail.
     */
    var idHist = 0

    lateinit var fab_share: FloatingActionButton

    lateinit var mAdView : AdView

    lateinit var result:ArrayList<HistoryDetailModel>
    companion object {
        // Kept in the companion object, so it is one reference shared by every instance and
        // replaced whenever any instance runs onCreate.
        lateinit var dbHandler:DBHandler
    }
    lateinit var myPreference: MyPreference
    private var lang: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)

        // A missing extra yields null, and toString turns that into the text "null", which is then
        // displayed.
        groupName = intent.getStringExtra("GROUP_NAME").toString()
        date = intent.getStringExtra("DATE").toString()
        idHist = intent.getIntExtra("ID_HIST", 0)

        val tvh1 = findViewById<TextView>(R.id.tv_hd_1)
        tvh1.text = groupName

        val tvh2 = findViewById<TextView>(R.id.tv_hd_2)
        tvh2.text = date

        MobileAds.initialize(this) {}
        mAdView = findViewById<AdView>(R.id.adView_hd)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        fab_share = findViewById<FloatingActionButton>(R.id.fab_hd_share)

        dbHandler = DBHandler(applicationContext, null, null, 1)

        loadResult()

        fab_share.setOnClickListener {
            val text = parsingDetail(result)
            val title = getString(R.string.share_title)
            // The shared text is the date line, the group name line, a blank line, and then one
            // line per entry.
            var finResult = date + "\n" + groupName + "\n\n"
            finResult+=text
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, finResult)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            startActivity(Intent.createChooser(sendIntent, title))
        }
    }

    private fun loadResult(){
        result = dbHandler.getHistoryDetail(this, idHist)
        val adapter = HistoryDetailAdapter(this, result)
        val rv = findViewById<RecyclerView>(R.id.rv_hd)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
    }

    private fun parsingDetail(data:ArrayList<HistoryDetailModel>):String {

        var source = ""
        if (data.size > 0){
            for (i in 0..data.size - 1){
                // Each entry's groups value gets its own trailing newline, so entries "A" and "B"
                // give "A\nB\n"; an empty list returns an empty string.
                source = source + data[i].groups + "\n"
            }}
        return source
    }

    override fun attachBaseContext(newBase: Context?) {
        // Throws if the system passes a null base context.
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
