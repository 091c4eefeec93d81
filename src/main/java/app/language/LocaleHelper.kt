/*
 * Keeps the locale last passed to setLocale, also making it the JVM default, so that applyLocale
 * can push it into the application's base resources.
 */
package app.language

import android.app.Application
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {

    private var locale: Locale? = null

    fun setLocale(newLocale: Locale) {
        locale = newLocale
        Locale.setDefault(newLocale)
    }

    fun applyLocale(app: Application, configuration: Configuration) {
        // Without an earlier setLocale call this does nothing.
        locale?.let {
            val updatedConfiguration = Configuration(configuration).apply {
                setLocale(it)
            }
            app.baseContext.resources.updateConfiguration(updatedConfiguration, app.baseContext.resources.displayMetrics)
        }
    }
}
