/*
 * Gives back a context whose resources use a requested language code. wrap reads the current
 * locale from the configuration and, if the language is non-empty and different, sets both the JVM
 * default locale and the configuration locale. It uses the locale-list API from N onward and the
 * single locale field before that. The changed configuration is then applied through
 * createConfigurationContext on API 17 and later, or by updating the resources in place on older
 * versions.
 */
package helper

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class MyContextWrapper(base: Context)  : ContextWrapper(base){
    companion object{
        fun wrap(ctx : Context, language : String) : ContextWrapper {
            var context = ctx
            val res = context.resources
            val configuration = res.configuration
            val sysLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getSystemLocale(configuration)
            } else {
                getSystemLocaleLegacy(configuration)
            }

            // An empty language, or one that matches the current locale (for example "en" on an
            // English device), leaves the locale unchanged.
            if (language != "" && !sysLocale.language.equals(language)) {
                val locale = Locale(language)
                Locale.setDefault(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setSystemLocale(configuration, locale);
                } else
                {
                    setSystemLocaleLegacy(configuration, locale);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                context = context.createConfigurationContext(configuration)
            else
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)

            return MyContextWrapper(context)
        }

        private fun getSystemLocaleLegacy(config: Configuration): Locale {
            return config.locale
        }

        fun getSystemLocale(config: Configuration): Locale {
            // Index 0 of the locale list is the primary locale used for resource lookup.
            return config.locales.get(0)
        }

        private fun setSystemLocaleLegacy(config: Configuration, sysLocale: Locale) {
            config.locale = sysLocale;
        }

        fun setSystemLocale(config: Configuration, sysLocale: Locale) {
            config.setLocale(sysLocale);
        }
    }
}
