/*
 * Menu screen whose three buttons each start one guideline screen on top of it. The menu never
 * finishes itself, so returning from a guideline lands back here. Its context is wrapped with the
 * stored language before creation.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

class GuidlineMenuActivity : AppCompatActivity() {
    lateinit var myPreference: MyPreference
    private var lang: String = ""

    lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidline_menu)

        findViewById<Button>(R.id.btn_gm1).setOnClickListener {
            val intent = Intent(this, GuidlineActivity::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_gm2).setOnClickListener {
            val intent = Intent(this, Guidline2Activity::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_gm3).setOnClickListener {
            val intent = Intent(this, Guidline3Activity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Reads the language preference and wraps the base context before onCreate. The !! throws if
     * the base is null.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
