/*
 * Registers the application as its own lifecycle listener in onCreate. It then writes each created
 * or resumed activity into Application.currentActivity, and clears that field when the activity it
 * holds is destroyed.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import tech.torbevik.tth.app.Application

/** Keeps [Application.currentActivity] on the activity last created or resumed. */
open class BaseApplication : android.app.Application(), android.app.Application.ActivityLifecycleCallbacks {
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { Application.currentActivity = activity }
    override fun onActivityResumed(activity: Activity) { Application.currentActivity = activity }
    /**
     * The identity check leaves the field alone when an older activity is destroyed after a newer
     * one has replaced it.
     */
    override fun onActivityDestroyed(activity: Activity) { if (Application.currentActivity === activity) Application.currentActivity = null }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
