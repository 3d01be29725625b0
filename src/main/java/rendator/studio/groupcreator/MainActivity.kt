/*
 * Main menu screen whose five buttons each open another screen, with the interface language taken
 * from the stored preference. Leaving needs two back presses close together. The screen is rebuilt
 * whenever it restarts, so the language is read again.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

class MainActivity : AppCompatActivity() {
    lateinit var context:Context
    lateinit var myPreference: MyPreference
    private var lang: String = ""
    private var backPressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val btnMenu1 = findViewById<Button>(R.id.btnMenu1)
        btnMenu1.setOnClickListener {
            val i = Intent(this, CreateGroup1Activity::class.java)
            startActivity(i)
        }

        val btnMenu2 = findViewById<Button>(R.id.btnMenu2)
        btnMenu2.setOnClickListener {
            val i = Intent(this, MemberListMenuActivity::class.java)
            startActivity(i)
        }

        val btnMenu3 = findViewById<Button>(R.id.btnMenu3)
        btnMenu3.setOnClickListener {
            val i = Intent(this, HistoryActivity::class.java)
            startActivity(i)
        }

        val btnMenu4 = findViewById<Button>(R.id.btnMenu4)
        btnMenu4.setOnClickListener {
            val i = Intent(this, SettingActivity::class.java)
            startActivity(i)
        }

        val btnMenu5 = findViewById<Button>(R.id.btnMenu5)
        btnMenu5.setOnClickListener {
            val i = Intent(this, GuidlineMenuActivity::class.java)
            startActivity(i)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

    // A second back press within 2 seconds leaves the screen
    override fun onBackPressed() {
        // The window counts from the previous press: after a press at 10000 ms, a press at 11500
        // ms passes 12000 > 11500 and leaves, while one at 12500 ms only shows the toast again. On
        // the very first press backPressedTime is 0, so only the toast appears.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            Toast.makeText(applicationContext, getString(R.string.exit_conf), Toast.LENGTH_SHORT).show()
        }
        // Stamped on every press, so a press outside the window starts a new 2-second window.
        backPressedTime = System.currentTimeMillis()
    }

    override fun onRestart() {
        super.onRestart()
        // The new instance runs attachBaseContext again, picking up a language saved while this
        // screen was stopped.
        recreate()
    }
}
