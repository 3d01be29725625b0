/*
 * Builds the labels of three choice buttons and sends each button to its own creation screen. For
 * each button, a title string and a description string are joined on two lines. The title is
 * enlarged to 1.5 times and the description shrunk to 0.7 times, and the result becomes the button
 * text. attachBaseContext runs before onCreate, so the strings are read through the context it
 * sets up.
 */
package rendator.studio.groupcreator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan

import androidx.appcompat.app.AppCompatActivity

import helper.MyContextWrapper
import helper.MyPreference

import kotlinx.android.synthetic.main.activity_create_group1.*

class CreateGroup1Activity : AppCompatActivity() {

    private var lang = ""
    lateinit var myPreference: MyPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group1)

        val group1Title = getString(R.string.simple_group)
        val group1ShortDesc = getString(R.string.simple_group_desc)
        val titleGroup1Length = group1Title.length
        val shortDesc1Length = group1ShortDesc.length
        // trimIndent drops the blank first and last lines and the common indent. That leaves the
        // title, a newline, then the description, so the text is titleGroup1Length + 1 +
        // shortDesc1Length characters long.
        val text: Spannable = SpannableString("""
          $group1Title
          $group1ShortDesc
          """.trimIndent())
        text.setSpan(RelativeSizeSpan(1.5f), 0, titleGroup1Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The small span starts on the newline and ends at the text's end. With a 6-character
        // title and a 10-character description the text is 17 long, so the title span covers 0 to
        // 6 and this one covers 6 to 17.
        text.setSpan(RelativeSizeSpan(.7f), titleGroup1Length, titleGroup1Length + shortDesc1Length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        btnGroup1.text = text

        val group2Title = getString(R.string.member_group)
        val group2ShortDesc = getString(R.string.member_group_desc)
        val titleGroup2Length = group2Title.length
        val shortDesc2Length = group2ShortDesc.length
        val text1: Spannable = SpannableString("""
          $group2Title
          $group2ShortDesc
          """.trimIndent())
        text1.setSpan(RelativeSizeSpan(1.5f), 0, titleGroup2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text1.setSpan(RelativeSizeSpan(.7f), titleGroup2Length, titleGroup2Length + shortDesc2Length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        btnGroup2.text = text1

        val group3Title = getString(R.string.group_group)
        val group3ShortDesc = getString(R.string.group_group_desc)
        val titleGroup3Length = group3Title.length
        val shortDesc3Length = group3ShortDesc.length
        val text2: Spannable = SpannableString("""
          $group3Title
          $group3ShortDesc
          """.trimIndent())
        text2.setSpan(RelativeSizeSpan(1.5f), 0, titleGroup3Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text2.setSpan(RelativeSizeSpan(.7f), titleGroup3Length, titleGroup3Length + shortDesc3Length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        btnGroup3.text = text2

        // Opens the next screen with no extras. The other two buttons pass an empty member list,
        // an empty group name and 0 for MAX_MEMBER.
        btnGroup1.setOnClickListener {
            val intent = Intent(this, CreateGroup2Activity::class.java)
            startActivity(intent)
        }

        btnGroup2.setOnClickListener {
            val intent = Intent(this, CreateGroup3Activity::class.java)
            intent.putStringArrayListExtra("MEMBERS", ArrayList<String?>())
            intent.putExtra("GROUP_NAME", "")
            intent.putExtra("MAX_MEMBER", 0)
            startActivity(intent)
        }

        btnGroup3.setOnClickListener {
            val intent = Intent(this, CreateGroup4Activity::class.java)
            intent.putStringArrayListExtra("MEMBERS", ArrayList<String?>())
            intent.putExtra("GROUP_NAME", "")
            intent.putExtra("MAX_MEMBER", 0)
            startActivity(intent)
        }
    }

    // Runs before onCreate: it reads the stored language through MyPreference and hands the
    // context returned by MyContextWrapper.wrap to the superclass. myPreference is therefore set
    // before onCreate, and newBase!! throws if the framework passes null.
    override fun attachBaseContext(newBase: Context?) {
        myPreference = MyPreference(newBase!!)
        lang = myPreference.language
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang))
    }
}
