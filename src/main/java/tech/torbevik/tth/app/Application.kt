/*
 * Initialises the app process: it picks the UI locale, sets up analytics and crash reporting,
 * applies the theme, records region details, and schedules notifications, widget updates and the
 * goal tracking service. onCreate runs these steps as one ordered pass. PreferenceStore keys carry
 * state between launches, such as first-run flags and the time of the last new-version
 * notification. The analytics branch runs only on devices that are not Test Lab devices, and its
 * failures are caught so the rest of startup continues. Widget and screen receivers live in the
 * companion object and are registered on the application context through ReceiverRegistrar.
 */
package tech.torbevik.tth.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.base.BaseApplication
import crash.CrashReporter
import app.fcm.FcmTokenManager
import app.language.LocaleHelper
import app.model.Goal
import app.pro.ProStatus
import app.settings.PreferenceStore
import app.testlab.TestLabDetector
import app.tracking.EventLogger
import app.tracking.ResearchNotificationTracker
import app.tracking.UserPropertyTracker
import app.util.ServiceRunningChecker
import notifications.NotificationScheduler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4
import tech.torbevik.tth.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver
import tech.torbevik.tth.app.receivers.ScreenStateReceiver
import tech.torbevik.tth.app.services.GoalRunningWorkService
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService

