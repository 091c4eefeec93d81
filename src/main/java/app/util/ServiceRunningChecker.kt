package app.util

import android.app.ActivityManager
import android.content.Context

object ServiceRunningChecker {
    /** True when a service of [cls] is among this app's running services. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, cls: Class<*>): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE).any { it.service.className == cls.name }
}
