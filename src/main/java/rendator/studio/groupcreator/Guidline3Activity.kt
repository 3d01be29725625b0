/*
 * Shows the third guideline layout and has no logic beyond applying the stored language to its
 * context.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

class Guidline3Activity : AppCompatActivity() {

    lateinit var myPreference: MyPreference
    private var lang: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidline3)
    }

    /**
     * Wrapping here, before onCreate, makes setContentView use language-specific resources.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

}