class Application : BaseApplication() {
    init {
        // Makes sure AppCompatDelegate is loaded before the vector flag is set
        AppCompatDelegate.getDefaultNightMode()
        // Vector drawables from resources are enabled in the constructor, which runs before
        // onCreate and before any activity inflates layouts.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @SuppressLint("HardwareIds", "SimpleDateFormat")
    override fun onCreate() {
        super.onCreate()

        // Any Norwegian language code from the first system locale (no, nb or nn) is normalised to
        // nb; this needs the locale list that is available from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = this.resources.configuration.locales.get(0)
            if (locale.language == "no" || locale.language == "nb" || locale.language == "nn") {
                LocaleHelper.setLocale(Locale("nb"))
                LocaleHelper.applyLocale(this, this.resources.configuration)
            }
        }

        val prefs = PreferenceStore()
        // Key 9 defaults to true, so the language stored under key 10 is applied only after key 9
        // has been saved as false. The language resource supplies the fallback code, and the code
        // is lowercased before use.
        if (!prefs.getBoolean(applicationContext, 9, true)) {
            //Checking the language code
            val defaultLanguageCode: String = resources.getString(R.string.current_lang)
            val chosenLanguageCode: String = prefs.getString(applicationContext,
                    10, defaultLanguageCode)!!
            Log.e("TTH", "CHOSEN APP LANGUAGE = $chosenLanguageCode")
            LocaleHelper.setLocale(Locale(chosenLanguageCode.lowercase()))
            LocaleHelper.applyLocale(this, resources.configuration)
        }

        try {
            if (!TestLabDetector.isTestLab(this.applicationContext)) //DO NOT SEND ANALYTICS IF IT IS A PRE_LAUNCH DEVICE OF FIREBASE
            {
                CrashReporter.setDisabled(TestLabDetector.isTestLab(this.applicationContext))

                //////////////////////////////////////////////////////// IDENTIFICATION ///////////////////////////////////////////////////////////////////////

                try {
                    val androidId: String = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                    val countryCode: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        applicationContext.resources.configuration.locales.get(0).country
                    else
                        try {
                            applicationContext.resources.configuration.locale.country
                        } catch (e: Exception) {
                            "Unknown"
                        }

                    val logger = PreferenceStore()
                    // Key 23 is saved before the event is sent, so the first-login event is logged
                    // at most once, even if sending fails.
                    if (!logger.getBoolean(applicationContext, 23, false)) {
                        logger.saveBoolean(applicationContext, 23, true)
                        EventLogger(applicationContext).logEvent("ACTION_FirstLogin", "u:$countryCode")
                    }

                    // Both trackers repeat their own Test Lab check and swallow their own errors;
                    // user properties are set before the date properties.
                    UserPropertyTracker.setUserProperties(applicationContext, androidId, countryCode)
                    UserPropertyTracker.setDateProperties(applicationContext)
                } catch (e: Exception) {
                    CrashReporter.recordException((Exception("Error setting user identifier", e)))
                }

                ResearchNotificationTracker.performNotificationOffResearch(applicationContext)
            } else {
                // On Test Lab devices, Crashlytics collection is switched off and CrashReporter is
                // disabled, so no identification or research data is sent.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                CrashReporter.setDisabled(true)
                Log.i("TTH", "Firebase Analytics/Crashlytics is not set because it is a firebase pre-launch device or it is on debug mode.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Failures in topic subscription are ignored so they cannot stop the rest of onCreate.
        try {
            FcmTokenManager.subscribeTopics(applicationContext)
            Log.i("TTH", "Application FcmTokenManager.subscribeTopics done")
        } catch (e: Exception) {
        }

        //////////////////////////////////////////////// THEME SETTER ////////////////////////////////////////////////
        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val darkModePreferenceKey: String = getString(R.string.pref_dark_mode_id)
        // The dark mode switch is kept in the default shared preferences under a string-resource
        // key, not in PreferenceStore; if it is absent, light mode is used.
        if (pref.getBoolean(darkModePreferenceKey, false))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        /////////////////////////////////////////////// SETTING PRO OR FREE DEFAULT ////////////////////////////////////////////////
        val logger = prefs
        if (!logger.getBoolean(applicationContext, 16, false)) {
            logger.saveBoolean(applicationContext, 16, true)
        }

        // Pro status is read from key 25, with false as the default, and published through
        // ProStatus before the new-version check below reads it.
        ProStatus.isPro = logger.getBoolean(applicationContext, 25, false)
        if (!ProStatus.isPro) {
            ProStatus.isPro = false
        }
        //////////////////////////////////////////////// SET CURRENT REGION IF IT IS HERE ////////////////////////////////////////////////
        val countryDetails: String
        val countryCode: String
        var countryDisplayName = "Unknown"
        // Example with an en_US locale and an English default: countryDetails becomes US United
        // States English (United States), countryDisplayName becomes US United States, and
        // countryCode becomes US. If the older locale lookup throws, each value falls back to
        // Unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = applicationContext.resources.configuration.locales.get(0)
            countryDetails = locale.country + " " + locale.displayCountry + " " + locale.displayName
            countryDisplayName = locale.country + " " + locale.displayCountry
            countryCode = locale.country
        } else {
            var locale: Locale? = null
            countryDetails = try {
                locale = applicationContext.resources.configuration.locale
                locale.country + " " + locale.displayCountry + " " + locale.displayName
            } catch (e: Exception) {
                locale = null
                "Unknown"
            }
            countryCode = if (locale == null) "Unknown" else try {
                countryDisplayName = locale.country + " " + locale.displayCountry
                locale.country
            } catch (e: Exception) {
                "Unknown"
            }
        }
        logger.saveString(applicationContext, 36, countryDetails)
        logger.saveString(applicationContext, 37, countryDisplayName)

        // Key 11 is overwritten with the current country on every launch, while key 12 is written
        // only while it is empty, so it keeps the first country ever detected.
        logger.saveString(applicationContext, 11, countryCode)
        val detectedCountryCode = logger.getString(applicationContext, 12)
        if (detectedCountryCode == null) {
            logger.saveString(applicationContext, 12, countryCode)
        }

        ///////////////////////////// NEW USER OPEN AND NOTIFIED OF UPDATE CHECK ///////////////////////////
        val db: AppDatabase = AppDatabase.Companion.getInstance(applicationContext)!!
        val firstGoal: Goal? = db.goalDao.firstGoal

        // date of the last shown new version notification, from preferences
        val newVersionNotifiedDate = logger.getString(this, 2)
        val currentTimeForNewVerNotif = Calendar.getInstance().time
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val firstInstallTime: Long = packageInfo.firstInstallTime
        val installedDate = Date(firstInstallTime)

        // The TimeUnit conversion truncates: 47 hours gives 1 day and counts as not yet two days,
        // while 49 hours gives 2.
        val installedAtLeastTwoDaysAgo = TimeUnit.DAYS.convert(currentTimeForNewVerNotif.time - installedDate.time, TimeUnit.MILLISECONDS).toInt() >= 2

        var isFirstOpenOfNewVersion = installedAtLeastTwoDaysAgo

        // With no stored notification date, the comparison is skipped, because the null check
        // below schedules the notification anyway. Otherwise the stored date, written with the
        // same pattern, is compared against a fixed cutoff.
        if (installedAtLeastTwoDaysAgo && newVersionNotifiedDate != null) {
            val dateFormatPattern = "yyyy-MM-dd HH:mm:ss.SSS"
            val currentLocale = Locale.getDefault()
            val dateFormat = SimpleDateFormat(dateFormatPattern, currentLocale)

            //VERSION NOTIFY DATE
            val newVersionCutoff = Calendar.getInstance()
            // Calendar.set(year, month, day, hour, minute) leaves seconds and milliseconds at
            // their current values.
            newVersionCutoff[2022, Calendar.JANUARY, 18, 0] = 0
            isFirstOpenOfNewVersion = (dateFormat.parse(newVersionNotifiedDate)!!.time < newVersionCutoff.time.time)
        }

        // Worked cases: a first launch with no stored date always schedules. An install from five
        // days ago with a stored date before the cutoff schedules only for pro users; a free user
        // is skipped and keeps the old date, so the same check runs again on each launch. After
        // scheduling, the current time is stored under key 2, so later launches compare that time
        // with the cutoff.
        if (newVersionNotifiedDate == null || (isFirstOpenOfNewVersion && ProStatus.isPro)
        ) {
            NotificationScheduler.scheduleNewVersionNotification(applicationContext, NewVersionNotificationReceiver::class.java)
            EventLogger(applicationContext).logEvent("NewVersionNotif_Shown", "u:$countryDisplayName")
            val pattern = "yyyy-MM-dd HH:mm:ss.SSS"
            val currentLocale = Locale.getDefault()
            val dateFormat = SimpleDateFormat(pattern, currentLocale)
            val now = dateFormat.format(currentTimeForNewVerNotif)
            logger.saveString(this, 2, now)
        }

        ////////////////////////////////////////////////////// REGISTERING TASK STATUS AT FINISH TIME /////////////////////////////////////
        Thread.sleep(250)
        // The progress notification is scheduled only when a current first Goal exists.
        if (firstGoal != null) {
            NotificationScheduler.scheduleProgressNotification(applicationContext, ProgressNotificationReceiver::class.java)
        }
        ///////////////////////////////////// REGISTER TIME TICK AND SCREEN ON FOR WIDGET UPDATE ///////////////////////////////////
        receiverRegistrar.registerReceivers(this.applicationContext)
        //////////////////////////////////// SYNCING THE WIDGET WHEN THE SCREEN IS ON /////////
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive exists from API 20. Older versions enqueue the widget update
        // unconditionally; newer ones enqueue it only when the screen is interactive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH || pm.isInteractive) WidgetUpdateJobIntentService.enqueueUpdate(this)

        ///////////////////////////////////// STATISTICS ANALYTICS SHOWED ///////////////////////////////////
        EventLogger(applicationContext).logEvent("AppInitialized", "u:$countryDisplayName")

        ///////////////////////////////////// STARTING GoalRunningWorkService FOR TRACKING THE NEARING GOAL ///////////////////////////////////
        // ----- starting GoalRunningService only if goal history exists
        val goals = db.goalWithCounterDao.activeGoals

        // The goal service starts only when active goals exist and it is not already running, so
        // an instance that is already running is left alone rather than started twice.
        if (!goals.isEmpty()) {
            val isServiceRunning = ServiceRunningChecker.isServiceRunning(this, GoalRunningWorkService::class.java)
            if (!isServiceRunning) {
                Log.d("TTH", "GoalRunningWorkService will be started now.")
                GoalRunningWorkService.startGoalService(this, 0)
            } else {
                Log.d("TTH", "GoalRunningWorkService is already running...")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the LocaleHelper locale to each incoming configuration, so a system
        // configuration change goes through the same locale handling as startup.
        LocaleHelper.applyLocale(this, newConfig)
    }

    /**
     * Registers the companion's shared receiver instances: both widget receivers listen for time
     * ticks, and the screen receiver listens for screen-on.
     */
    class ReceiverRegistrar {
        fun registerReceivers(context: Context) {
            // ACTION_TIME_TICK and ACTION_SCREEN_ON are delivered only to receivers registered at
            // runtime, which is why registration happens in code on the application context.
            val intentFilter = IntentFilter(Intent.ACTION_TIME_TICK)
            context.registerReceiver(goalWidget2, intentFilter)
            context.registerReceiver(goalWidget4, intentFilter)
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            context.registerReceiver(screenStateReceiver, filter)
        }
    }

    /**
     * The receivers are held in the companion so every registration in the process uses the same
     * instances.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var currentActivity: Activity? = null

        @JvmField
        val receiverRegistrar = ReceiverRegistrar()
        var goalWidget2 = TTHGoalWidget2()
        var goalWidget4 = TTHGoalWidget4()
        var screenStateReceiver = ScreenStateReceiver()
    }
}
