/*
 * Shows the version read from the package manager, a logo handled by ActivityClickListener kind 0
 * and a PRO button handled by ViewClickListener kind 0, and hides that button on each resume once
 * ProStatus says the pack is owned.
 */
package tech.torbevik.tth.app.architecture.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.listeners.ActivityClickListener
import app.listeners.ViewClickListener
import app.pro.ProStatus

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    companion object {
        const val CLASS_INIT = 0
    }

    lateinit var binding: ActivityAboutBinding

    // Logo taps counted by the easter egg (ActivityClickListener kind 0)
    @JvmField
    var easterEggClicks: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_about)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.content.txtVersion.text = getString(R.string.about_version,
            packageManager.getPackageInfo(packageName, 0).versionName)
        binding.content.logo.setOnClickListener(ActivityClickListener(this, 0))
        binding.content.btnGetPRO.setOnClickListener(ViewClickListener(this, 0))
    }

    override fun onResume() {
        super.onResume()
        // Checked in onResume, not onCreate, so a pack bought while this screen was in the back
        // stack hides the button on return.
        binding.content.btnGetPRO.visibility = if (ProStatus.isPro) View.GONE else View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
