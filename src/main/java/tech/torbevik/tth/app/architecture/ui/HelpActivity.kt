/*
 * Help menu: each row is bound to a shared listener class with a kind number, and those listeners
 * do the work. The activity only inflates the layout and sets up the toolbar. onHelpOptionClicked
 * shows a plain dialog closed by HelpDismissListener.INSTANCE.
 */
package tech.torbevik.tth.app.architecture.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.dialog.SafeAlertDialogBuilder
import app.listeners.HelpAndHistoryClickListener
import app.listeners.ActivityClickListener
import app.listeners.HelpClickListener
import app.listeners.HelpDismissListener
import app.listeners.ViewClickListener

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivityHelpBinding

class HelpActivity : AppCompatActivity() {

    companion object {
        const val helpTipKey = 0
        const val CLASS_INIT = 0

        // "How it works" row (HelpClickListener kind 0)
        @JvmStatic
        fun onHelpOptionClicked(activity: HelpActivity) {
            // Takes the activity as an argument, so a listener can call it without an instance;
            // the dialog has a single OK button.
            SafeAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.help_how_to_title))
                .setMessage(activity.getString(R.string.help_how_to_message))
                .setPositiveButton(activity.getString(R.string.answer_ok), HelpDismissListener.INSTANCE)
                .show()
        }
    }

    lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_help)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Both rows share HelpClickListener; the kind, 0 or 1, selects which action it runs.
        binding.btnHowTo.setOnClickListener(HelpClickListener(this, 0))
        binding.btnContact.setOnClickListener(HelpClickListener(this, 1))
        binding.btnWidget.setOnClickListener(ActivityClickListener(this, 1))
        binding.btnFaq.setOnClickListener(HelpAndHistoryClickListener(this, 0))
        binding.btnAbout.setOnClickListener(ViewClickListener(this, 3))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
