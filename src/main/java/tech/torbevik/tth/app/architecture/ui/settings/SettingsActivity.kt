/*
 * Hosts the app's preference screen. The activity inflates its binding, sets the toolbar as action
 * bar with an up arrow, and on first creation puts the nested preference fragment into the
 * settings container. The fragment loads the preference XML and wires two entries. The dark-mode
 * switch applies the night mode as soon as it changes. The reset entry asks for confirmation, then
 * runs a database-clearing task on a background executor and observes its Boolean result on the
 * fragment.
 */
package tech.torbevik.tth.app.architecture.ui.settings

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.dialog.SafeAlertDialogBuilder
import app.listeners.CallbackObserver
import app.viewmodel.CleanDatabaseTask
import app.viewmodel.SettingsViewModel

import executor.BackgroundExecutor

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {

    lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_settings)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Only on a fresh start: after recreation, such as a rotation, the fragment manager
        // restores the existing fragment, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
        }
    }

    /**
     * Sends the toolbar's up arrow through the same handling as the system back button, so both
     * leave this screen the same way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)

            // The cast assumes the preference is a boolean switch, so true selects MODE_NIGHT_YES
            // and false MODE_NIGHT_NO. Returning true lets the new value be saved, and the `!!`
            // throws if the key is missing from the XML.
            findPreference<Preference>(getString(R.string.pref_dark_mode_id))!!.setOnPreferenceChangeListener { _, newValue ->
                AppCompatDelegate.setDefaultNightMode(
                    if (newValue as Boolean) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
                true
            }

            // Returning true marks the click as handled. Data is reset only from the dialog's OK
            // button; Cancel just closes the dialog.
            findPreference<Preference>("pref_reset_all_data")!!.setOnPreferenceClickListener {
                SafeAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.pref_title_reset_all_data))
                    .setMessage(getString(R.string.reset_all_data_message))
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton(R.string.answer_ok) { _, _ -> resetAllData() }
                    .setNegativeButton(R.string.answer_cancel, null)
                    .show()
                true
            }
        }

        // The result reaches CallbackObserver kind 2 (toast, reset broadcast, StartActivity)
        private fun resetAllData() {
            val viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
            // The same LiveData goes to the task and to the observer. The observer is called only
            // while the fragment is at least started.
            val result = MutableLiveData<Boolean>()
            BackgroundExecutor.execute(CleanDatabaseTask(viewModel, result))
            result.observe(this, CallbackObserver(this, 2))
        }
    }
}
