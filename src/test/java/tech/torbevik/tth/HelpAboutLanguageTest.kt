/*
 * Covers Help reached from the main menu and where each of its buttons leads, the About logo's
 * click sequence, and the in-app language choice. The language test stores the choice in TTH_PREFS
 * and expects a ProcessPhoenix restart. It then simulates a new process with nextStart and checks
 * the resources' locale. LocaleHelper keeps its locale in a private field of the object, and
 * Locale.setDefault changes JVM-wide state. For that reason forgetLocale clears both and restores
 * the saved system locale, and tearDown calls it before resetApp.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import app.language.LocaleHelper
import com.jakewharton.processphoenix.ProcessPhoenix
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.layOut
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.ui.AboutActivity
import tech.torbevik.tth.app.architecture.ui.HelpActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity
import java.util.Locale

/** Help (from the main menu), About's easter egg, and the language switch applied on the next start. */
@RunWith(RobolectricTestRunner::class)
class HelpAboutLanguageTest {
    /**
     * Captured when the test instance is created, before the test changes the default.
     */
    private val systemLocale: Locale = Locale.getDefault()

    @After
    fun tearDown() {
        forgetLocale()
        resetApp()
    }

    private fun forgetLocale() {
        // Reflection sets LocaleHelper's private locale field back to null.
        LocaleHelper::class.java.getDeclaredField("locale").apply { isAccessible = true }.set(LocaleHelper, null)
        Locale.setDefault(systemLocale)
    }

    @Test
    fun helpOpensFromMainMenuAndItsItemsOpenTheirTargets() {
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.action_help)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, intent.component!!.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java, intent).setup().get()
        help.binding.btnHowTo.performClick()
        assertEquals(help.getString(R.string.help_how_to_title), shadowOf(latestDialog()).title.toString())
        help.binding.btnWidget.performClick()
        assertEquals(help.getString(R.string.dialog_msg_widget_on_home_screen),
            latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Contact goes through a chooser that wraps a mailto intent.
        help.binding.btnContact.performClick()
        val chooser = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("mailto", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)
        // FAQ opens the app's store page addressed to the store app's package.
        help.binding.btnFaq.performClick()
        val store = shadowOf(help).nextStartedActivity
        assertEquals("com.android.vending", store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=tech.torbevik.tth", store.dataString)
        help.binding.btnAbout.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutLogoShowsEasterEggThenSpins() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val logo = about.binding.content.logo
        // The first click shows the easter egg dialog.
        logo.performClick()
        assertEquals(about.getString(R.string.dialog_title_easter_egg), shadowOf(latestDialog()).title.toString())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The second and third clicks start no animation.
        repeat(2) { logo.performClick() }
        assertNull(logo.animation)
        // Counted so the test can show that the next click opens no new dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        // The fourth click starts the spin, and the fifth clears it again.
        logo.performClick()
        assertNotNull(logo.animation)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        logo.performClick()
        assertNull(logo.animation)
        about.binding.content.btnGetPRO.performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }

    /** A new process: LocaleHelper forgets its locale, the resources start in the system locale; then Application.onCreate. */
    private fun nextStart() {
        forgetLocale()
        // Resets the resources' configuration to the system locale, undoing the language the
        // running app applied.
        val config = Configuration(app.resources.configuration).apply { setLocale(systemLocale) }
        app.resources.updateConfiguration(config, app.resources.displayMetrics)
        closeDatabase()
        app.onCreate()
    }

    @Test
    fun chosenLanguageRunsOnNextStartAndAutomaticRestoresSystemLanguage() {
        var activity = Robolectric.buildActivity(SwitchLanguageActivity::class.java).setup().get()
        // With automatic language on, the list is hidden; the switch click turns automatic off and
        // shows the list.
        assertEquals(View.GONE, activity.binding.languageList.visibility)
        activity.binding.automaticLanguageSwitch.performClick()
        idle()
        val list = activity.binding.languageList
        list.layOut(4000)
        // Position 4 must be German, since the confirm message starts with lang_de.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertTrue(shadowOf(latestDialog()).message.startsWith(activity.getString(R.string.lang_de)))
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val prefs = app.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
        // Confirming turns automatic off and stores the code DE.
        assertFalse(prefs.getBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", true))
        assertEquals("DE", prefs.getString("CHOSEN_APP_LANGUAGE", null))
        val rebirth = shadowOf(activity).nextStartedActivity
        // The app asks for a restart through ProcessPhoenix instead of changing the running
        // resources.
        assertEquals(ProcessPhoenix::class.java.name, rebirth.component!!.className)

        nextStart()
        // After the simulated restart the stored language is applied: the locale is de and
        // current_lang reads DE.
        assertEquals("de", app.resources.configuration.locales[0].language)
        assertEquals("DE", app.getString(R.string.current_lang))

        activity = Robolectric.buildActivity(SwitchLanguageActivity::class.java).setup().get()
        // With a stored language the list is visible; the switch click turns automatic back on and
        // asks for confirmation.
        assertEquals(View.VISIBLE, activity.binding.languageList.visibility)
        activity.binding.automaticLanguageSwitch.performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(prefs.getBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", false))
        // Going back to automatic removes the stored language code.
        assertNull(prefs.getString("CHOSEN_APP_LANGUAGE", null))

        nextStart()
        // The next start falls back to the system locale, and the EN check expects that locale to
        // use the English strings.
        assertEquals(systemLocale.language, app.resources.configuration.locales[0].language)
        assertEquals("EN", app.getString(R.string.current_lang))
    }
}
