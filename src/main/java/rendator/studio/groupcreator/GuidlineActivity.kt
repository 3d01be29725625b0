/*
 * Shows the activity_guidline layout on a base context that MyContextWrapper.wrap builds from the
 * language stored in MyPreference, so this screen follows the language chosen in settings.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

class GuidlineActivity : AppCompatActivity() {

    lateinit var myPreference: MyPreference
    private var lang: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidline)
    }

    /**
     * Android calls this before onCreate, so the language is read here; a null newBase throws at
     * the !! call.
     */
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }

}
