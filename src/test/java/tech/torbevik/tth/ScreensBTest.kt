package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.language.Language
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.ui.AboutActivity
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.tth.app.architecture.ui.HelpActivity
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScreensBTest {
    @After
    fun tearDown() {
        ProStatus.isPro = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun helpItemsOpenTheirTargets() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.binding.btnWidget.performClick()
        assertEquals(help.getString(R.string.dialog_msg_widget_on_home_screen),
            latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        help.binding.btnContact.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(help).nextStartedActivity.action)
        help.binding.btnFaq.performClick()
        assertEquals("com.android.vending", shadowOf(help).nextStartedActivity.`package`)
        help.binding.btnAbout.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutLogoShowsEasterEggThenSpins() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.binding.content.logo.performClick()
        assertEquals(about.getString(R.string.dialog_title_easter_egg),
            shadowOf(latestDialog()).title.toString())
        repeat(3) { about.binding.content.logo.performClick() }
        assertNotNull(about.binding.content.logo.animation)
    }

    @Test
    fun darkModeSwitchTurnsNightModeOn() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        fragment.findPreference<SwitchPreferenceCompat>(settings.getString(R.string.pref_dark_mode_id))!!.performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    @Test
    fun backupIsProOnly() {
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        assertFalse(backup.binding.btnBackup.isEnabled)
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(backup.isFinishing)
    }

    @Test
    fun chosenLanguageIsSaved() {
        val activity = Robolectric.buildActivity(SwitchLanguageActivity::class.java).setup().get()
        activity.binding.automaticLanguageSwitch.isChecked = false
        activity.showConfirmDialog(activity, Language.German)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", true))
        assertEquals("DE", prefs.getString("CHOSEN_APP_LANGUAGE", null))

        // the next start of the Application runs in the chosen language
        val app = RuntimeEnvironment.getApplication()
        val systemLocale = Locale.getDefault()
        try {
            app.onCreate()
            assertEquals("de", app.resources.configuration.locales[0].language)
            assertEquals("DE", app.getString(R.string.current_lang))
        } finally {
            Locale.setDefault(systemLocale)
        }
    }
}
