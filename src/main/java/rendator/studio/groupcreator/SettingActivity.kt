/*
 * Lets the user choose between Indonesian and English and saves the choice in MyPreference as "in"
 * or "en". attachBaseContext runs before onCreate, so myPreference is ready when onCreate reads it
 * to check the matching radio button. Apply saves the code and closes the screen. Activities read
 * the new value when their own attachBaseContext runs.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

import java.util.Locale

class SettingActivity : AppCompatActivity() {

    lateinit var myPreference: MyPreference
    lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Any stored value other than "in" checks English.
        if (myPreference.language == "in"){
            findViewById<RadioButton>(R.id.rbIndonesian).isChecked = true
            findViewById<RadioButton>(R.id.rbEnglish).isChecked = false
        }else{
            findViewById<RadioButton>(R.id.rbIndonesian).isChecked = false
            findViewById<RadioButton>(R.id.rbEnglish).isChecked = true
        }

        findViewById<Button>(R.id.btnSetApply).setOnClickListener {
            val selected = findViewById<RadioButton>(findViewById<RadioGroup>(R.id.rgLanguage).checkedRadioButtonId)
            // The language is taken from the label text. For example, "Indonesian " lowercases and
            // trims to "indonesian", which gives "in", while any other label gives "en".
            val value = selected.text.toString().lowercase(Locale.getDefault())
            val language =
                if (value.trim() == "indonesia" || value.trim() == "indonesian"){
                    "in"
                }else{
                    "en"
                }
            myPreference.language = language
            finish()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        val lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
