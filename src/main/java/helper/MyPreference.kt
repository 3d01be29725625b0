/*
 * Saves the chosen language code in a private SharedPreferences file and reads it back, returning
 * "en" when nothing has been stored.
 */
package helper

import android.content.Context
import android.content.SharedPreferences

val PREFERENCE_NAME = "SharedPreference"
val PREFERENCE_LANGUAGE = "Language"

class MyPreference (context: Context) {
    val preference: SharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    var language:String
        get(){
            return preference.getString(PREFERENCE_LANGUAGE, "en").toString()
        }

        set(value){
            val editor = preference.edit()
            editor.putString(PREFERENCE_LANGUAGE, value)
            // apply saves the change in memory at once and writes it to disk in the background,
            // without reporting failure.
            editor.apply()
        }
}
