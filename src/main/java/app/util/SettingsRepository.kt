package app.util

import android.content.Context

/** Gives the settings tasks their context. */
class SettingsRepository(val context: Context)
