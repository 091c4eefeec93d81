/*
 * Lets the user choose the app language. A switch picks between following the system language and
 * choosing from a list of every Language value. onCreate reads the stored flag, sets the switch
 * from it, and either hides the list or fills it; the switch's own listener handles later toggles.
 * Tapping a row reaches onLanguageSelected, which opens a confirm dialog that can't be dismissed.
 * Its OK and Cancel listeners get the chosen language and this activity.
 */
package tech.torbevik.tth.app.architecture.ui.settings.language

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import app.dialog.SafeAlertDialogBuilder
import app.language.Language
import app.language.list.LanguageAdapter
import app.language.list.LanguageSelectionListener
import app.language.listeners.CancelLanguageListener
import app.language.listeners.ConfirmLanguageListener
import app.language.listeners.LanguageSwitchListener
import app.settings.PreferenceStore

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivitySwitchLanguageBinding

class SwitchLanguageActivity : AppCompatActivity(), LanguageSelectionListener {

    lateinit var binding: ActivitySwitchLanguageBinding
    private lateinit var adapter: LanguageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwitchLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_switch_language)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        adapter = LanguageAdapter(this, this)
        binding.languageList.layoutManager = LinearLayoutManager(this)
        binding.languageList.adapter = adapter

        // Slot 9: follow the system language (the default)
        val automatic = PreferenceStore().getBoolean(this, 9, true)
        binding.automaticLanguageSwitch.isChecked = automatic
        // When following the system, the list stays hidden and empty. Otherwise it is filled at
        // once so the choices are visible.
        if (automatic) {
            binding.languageList.visibility = View.GONE
        } else {
            showLanguages()
        }
        // The listener is attached after isChecked is set from the stored value, so restoring that
        // state doesn't fire it.
        binding.automaticLanguageSwitch.setOnCheckedChangeListener(LanguageSwitchListener(this))
    }

    override fun onLanguageSelected(language: Language) {
        showConfirmDialog(this, language)
    }

    /**
     * Replaces the adapter's data with all Language values in declaration order, then redraws
     * every row.
     */
    fun showLanguages() {
        adapter.languages = Language.values()
        adapter.notifyDataSetChanged()
    }

    // A null language stands for the system language
    fun showConfirmDialog(activity: SwitchLanguageActivity, language: Language?) {
        // Because the dialog can't be cancelled, it closes only through OK or Cancel, so one of
        // the two listeners runs for each dialog shown.
        SafeAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.change_language_title))
            .setMessage(activity.getString(if (language == null) R.string.lbl_automatic_language else language.labelRes)
                    + "\n\n" + activity.getString(R.string.change_language_message))
            .setCancelable(false)
            .setPositiveButton(R.string.answer_ok, ConfirmLanguageListener(activity, language, activity))
            .setNegativeButton(R.string.answer_cancel, CancelLanguageListener(language, activity, activity))
            .show()
    }

    /**
     * Up arrow behaves like back, as on the settings screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
