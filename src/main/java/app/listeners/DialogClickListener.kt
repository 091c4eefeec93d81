/*
 * Handles clicks on main-screen dialog buttons, with kind choosing the behaviour. Kind 0 only
 * records a notifications-cancelled analytics event. Kind 1 refreshes the goal list and dismisses
 * the dialog. Any other kind records a pro-pack-cancelled event and then dismisses. Kind 1 and the
 * fallback kinds also set CountUpView.updateCounter to true. Analytics is skipped when the system
 * setting "firebase.test.lab" equals "true", and analytics errors are printed rather than
 * rethrown, so the dismiss steps still run.
 */
package app.listeners

import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import tech.torbevik.countview.CountUpView
import tech.torbevik.tth.app.architecture.ui.MainActivity
import app.goal.ui.GoalAdapter

class DialogClickListener(val activity: MainActivity, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                try {
                    val testLabSetting = Settings.System.getString(
                        activity.contentResolver, "firebase.test.lab"
                    )
                    // Comparing in this order treats a missing setting (null) as not "true", so
                    // the event is still logged.
                    if ("true" != testLabSetting) {
                        val mFirebaseAnalytics =
                            FirebaseAnalytics.getInstance(activity)
                        val eventParameters = Bundle()
                        eventParameters.putString(
                            FirebaseAnalytics.Param.ITEM_NAME,
                            "ACTION_TurnOnNotifications_Cancelled"
                        )
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParameters)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                // The cast throws if the list's adapter is not a GoalAdapter; notifyDataSetChanged
                // redraws every row rather than a single item.
                val adapter = (activity.binding.rvMain as RecyclerView).adapter as GoalAdapter
                adapter.notifyDataSetChanged()

                di.dismiss()
                // The shared flag is set only after dismissing, in both branches that dismiss.
                CountUpView.updateCounter = true
                Log.e("TTH", "Update counter = true")
            }
            else -> {
                // Same test-lab guard and error handling as kind 0, with a different item name.
                try {
                    val testLabSetting = Settings.System.getString(
                        activity.contentResolver, "firebase.test.lab"
                    )
                    if ("true" != testLabSetting) {
                        val mFirebaseAnalytics =
                            FirebaseAnalytics.getInstance(activity)
                        val eventParameters = Bundle()
                        eventParameters.putString(
                            FirebaseAnalytics.Param.ITEM_NAME,
                            "ACTION_PROPackNeeded_Cancelled"
                        )
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParameters)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                di.dismiss()
                CountUpView.updateCounter = true
                Log.e("TTH", "Update counter = true")
            }
        }
    }
}
