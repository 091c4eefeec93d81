/*
 * Returns true only when the system setting firebase.test.lab is exactly true, and false when it
 * is missing.
 */
package app.testlab

import android.content.Context
import android.provider.Settings

object TestLabDetector {
    @JvmStatic
    fun isTestLab(context: Context): Boolean = Settings.System.getString(context.contentResolver, "firebase.test.lab") == "true"
}
